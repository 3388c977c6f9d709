/*
 * Hosts the login form as a paged screen: newInstance puts an optional email into the intent, and
 * onCreate reads it back and passes it to a LoginPagesFactory before base setup runs. The toolbar
 * shows a close icon on the first page and an up icon on later pages. Both a back press and the
 * toolbar action step back one page, or close the screen from the first page. A close event that
 * names this screen closes it directly, and logout events are ignored.
 */
package com.nornetia.ui.intro.login;

import android.content.Intent;
import android.os.Bundle;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.ui.event.CloseActivitiesEvent;
import com.nornetia.ui.event.LogoutEvent;
import com.nornetia.ui.intro.BaseFormActivity;
import com.nornetia.util.LogUtils;

import org.greenrobot.eventbus.Subscribe;

import static com.nornetia.util.LogUtils.LOGD;

/**
 * Class that shows the login activity.
 */
public class LoginActivity extends BaseFormActivity {
   public static final String NAME = "LoginActivity";
   private static final String TAG = LogUtils.makeLogTag(LoginActivity.class);
   private static final String BUNDLE_KEY_EMAIL = "email";

   // -------------------------------------------------
   // Factories and Life Cycle
   // -------------------------------------------------

   public static Intent newInstance() {
      // The no-argument form passes an empty email, so the extra is always present; onCreate
      // treats an empty value the same way as a missing one.
      return newInstance("");
   }

   public static Intent newInstance(String defaultEmail) {
      Bundle bundle = new Bundle();
      bundle.putString(BUNDLE_KEY_EMAIL, defaultEmail);

      Intent intent = new Intent(MyApplication.getInstance(), LoginActivity.class);
      intent.putExtras(bundle);
      return intent;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // Get email from bundle if any
      Bundle bundle = getIntent().getExtras();
      // Stays empty when the intent has no extras or no email key, because getString falls back to
      // the given default "" in that case.
      String defaultEmail = "";
      if (bundle != null) {
         defaultEmail = bundle.getString(BUNDLE_KEY_EMAIL, "");
      }

      // Assigned before super.onCreate so the factory is already in place while the base class
      // does its own setup.
      mPresentationPagesFactory = new LoginPagesFactory(defaultEmail);

      super.onCreate(savedInstanceState);
   }

   @Override
   protected int getBackActionResId() {
      return R.drawable.ic_close_white_tb;
   }

   @Override
   protected int getToolbarIconColor() {
      return R.color.toolbar_icon_white;
   }

   @Override
   protected void refreshBackActionToolbarIcon(int pagePosition) {
      // Just generic, may be override to set specific back action
      setNavigationActionToolbar(pagePosition == 0 ? R.drawable.ic_close_white_tb : R.drawable.ic_up_white_tb);
   }

   @Override
   public void onBackPressed() {
      // Calls super.exit rather than exit, because exit is overridden to come back into this
      // method and would recurse without end.
      if (mViewPager.getCurrentItem() == 0) {
         super.exit();
      } else {
         onPrevPage();
      }
   }

   @Override
   public void exit() {
      // The toolbar's action goes through back handling, so on a later page it moves back one
      // page. A close event closes the screen through super.exit().
      onBackPressed();
   }

   @Override
   protected void logoutFromUpgradeApp() {
      cancelPendingGetRequest();
      logout(true, false);
   }

   // -------------------------------------------------
   // EventBus
   // -------------------------------------------------

   @Subscribe
   @Override
   public void onEvent(CloseActivitiesEvent closeActivitiesEvent) {
      if (closeActivitiesEvent.find(NAME)) {
         LOGD(TAG, "CloseActivitiesEvent received:");
         super.exit();
      }
   }

   @Override
   public void onEvent(LogoutEvent event) { } // Nothing to do
}
