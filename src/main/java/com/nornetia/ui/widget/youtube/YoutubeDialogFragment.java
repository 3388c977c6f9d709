/*
 * Hosts a hidden WebView player over its screen and drives it from EventBus. newInstance stores
 * the screen's id in the arguments. onViewCreated reads that id, sets up the WebView and registers
 * with EventBus; onDestroyView unregisters before destroying the WebView. A matching
 * PlayYoutubeVideoEvent loads the embed URL, fades the player in and sets mIsOpen. exit, called by
 * the close button or by onPause, blanks the page and hides the player.
 */
package com.nornetia.ui.widget.youtube;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.nornetia.R;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.util.UIUtils;
import com.nornetia.util.YouTubeHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A YouTube player over its screen: hidden until a PlayYoutubeVideoEvent for the screen's unique
 * id arrives, then it plays the video in a WebView until it is closed
 */
public class YoutubeDialogFragment extends BaseFragment {

    public static final String TAG = "YoutubeDialogFragment";

    private static final String BUNDLE_KEY_UNIQUE_ID = "unique_id";

    private long mUniqueId;
    private View mPlayerView;
    private WebView mWebView;
    private boolean mIsOpen;

    /**
     * The id goes into the arguments so that it is restored with the fragment when the fragment is
     * re-created.
     */
    public static YoutubeDialogFragment newInstance(long uniqueId) {
        Bundle bundle = new Bundle();
        bundle.putLong(BUNDLE_KEY_UNIQUE_ID, uniqueId);
        YoutubeDialogFragment fragment = new YoutubeDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_youtube_dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUniqueId = requireArguments().getLong(BUNDLE_KEY_UNIQUE_ID);
        mPlayerView = view.findViewById(R.id.youtube_player);
        mWebView = view.findViewById(R.id.youtube_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mWebView.setWebChromeClient(new WebChromeClient());
        view.findViewById(R.id.youtube_close).setOnClickListener(v -> exit(true));
        // Registered together with the views and unregistered in onDestroyView, so onEvent runs
        // only while mWebView exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        mWebView.destroy();
        mIsOpen = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The video does not play on while the screen is away
        if (mIsOpen) {
            exit(false);
        }
        super.onPause();
    }

    /**
     * Events are delivered on MAIN because the handler touches views. Events for other screens,
     * and URLs that YouTubeHelper turns into no embed URL, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PlayYoutubeVideoEvent event) {
        String embedUrl = YouTubeHelper.getEmbedUrl(event.mUrl);
        if (event.mUniqueId == mUniqueId && embedUrl != null) {
            mWebView.loadUrl(embedUrl);
            // Ends a fade out that may still run
            mPlayerView.clearAnimation();
            mPlayerView.setVisibility(View.VISIBLE);
            mPlayerView.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.anim_fade_in));
            mIsOpen = true;
        }
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    /**
     * Stops the video and hides the player
     *
     * @param animated true to fade the player out
     */
    public void exit(boolean animated) {
        mIsOpen = false;
        // Loading a blank page unloads the embed, which stops the video and its sound.
        mWebView.loadUrl("about:blank");
        if (animated) {
            // The animated path leaves the fade out to UIUtils; the other path hides the player at
            // once, as when the screen pauses.
            UIUtils.animatePersistentFooter(requireActivity(), mPlayerView, false);
        } else {
            mPlayerView.clearAnimation();
            mPlayerView.setVisibility(View.GONE);
        }
    }
}
