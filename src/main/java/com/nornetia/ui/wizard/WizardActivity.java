/*
 * Runs a multi-step form as a ViewPager with swiping turned off, so pages change only through
 * goNextStep and onBackPressed. onCreate binds the layout views, applies one of two appearances,
 * builds the subclass adapter, can swap in an intro layout, then attaches the adapter and
 * refreshes the action label, title and subtitle for the current page. The footer button and the
 * VERSION_2 toolbar item both pass the current page index to doUserAction. goNextStep checks the
 * current step before advancing, or calls save on the last page. The adapters save each step
 * view's state in the pager when it is removed and restore it when it is rebuilt.
 */
package com.nornetia.ui.wizard;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;

import com.nornetia.R;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.util.MultiClicksFilter;
import com.nornetia.ui.widget.SavingViewStateViewPager;
import com.nornetia.ui.widget.button.BottomBarButtonsView;
import com.nornetia.ui.widget.wizard.WizardStepsFactory;
import com.nornetia.ui.widget.wizard.step.WizardBaseStepView;
import com.nornetia.util.LogUtils;
import com.nornetia.util.UIUtils;
import com.github.clans.fab.FloatingActionMenu;

import java.lang.ref.WeakReference;

public abstract class WizardActivity extends BaseActivity {
    protected static final String TAG = LogUtils.makeLogTag(WizardActivity.class);

    public enum WizardAppearanceType {
        VERSION_1,
        VERSION_2
    }

    protected SavingViewStateViewPager          mViewPager;
    protected WizardPagerAdapter                mViewPagerAdapter;
    /**
     * Used only in goNextStep: on the last step, save runs only when isClickEnable returns true.
     */
    protected final MultiClicksFilter           mMultiClicksFilter = new MultiClicksFilter();
    protected BottomBarButtonsView              mBottomBarButtonsView;
    protected FloatingActionMenu                mFloatingActionButtonView;
    protected View                              mMainLayout;
    /**
     * Null until onCreateOptionsMenu runs, which is why refreshActionName checks it before setting
     * the title.
     */
    private MenuItem mItemMenuAction;
    private MenuItem mItemMenuOverflow;
    View mRootLayout;
    View mDropShadow;

    private WizardAppearanceType mWizardAppearanceType;

    protected View              mProcessContainer;
    protected FrameLayout       mIntroContainer;
    protected View              mHeaderLayout;
    protected AppCompatTextView       mHeaderTitleTextView;
    protected AppCompatTextView       mHeaderSubTitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRootLayout=findViewById(R.id.root);
        mDropShadow=findViewById(R.id.dropshadow);
        mIntroContainer = findViewById(R.id.intro_layout);
        mMainLayout = findViewById(R.id.main_layout);
        mProcessContainer =  findViewById(R.id.process_layout);
        mViewPager = findViewById(R.id.pager);
        mHeaderLayout = findViewById(R.id.header_layout);
        mHeaderTitleTextView = findViewById(R.id.step_title);
        mHeaderSubTitleTextView = findViewById(R.id.step_subtitle);
        mBottomBarButtonsView = findViewById(R.id.bottom_bar_buttons);
        mFloatingActionButtonView = findViewById(R.id.floating_action_menu);

        // Read once, before setupAppearance and menu creation, which both depend on it; an
        // override runs while this onCreate is still executing.
        mWizardAppearanceType = getWizardType();

        setupAppearance();

        // The adapter is created here but attached only after setupAdapter, so anything
        // setupAdapter configures (such as a steps factory) is in place before the pager first
        // asks for the count.
        mViewPagerAdapter = createAdapter();
        // Pages within 10 positions of the current one stay attached, so their views are not
        // destroyed and re-saved on every step change.
        mViewPager.setOffscreenPageLimit(getOffscreenPageLimit());
        // With paging off, the user cannot swipe past a step that has not passed isValidStep;
        // navigation goes only through goNextStep, goPrevStep and goToStep.
        mViewPager.setIsPagingEnabled(false);
        addBackActionToolbar(R.drawable.ic_close_tb,v -> onBackActionIconToolbar());

