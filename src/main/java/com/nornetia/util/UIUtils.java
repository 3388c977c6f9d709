package com.nornetia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.ui.base.BaseFragment;

import java.util.List;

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
     * Fades the floating button in or out, as a footer
     */
    public static void animateFloatButton(Activity activity, View floatButton, boolean show) {
        animatePersistentFooter(activity, floatButton, show);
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

    /**
     * Hides one view and shows the other in its place, fading if animated
     */
    public static void crossFadeViews(View from, View to, boolean animated) {
        int duration = animated ? 250 : 0;
        fadeInAndShowView(to, duration);
        from.animate().alpha(0f).setDuration(duration).withEndAction(() -> from.setVisibility(View.GONE));
    }

    /**
     * Places the mentions list under (or above) the line of the cursor, one row a suggestion, as
     * high as the visible window lets it
     *
     * @param heightSpaceAvailable the bottom of the visible window, on the screen
     */
    public static void computePositionAndHeightOfMentionsList(EditText editText, List<?> suggestions, int heightSpaceAvailable, View container, boolean below, Activity activity) {
        int[] editTextLocation = new int[2];
        int[] parentLocation = new int[2];
        editText.getLocationOnScreen(editTextLocation);
        ((View) container.getParent()).getLocationOnScreen(parentLocation);
        Layout layout = editText.getLayout();
        int line = layout == null ? 0 : layout.getLineForOffset(editText.getSelectionEnd());
        int lineTop = editTextLocation[1] + editText.getTotalPaddingTop() - editText.getScrollY() + (layout == null ? 0 : layout.getLineTop(line));
        int lineBottom = lineTop + (layout == null ? editText.getLineHeight() : layout.getLineBottom(line) - layout.getLineTop(line));
        int row = getDpAsPixels(48);
        int space = below ? heightSpaceAvailable - lineBottom : lineTop - parentLocation[1];
        int height = Math.max(row, Math.min(suggestions.size() * row, space));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        params.topMargin = (below ? lineBottom : lineTop - height) - parentLocation[1];
        params.height = height;
        container.setLayoutParams(params);
    }

    /**
     * @return the address of the picture's thumbnail
     */
    public static String getThumbnailImageUrl(String pictureUrl) {
        return getSmallImageUrl(pictureUrl);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Sizes the view to the width, with the height that keeps the picture's proportions
     * (square when the picture can't be read)
     */
    public static void setNewsFeedImageSizeByWidth(ImageView view, String path, int width) {
        BitmapFactory.Options options = readBounds(path);
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = options.outWidth > 0 ? width * options.outHeight / options.outWidth : width;
        view.setLayoutParams(view.getLayoutParams());
    }

    /**
     * Sizes the view to the height, with the width that keeps the picture's proportions, at most
     * maxWidth
     *
     * @return false when the picture can't be read or is wider than maxWidth: the view is then
     * maxHeight or maxWidth wide
     */
    public static boolean setNewsFeedImageSizeByHeight(ImageView view, String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = readBounds(path);
        int width = options.outHeight > 0 ? maxHeight * options.outWidth / options.outHeight : Math.min(maxWidth, maxHeight);
        view.getLayoutParams().width = Math.min(width, maxWidth);
        view.getLayoutParams().height = maxHeight;
        view.setLayoutParams(view.getLayoutParams());
        return options.outHeight > 0 && width <= maxWidth;
    }

    private static BitmapFactory.Options readBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * @return true if the point, in the parent's coordinates, is on the view
     */
    public static boolean hitTest(View view, int x, int y) {
        int tx = (int) (view.getTranslationX() + 0.5f);
        int ty = (int) (view.getTranslationY() + 0.5f);
        return x >= view.getLeft() + tx && x <= view.getRight() + tx && y >= view.getTop() + ty && y <= view.getBottom() + ty;
    }
}
