/*
 * Shows the full-screen intro tour as a horizontal pager whose pages come from a TourPagesFactory,
 * with signup and login buttons beneath it. Tapping a button fades out the buttons, the page
 * indicator and the current page's texts, then opens the chosen form, and onResume fades them back
 * in on return. When an access token is stored, onCreate queues a background auto-login job. An
 * AutoLoginEvent or a successful SSO signup both end in saveSuccessfulSignupContext, which stores
 * the session, opens the main screen and closes the tour. Back exits the application instead of
 * paging.
 */
package com.nornetia.ui.intro.tour;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.util.ConnectionJob;
import com.nornetia.jobs.util.ReferrerJob;
import com.nornetia.model.setup.Color;
import com.nornetia.model.setup.RemoteSetup;
import com.nornetia.model.user.User;
import com.nornetia.model.user.UserConnectionResult;
import com.nornetia.model.user.UserSignup;
import com.nornetia.network.RestApiUser;
import com.nornetia.network.error.SignupException;
import com.nornetia.ui.dialog.AlertDialogFragment;
import com.nornetia.ui.event.AutoLoginEvent;
import com.nornetia.ui.event.CloseActivitiesEvent;
import com.nornetia.ui.event.LogoutEvent;
import com.nornetia.ui.event.UpgradeAppEvent;
import com.nornetia.ui.event.WebViewResponseEvent;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.intro.login.LoginActivity;
import com.nornetia.ui.intro.signup.SignupActivity;
import com.nornetia.ui.main.MainActivity;
import com.nornetia.ui.presentation.HPresentationPagerAdapter;
import com.nornetia.ui.presentation.HPresentationPagesFactory;
import com.nornetia.ui.presentation.HorizontalPagerActivity;
import com.nornetia.ui.util.MultiClicksFilter;
import com.nornetia.ui.webview.WebViewFragment;
import com.nornetia.util.ColorUtils;
import com.nornetia.util.CrashlyticsUtils;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.UIUtils;
import com.google.android.material.button.MaterialButton;

import java.lang.ref.WeakReference;

import me.relex.circleindicator.CircleIndicator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.nornetia.util.LogUtils.LOGD;

/**
 * Activity that shows the tour / intro.
 */
public class TourActivity extends HorizontalPagerActivity {
   public static final String NAME = "TourActivity";
   private static final String TAG = LogUtils.makeLogTag(TourActivity.class);

   /**
    * These view references are filled in onCreate right after super.onCreate, so they are null
    * before then and usable in later lifecycle calls such as onResume.
    */
   MaterialButton mSignupButtonView;
   View mSpacerView;
   MaterialButton mSigninButtonView;
   Guideline mBottomSpacerView;
   CircleIndicator mCircleIndicatorView;
   View mButtonsContainerView;

   private HPresentationPagesFactory mPresentationPagesFactory;
   /**
    * Both button listeners check this single filter and act only when isClickEnable returns true.
    */
   private final MultiClicksFilter mMultiClicksFilter = new MultiClicksFilter();

   // ------------------------------
   // Factories and Life Cycle
   // ------------------------------

