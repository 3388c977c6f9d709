package com.nornetia.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.nornetia.R;
import com.nornetia.ui.base.BaseFragment;

/**
 * Helpers of the screens
 */
public class UIUtils {

    private UIUtils() {
    }

    public static void startActivityFade(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    public static void startActivityBottomToTop(Activity activity, Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_fade_out);
    }

    public static void finishActivity(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    /**
     * Closes the screen, which slides out to the bottom
     */
    public static void finishActivityTopToBottom(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_bottom_out);
    }

    public static void cancelAnimation(View view) {
        view.animate().cancel();
        view.clearAnimation();
    }

    // The screens that the server can ask for: this build shows them all
    public static boolean isUpgradeAppViewEnable() {
        return true;
    }

    public static boolean isPolicyValidationViewEnable() {
        return true;
    }

    public static boolean isEmailValidationViewEnable() {
        return true;
    }

    public static boolean isERPValidationViewEnable() {
        return true;
    }

    public static int getDpAsPixels(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void animatePersistentFooter(Activity activity, View footer, boolean show) {
        animatePersistentFooter(activity, footer, show, null);
    }

    /**
     * Fades the footer in or out; a faded out footer is left invisible
     */
    public static void animatePersistentFooter(Activity activity, View footer, boolean show, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(activity, show ? R.anim.anim_fade_in : R.anim.anim_fade_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                footer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });
        footer.startAnimation(animation);
    }

    /**
     * @return the fragment that a FragmentPagerAdapter has already added for that page, or null
     */
    public static BaseFragment getFragmentFromViewPager(FragmentManager fragmentManager, ViewPager pager, int index) {
        return (BaseFragment) fragmentManager.findFragmentByTag("android:switcher:" + pager.getId() + ":" + index);
    }
}
