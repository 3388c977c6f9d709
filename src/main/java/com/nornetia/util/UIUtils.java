package com.nornetia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.nornetia.MyApplication;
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

    public static void finishActivityLeftToRight(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Gives the view the focus and shows the keyboard for it
     */
    public static void showKeyboard(View view, Activity activity) {
        view.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view, Activity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard of the activity's focused view
     */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView(), activity);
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

    public static float getToolBarHeight() {
        return MyApplication.getInstance().getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Shows the view, its opacity going from none to full in durationMs
     */
    public static void fadeInAndShowView(View view, int durationMs) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(durationMs);
    }

    /**
     * After delayMs, fades the view in where the other one was, then runs the end action
     */
    public static void crossFadeViews(View from, View to, Runnable endAction, int delayMs) {
        to.postDelayed(() -> {
            from.setVisibility(View.GONE);
            fadeInAndShowView(to, 250);
            endAction.run();
        }, delayMs);
    }

    /**
     * @return the address of the picture's small version; the server keeps one size of a picture
     */
    public static String getSmallImageUrl(String url) {
        return url;
    }

    /**
     * @return a fill that fades from the colour, half transparent, at the top to nothing at the bottom
     */
    public static Drawable getLineGraphGradientDrawableFromColor(int color) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{androidx.core.graphics.ColorUtils.setAlphaComponent(color, 128), Color.TRANSPARENT});
    }

    /**
     * Colours the whole title of the menu's item
     *
     * @param color a colour value (not a resource id)
     */
    public static void setItemMenuTextColor(Menu menu, int itemId, int color) {
        MenuItem item = menu.findItem(itemId);
        SpannableString title = new SpannableString(item.getTitle());
        title.setSpan(new ForegroundColorSpan(color), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.setTitle(title);
    }
}