   public static Intent newInstance(boolean isAutomaticLogout, boolean showLogin) {
      // from_automatic_logout is read back in onCreate to show the connection-expired dialog as
      // soon as the tour opens.
      Bundle bundle = new Bundle();
      bundle.putBoolean("from_automatic_logout", isAutomaticLogout);
      bundle.putBoolean("show_login", showLogin);

      Intent intent = new Intent(MyApplication.getInstance(), TourActivity.class);
      intent.putExtras(bundle);
      return intent;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // Set before super.onCreate so createPagerAdapter and withPageIndicator find it non-null if
      // the base class calls them during its setup.
      mPresentationPagesFactory = new TourPagesFactory();

      super.onCreate(savedInstanceState);

      // Views initiation
      mSignupButtonView = findViewById(R.id.signup);
      mSpacerView = findViewById(R.id.spacer);
      mSigninButtonView = findViewById(R.id.signin);
      mButtonsContainerView = findViewById(R.id.buttons_container);
      mBottomSpacerView = findViewById(R.id.guideline_buttons);
      mCircleIndicatorView = findViewById(R.id.page_indicator);

      StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

      mActionBarToolbar.setVisibility(View.GONE); // No toolbar in Intro

      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

      Bundle bundle = getIntent().getExtras();
      // getBoolean returns false when the key is absent, so an ordinary launch without the flag
      // shows no dialog.
      if (bundle != null && bundle.getBoolean("from_automatic_logout")) {
         AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
         // The dialog is held through a WeakReference in the shared dialog field, the same one
         // that destroyCurrentDialog and the signup failure path use.
         mCurrentDialogFragment = new WeakReference<>(builder.setContent(getString(R.string.connection_expired_desc))
                 .setTitle(getString(R.string.connection_expired_title))
                 .setPositiveButtonText(getString(R.string.ok))
                 .create());
      }

      // Converts 68 dp to pixels for the page info bottom margin, so the actual pixel value
      // depends on the screen density.
      setPageInfoMarginBottom(UIUtils.getDpAsPixels(68));

      // The remote SIGNUP_ENABLED flag decides whether signup is offered at all. It is checked
      // again when the fade-out ends in startSignupOrLoginActivity.
      if (RemoteSetup.getSetup().getBooleanParam("SIGNUP_ENABLED")) {
         mSignupButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (mMultiClicksFilter.isClickEnable()) {
                  startSignupOrLoginActivity(SignupActivity.newInstance(), true);
               }
            }
         });
      } else { // Signup is disabled, we just display Login button
         mSpacerView.setVisibility(View.GONE);
         mSignupButtonView.setVisibility(View.GONE);
      }

      mSigninButtonView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (mMultiClicksFilter.isClickEnable()) {
               startSignupOrLoginActivity(LoginActivity.newInstance(), false);
            }
         }
      });

      // Keep enough free space for content at bottom of bottom buttons.
      ConstraintLayout.LayoutParams params;
      params = (ConstraintLayout.LayoutParams) mBottomSpacerView.getLayoutParams();
      // The guideline sits at 92% of the height when there are two or more pages, which leaves
      // room for the indicator, and at 96% for a single page, which shows no indicator;
      // withPageIndicator uses the same size > 1 test.
      params.guidePercent = mPresentationPagesFactory.size() > 1 ? 0.92f : 0.96f;
      mBottomSpacerView.setLayoutParams(params);

      // Apply Intro buttons color and indicators color
      Color introButtonsColor = RemoteSetup.getSetup().getColor("intro_btn");
      if (introButtonsColor != null) { // Customer has color
         // The remote color string is converted once, and the result is reused for the signup fill
         // and stroke, the login stroke and the indicator tint. With no remote color, the layout's
         // own colors stay.
         int colorInt = HelpUtils.toColor(introButtonsColor.value);
         mSignupButtonView.setBackgroundTintList(ColorStateList.valueOf(colorInt));
         mSignupButtonView.setStrokeColor(ColorStateList.valueOf(colorInt));
         // The text stays white unless the contrast check against white is reported, in which case
         // text_9_color is used.
         if (ColorUtils.isContrastActivated(colorInt, android.graphics.Color.WHITE, this)) {
            mSignupButtonView.setTextColor(ContextCompat.getColor(this, R.color.text_9_color));
         } else {
            mSignupButtonView.setTextColor(android.graphics.Color.WHITE);
         }

         // The login button always keeps a white label; only its outline takes the remote color.
         mSigninButtonView.setStrokeColor(ColorStateList.valueOf(colorInt));
         mSigninButtonView.setTextColor(android.graphics.Color.WHITE);

         // Indicators
         mCircleIndicatorView.tintIndicator(colorInt, colorInt);
      }

      runSetupViewHandler();

      // A kept session opens the main screen once the server has accepted its token
      if (MyApplication.getInstance().getDataHolder().getUserAccessToken() != null) {
         MyApplication.getInstance().getJobManager().addJobInBackground(ConnectionJob.autoLogin());
      }
   }

   @Override
   protected void specificAdjustForSystemBars() {
      ViewGroup pageInformationLayout = findViewById(R.id.page_info_layout);
      if (pageInformationLayout != null) {
         // Only the bottom padding is replaced, with a fixed 16 dp; the other three sides keep
         // their current values. A layout without page_info_layout is left untouched.
         pageInformationLayout.setPadding(pageInformationLayout.getPaddingLeft(),
                 pageInformationLayout.getPaddingTop(),
                 pageInformationLayout.getPaddingRight(),
                 UIUtils.getDpAsPixels(16)); // don't care about navigation bar at bottom
      }
   }

   @Override
   protected int getLayoutResource() {
      return R.layout.activity_tour;
   }

   @Override
   protected int getToolbarIconColor() {
      return R.color.toolbar_icon_white;
   }

   @Override
   protected void onStart() {
      super.onStart();
      // Runs on every start, so the referrer job is queued each time the tour comes back to the
      // foreground, not only on first launch.
      handleReferrer();
   }

   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // setIntent replaces the stored intent first, so later getIntent calls and handleDeepLink
      // see the new intent rather than the one that launched the activity.
      setIntent(intent);
      handleDeepLink(intent);
   }

   /**
    * Handle referrer app install info.
    */
   private void handleReferrer() {
      MyApplication.getInstance().getJobManager().addJobInBackground(ReferrerJob.get());
   }

   @Override
   protected PagerAdapter createPagerAdapter() {
      return new HPresentationPagerAdapter(mPresentationPagesFactory, this);
   }

   @Override
   protected ViewPager.PageTransformer createPagerTransformer() {
      return new ViewPagerTransformer();
   }

   @Override
   protected boolean withPageIndicator() {
      // Two or more pages show an indicator; with a single page, no indicator is shown and the
      // taller 96% guideline from onCreate applies.
      return mPresentationPagesFactory.size() > 1;
   }

   @Override
   protected boolean withPageNumber() {
      return false;
   }

   @Override
   protected void sendAnalyticsEvent(int position) {
      mPresentationPagesFactory.sendAnalyticsEvent(position);
   }

   @Override
   protected boolean onPageSelected(int position) {
      // true to let the adapter continue normal execution
      return true;
   }

   // ---------------------------------------
   // EventBus
   // ---------------------------------------

   @Subscribe
   public void onEvent(CloseActivitiesEvent closeActivitiesEvent) {
      // Closes through this.exit. TourActivity does not override exit, so the inherited behavior
      // applies.
      if (closeActivitiesEvent.find(NAME)) {
         LOGD(TAG, "CloseActivitiesEvent received:");
         this.exit();
      }
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onEvent(final AutoLoginEvent autoLoginEvent) {
      LOGD(TAG, "AutoLoginEvent received:");
      // The waiting popup is shown before saveSuccessfulSignupContext opens the main screen and
      // exits the tour.
      showWaitingPopup();
      saveSuccessfulSignupContext(autoLoginEvent.mUserConnectionResult);
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onEvent(final WebViewResponseEvent webViewResponseEvent) {
      LOGD(TAG, "WebViewResponseEvent received:");

      // Only a successful SSO response that carries a UserSignup starts a signup; any other
      // response is ignored.
      if (webViewResponseEvent.mIsSso &&
              webViewResponseEvent.mIsSuccessful) {
         if (webViewResponseEvent.mObject instanceof UserSignup) {
            signup((UserSignup) webViewResponseEvent.mObject);
         }
      }
   }

   /**
    * Overridden with an empty body, so an upgrade event has no effect while the tour is showing.
    */
   @Override
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onEvent(UpgradeAppEvent upgradeAppEvent) {
      // Do nothing
   }

   /**
    * Empty override, so a logout event leaves the tour open.
    */
   @Override
   public void onEvent(LogoutEvent event) { } // Nothing to do

   // -------------------------------------------------
   // Signup network request
   // -------------------------------------------------

   public void signup(UserSignup newUser) {
      // The waiting popup stays up until onResult moves on to the main screen or onFailure
      // replaces it with an error dialog after destroyCurrentDialog.
      showWaitingPopup(true);

      MyApplication.getInstance().getDataHolder().setAppVersion("");
      mNetworkPendingGetRequest = getWebServicesModule().provideRestApiUser().signupUser(
              new RestApiUser.OnSignupUserListener() {

                 @Override
                 public void onResult(RestApiUser.SignupResultCode resultCode, UserConnectionResult connectionResult) {
                    LOGD(TAG, "Successful to signup/login by SSO");

                    saveSuccessfulSignupContext(connectionResult);
                 }

                 @Override
                 public void onFailure(SignupException networkException) {
                    destroyCurrentDialog();

                    AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(TourActivity.this);
                    // Uses the exception message when it is non-empty and otherwise the generic
                    // communication-failure text. TextUtils.isEmpty counts null as empty, so a
                    // null message falls back too.
                    mCurrentDialogFragment = new WeakReference<>(builder.setContent(!TextUtils.isEmpty(networkException.getMessage())
                                    ? networkException.getMessage() : getString(R.string.remote_server_communication_failed))
                            .setTitle(getString(R.string.oups))
                            .setPositiveButtonText(getString(R.string.ok))
                            .create());
                 }

              }, newUser
      );
   }

   /**
    * Shared end point for SSO signup and auto-login. It stores the token and the logged-in user,
    * records the SSO flag in the data holder, then replaces the tour with the main screen.
    */
   private void saveSuccessfulSignupContext(UserConnectionResult userConnection) {
      CrashlyticsUtils.setUserInfos(userConnection);

      // Save in user provider, user logged data
      MyApplication.getInstance().getDataHolder().setUserAccessToken(userConnection.accessToken);
      User.refreshUserLogged(userConnection);

      // Save in User Data Holder context
      MyApplication.getInstance().getDataHolder().setSSOOneConciergerieEnabled(userConnection.ssoOneConciergerieEnabled);

      // Check if user has been created without token
      if (TextUtils.isEmpty(userConnection.accessToken)) {
         // An empty or null token is only logged as a non-fatal exception that includes the user
         // id; navigation to the main screen still goes ahead.
         CrashlyticsUtils.log(TAG, new Exception("SIGNUP Access token is NULL! userid#" +
                 userConnection.id));
      }

      // Go to main activity
      UIUtils.startActivityFade(this, MainActivity.newInstance(MainActivity.createBundle()));
      // exit runs after startActivityFade, so the tour closes only once the main screen has been
      // launched.
      exit();
   }

   // ---------------------------------------
   // Animations and Transformations
   // ---------------------------------------

   /**
    * Start next activity and animate buttons and page indicator.
    *
    * @param nextActivity The next activity to start.
    * @param isSignup     Indicates if next activity is signup or login.
    */
   private void startSignupOrLoginActivity(final Intent nextActivity, boolean isSignup) {
      // This one fade-out instance is started on both the page indicator and the selected page's
      // texts.
      Animation fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);

      // Animate Persistent Footer
      UIUtils.animatePersistentFooter(this, mButtonsContainerView, false, new Animation.AnimationListener() {
         @Override
         public void onAnimationStart(Animation animation) { }

         @Override
         public void onAnimationEnd(Animation animation) {
            // Signup needs it to be enabled, login is always allowed
            if (!isSignup || RemoteSetup.getSetup().getBooleanParam("SIGNUP_ENABLED")) {
               UIUtils.startActivityFade(TourActivity.this, nextActivity);
            }
         }

         @Override
         public void onAnimationRepeat(Animation animation) { }

      });
      mPageCircleIndicator.startAnimation(fadeOutAnimation);

      // Animate Texts On Selected Page
      View selectedPage = mViewPager.findViewWithTag(HPresentationPagesFactory.getPageTagName(mViewPager.getCurrentItem()));
      if (selectedPage != null) {
         View textLayout = selectedPage.findViewById(R.id.texts_layout);
         textLayout.startAnimation(fadeOutAnimation);
      }
   }

   /**
    * Gives a parallax effect: the title, description and image on each visible page slide at
    * different rates relative to the swipe offset.
    */
   private class ViewPagerTransformer implements ViewPager.PageTransformer {

      @Override
      public void transformPage(View view, float position) {
         int width = view.getWidth();
         // Pages more than one screen away only have their alpha reset to 1 and keep whatever
         // translations they last received.
         if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(1);
         } else if (position <= 1) { // [-1,1]
            // For a width of 1080 and a position of 0.5, the title shifts 360 px, the description
            // 1080 px and the image -270 px in the opposite direction. At position 0, all three
            // offsets are 0.
            View viewTitle = view.findViewById(R.id.title);
            viewTitle.setTranslationX(width / 1.5f * position);
            View viewDescription = view.findViewById(R.id.description);
            viewDescription.setTranslationX(width * 2f * position);
            View viewImage = view.findViewById(R.id.image);
            viewImage.setTranslationX(-position * (width / 2f));
         } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(1);
         }
      }
   }

   // ---------------------------------------
   // Life Cycle
   // ---------------------------------------

   private void startSSO() {
      // Opens the SSO login URL in a generic web view screen, passing mUniqueId along in the
      // fragment bundle.
      UIUtils.startActivityFade(this, GenericActivity.newInstance(
              GenericActivity.GenericType.WEB_VIEW,
              WebViewFragment.createBundle(HelpUtils.getLoginSSOUrl(), true, mUniqueId)));
   }

   @Override
   public void onResume() {
      super.onResume();

      // When the footer is not visible, as after the fade-out in startSignupOrLoginActivity, this
      // brings back the footer, the indicator and the current page texts. If the footer is already
      // visible, nothing animates.
      if (mButtonsContainerView.getVisibility() != View.VISIBLE) {
         Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_fade_in);

         // Animate Persistent Content
         UIUtils.animatePersistentFooter(this, mButtonsContainerView, true);
         // The fade-in reuses the same pattern as the fade-out, with one animation instance shared
         // by the indicator and the texts.
         mPageCircleIndicator.startAnimation(fadeInAnimation);

         // Animate Texts On Selected Page
         View selectedPage = mViewPager.findViewWithTag(HPresentationPagesFactory.getPageTagName(mViewPager.getCurrentItem()));
         if (selectedPage != null) {
            View textLayout = selectedPage.findViewById(R.id.texts_layout);
            textLayout.startAnimation(fadeInAnimation);
         }
      }
   }

   @Override
   public void onBackPressed() {
      // Back leaves the whole application instead of moving to earlier tour pages.
      exitApplication();
   }

   @Override
   protected boolean isFullScreen() {
      return true;
   }
}