        // -1 is the default from getIntroLayoutResource and means no intro screen.
        if (getIntroLayoutResource()!=-1) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View introView=inflater.inflate(getIntroLayoutResource(),null);
            if (introView!=null) {
                mIntroContainer.addView(introView);
                mIntroContainer.setVisibility(View.VISIBLE);
                // The intro replaces the step container; nothing in this class makes the process
                // container visible again.
                mProcessContainer.setVisibility(View.GONE);
            }
        }

        // Temporary label; refreshActionName below replaces it with getActionName for the current
        // page.
        refreshPersistentFooter(getString(R.string.next));

        mFloatingActionButtonView.setIconAnimated(false);
        setupFloatingButton();

        setupAdapter();

        // The pager has no adapter yet, so the current item here is the initial page.
        refreshActionName();
        mViewPager.setAdapter(mViewPagerAdapter);

        refreshStepTitle();
        refreshStepSubTitle();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_wizard;
    }

    private void setupAppearance() {
        // The title/subtitle header exists only in VERSION_1; VERSION_2 shows the action in the
        // toolbar menu instead.
        mHeaderLayout.setVisibility(mWizardAppearanceType==WizardAppearanceType.VERSION_1 ? View.VISIBLE : View.GONE);

        if (mWizardAppearanceType==WizardAppearanceType.VERSION_2) {
            // Fresh params replace the XML ones, so any layout rules set on the main layout in the
            // layout file are dropped and only the top margin of one toolbar height remains.
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams. MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            layoutParams.setMargins(0, Math.round(UIUtils.getToolBarHeight()),0,0);
            mMainLayout.setLayoutParams(layoutParams);
            mDropShadow.setVisibility(View.VISIBLE);

            // In VERSION_2 the window resizes for the keyboard and asks for it to be shown on
            // entry.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        else if (mWizardAppearanceType==WizardAppearanceType.VERSION_1 &&
                 Build.VERSION.SDK_INT<Build.VERSION_CODES.VANILLA_ICE_CREAM) {

            // On VERSION_1 below Vanilla Ice Cream the toolbar is pushed down by the status bar
            // height; newer SDK levels leave it unchanged.
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)getActionBarToolbar().
                    getLayoutParams();

            layoutParams.setMargins(0, UIUtils.getStatusBarHeight(), 0, 0);
            getActionBarToolbar().setLayoutParams(layoutParams);
        }
    }

    protected void refreshPersistentFooter(String actionName) {
        // The lambda reads the current item at click time, so the same listener stays correct
        // after page changes.
        mBottomBarButtonsView.setButton(R.id.bottom_bar_generic_button,actionName,
                v -> doUserAction(mViewPager.getCurrentItem()));
    }

    protected void onBackActionIconToolbar() {
        onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(getMenuResId(), menu);
        mItemMenuAction = menu.findItem(R.id.menu_action);
        // Shown only in VERSION_2, where it duplicates the footer action.
        mItemMenuAction.setVisible(mWizardAppearanceType == WizardAppearanceType.VERSION_2);
        mItemMenuOverflow = menu.findItem(R.id.menu_overflow);
        mItemMenuOverflow.setVisible(isItemMenuOverflowVisible());

        if (mWizardAppearanceType == WizardAppearanceType.VERSION_2) {
            // The menu item now exists, so its title is synced with the current step.
            refreshActionName();
        }

        onCreateSpecificOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    protected boolean isItemMenuOverflowVisible() {
        return false;
    }

    protected void showOverflowMenu(){
    }

    private  void onCreateSpecificOptionsMenu(Menu menu){

    }

    private int getMenuResId() {
        return R.menu.menu_wizard;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_action) {
            doUserAction(mViewPager.getCurrentItem());
        } else if (id == R.id.menu_overflow) {
            showOverflowMenu();
        }
        // The superclass result is returned even when one of the two items was handled here.
        return super.onOptionsItemSelected(item);
    }

    protected abstract void doUserAction(int currentItem);

    protected WizardAppearanceType getWizardType() {
        return WizardAppearanceType.VERSION_1;
    }

    protected void refreshActionName() {
        // Pushes one label to both the footer button (re-registering its listener) and the menu
        // item, then reapplies menu colours.
        final int currentItem=mViewPager.getCurrentItem();
        final String actionName = getActionName(currentItem);

        refreshPersistentFooter(actionName);

        if (mItemMenuAction != null) {
            mItemMenuAction.setTitle(actionName);
        }

        applyColorMenuItems();
    }

    protected abstract String getActionName(int currentItem);

    private void refreshStepTitle() {
        final int currentItem=mViewPager.getCurrentItem();
        final String stepTitle=getStepTitle(currentItem);
        // Hidden first so UIUtils.fadeInAndShowView can animate the new text in; a null title
        // still runs the animation with empty text.
        mHeaderTitleTextView.setVisibility(View.GONE);
        mHeaderTitleTextView.setText(stepTitle);
        UIUtils.fadeInAndShowView(mHeaderTitleTextView,150);

    }

    private void refreshStepSubTitle() {
        final int currentItem=mViewPager.getCurrentItem();
        final String stepSubTitle=getStepSubTitle(currentItem);
        mHeaderSubTitleTextView.setVisibility(View.GONE);
        mHeaderSubTitleTextView.setText(stepSubTitle);
        UIUtils.fadeInAndShowView(mHeaderSubTitleTextView,150);
    }

    @Override
    public void onBackPressed() {
        final int currentItem=mViewPager.getCurrentItem();

        // On the first page back leaves the wizard through exit; on any later page it goes one
        // step back.
        if (currentItem>0) {
            goPrevStep();
        }
        else {
            exit();
        }
    }

    protected abstract void save();

    protected void setupAdapter() {
    }

    protected void setupFloatingButton() {
    }

    protected WizardBaseStepView getCurrentStepView() {
        // Indexes the pager's children by page position, so it assumes children were added in page
        // order; the cast fails if that child is not a WizardBaseStepView.
        return (WizardBaseStepView) mViewPager.getChildAt(mViewPager.getCurrentItem());
    }

    protected WizardBaseStepView getStepViewById(int viewId) {
        // Searches the pager's view hierarchy; a miss is logged and null is returned to the
        // caller.
        WizardBaseStepView stepView = mViewPager.findViewById(viewId);

        if (stepView == null) {
            LogUtils.LOGE(TAG, "Impossible to retrieve view by ID=" + viewId);
        }
        return stepView;
    }

    /**
     * Example with 3 pages: on page 0 a valid step moves to page 1 and refreshes labels; on page 2
     * the check 2 < 2 fails, so save runs instead. An invalid step shows a toast and stays put.
     */
    protected void goNextStep() {
        WizardBaseStepView currentStepView = getCurrentStepView();

        if (currentStepView != null) {
            hideKeyboard();

            if (currentStepView.isValidStep()) {
                if (mViewPager.getCurrentItem() < mViewPagerAdapter.getCount() - 1) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);

                    // Called after setCurrentItem, so this gives the newly shown step focus.
                    getCurrentStepView().setFocus(this);

                    refreshActionName();
                    refreshStepTitle();
                    refreshStepSubTitle();
                } else {
                    if (mMultiClicksFilter.isClickEnable()) {
                        save();
                    }
                }
                // Any valid step swaps the close icon for an up arrow, since there is now a
                // previous page to return to.
                setNavigationActionToolbar(R.drawable.ic_up_tb);
            } else {
                showError(getValidationErrorMessage(currentStepView));
            }
        } else {
            LogUtils.LOGE(TAG, "Impossible to retrieve current view!");
        }
    }

    private void hideKeyboard() {
        // Posted with a 250 delay on the pager, so the keyboard hides after the current event has
        // finished rather than immediately.
        mViewPager.postDelayed(
                () -> UIUtils.hideKeyboard(mViewPager,WizardActivity.this),250);
    }

    protected void showKeyboard(){
        UIUtils.showKeyboard(mViewPager,this);
    }

    private String getValidationErrorMessage(WizardBaseStepView currentStepView) {
        String errorMessage=currentStepView!= null?currentStepView.getValidationErrorMessage() : null;

        // Falls back to the generic validation text when the step gives null or an empty message.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage=getString(R.string.wizard_step_validation_error);
        }

        return errorMessage;
    }

    private void goPrevStep() {
        hideKeyboard();

        // Keeps the index from going below 0 even if this is called on the first page.
        if (mViewPager.getCurrentItem()>0) {
            goToStep(mViewPager.getCurrentItem() - 1);
        }
    }

    private void goToStep(int step) {
        mViewPager.setCurrentItem(step, true);

        refreshActionName();
        refreshStepTitle();
        refreshStepSubTitle();

        // Back on the first page the toolbar shows the close icon again, since back will now exit.
        if (step==0) {
            setNavigationActionToolbar(R.drawable.ic_close_tb);
        }
    }

    protected void showError(String message) {
        showTipMessage(message, Toast.LENGTH_LONG);
    }

    protected abstract WizardPagerAdapter createAdapter();

    protected int getIntroLayoutResource() {
        return -1;
    }

    protected String getStepTitle(int currentItem) {
        return null;
    }

    protected String getStepSubTitle(int currentItem) {
        return null;
    }

    private int getOffscreenPageLimit() {
        // Private, so subclasses cannot change the offscreen limit.
        return 10;
    }

    /**
     * Pager adapter that restores the saved state of a step view when it is added
     * and saves it when the view is removed.
     */
    public abstract class WizardPagerAdapter extends PagerAdapter {
        /**
         * The container from the most recent instantiateItem; null before the first page is built,
         * and then both lookups below return null.
         */
        private ViewGroup               mCollection;
        /**
         * Held weakly so the adapter does not keep the Context alive; getContext can return null
         * once it is collected.
         */
        final WeakReference<Context>    mContext;

        protected abstract View instantiateView(int position);

        protected Context getContext() {
            return mContext.get();
        }

        public WizardPagerAdapter(Context context) {
            this.mContext=new WeakReference<>(context);
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View view=instantiateView(position);
            this.mCollection=collection;
            // State is restored before the view is attached, so the step appears already filled
            // in.
            mViewPager.restoreViewState(position, view);
            collection.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            // The view is detached first, then its state is stored under its position for the next
            // instantiateItem.
            mViewPager.saveViewState(position, view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the view itself, so identity decides the match.
            return view == object;
        }

        public View findViewById(int viewId) {
            return mCollection!=null ? mCollection.findViewById(viewId) : null;
        }

        public View getViewFromPosition(int position) {
            // Relies on the same assumption as getCurrentStepView: child index equals page
            // position.
            return mCollection!=null ? mCollection.getChildAt(position) : null;
        }
    }

    public abstract class FactoryWizardPagerAdapter extends WizardPagerAdapter {
        protected WizardStepsFactory mFactory;

        public WizardStepsFactory getFactory() {
            return mFactory;
        }

        public FactoryWizardPagerAdapter(Context context) {
            super(context);
        }

        /**
         * The factory is linked back to this adapter before notifyDataSetChanged, so the pager
         * re-reads count and positions from it; a null factory leaves a count of 0.
         */
        public void setWizardStepsFactory(WizardStepsFactory factory) {
            this.mFactory = factory;

            if (factory!=null) {
                factory.setAdapter(this);
            }

            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Without a factory, the PagerAdapter default position result is used.
            return mFactory!=null ? mFactory.getItemPosition(object) : super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return mFactory!=null ? mFactory.getCount() : 0;
        }
    }
}
