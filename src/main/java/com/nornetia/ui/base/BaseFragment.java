package com.nornetia.ui.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nornetia.util.GlideApp;
import com.nornetia.util.ParcelableUtils;
import com.nornetia.util.UIUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of the app's fragments: each shows its own layout
 */
public abstract class BaseFragment extends Fragment {

    // The kinds of fragment on screen, for the screens that tell whether they are shown
    private static final Set<Class<?>> sStartedFragments = new HashSet<>();

    protected abstract int getLayoutResource();

    /**
     * @return true while a fragment of that class is shown
     */
    protected static boolean isStarted(Class<? extends BaseFragment> fragmentClass) {
        return sStartedFragments.contains(fragmentClass);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResource(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        sStartedFragments.add(getClass());
    }

    @Override
    public void onStop() {
        super.onStop();
        sStartedFragments.remove(getClass());
    }

    /**
     * Shows the text in the view of that id (a TextView or a button); an empty text hides the view
     */
    protected void setText(int viewId, CharSequence text) {
        TextView view = requireView().findViewById(viewId);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the button of that id with the text; a click calls the listener
     */
    protected void setButton(int viewId, int textResId, View.OnClickListener listener) {
        setText(viewId, getString(textResId));
        requireView().findViewById(viewId).setOnClickListener(listener);
    }

    /**
     * Shows the image at that URL in the view of that id; an empty URL hides the view
     */
    protected void setImage(int viewId, String url) {
        ImageView view = requireView().findViewById(viewId);
        view.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            GlideApp.with(this).load(url).into(view);
        }
    }

    /**
     * Marshalls the object into the bundle, for getParcelableArgument; a null object is left out
     */
    protected static void putParcelable(Bundle bundle, String key, Parcelable value) {
        if (value != null) {
            bundle.putByteArray(key, ParcelableUtils.marshall(value));
        }
    }

    /**
     * @return the object that createBundle marshalled under that key, or null if there is none
     */
    protected <T> T getParcelableArgument(String key, Parcelable.Creator<T> creator) {
        byte[] bytes = requireArguments().getByteArray(key);
        return bytes == null ? null : ParcelableUtils.unmarshall(bytes, creator);
    }

    /**
     * Closes the screen that hosts this fragment
     */
    protected void close() {
        UIUtils.finishActivity(requireActivity());
    }
}
