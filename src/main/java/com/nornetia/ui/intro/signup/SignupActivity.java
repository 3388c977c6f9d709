/*
 * Hosts the signup form as a paged screen built from a SignupPagesFactory, which onCreate installs
 * before base setup runs. Navigation matches the login screen: a close icon on the first page and
 * an up icon on later pages. Both a back press and the toolbar action step back one page, or close
 * the screen from the first page.
 */
package com.nornetia.ui.intro.signup;

import android.content.Intent;
import android.os.Bundle;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.ui.intro.BaseFormActivity;
import com.nornetia.util.LogUtils;

/**
 * Class that shows the signup activity.
 */
public class SignupActivity extends BaseFormActivity {
   public static final String NAME = "SignupActivity";
   private static final String TAG = LogUtils.makeLogTag(SignupActivity.class);

   // -------------------------------------------------
   // Factories and Life Cycle
   // -------------------------------------------------

   public static Intent newInstance() {
      // No extras are needed here, so the bundle goes into the intent empty.
      Bundle bundle = new Bundle();

      Intent intent = new Intent(MyApplication.getInstance(), SignupActivity.class);
      intent.putExtras(bundle);
      return intent;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // Set before super.onCreate so the base class finds the factory already assigned during its
      // setup.
      mPresentationPagesFactory = new SignupPagesFactory();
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
      // Uses super.exit, not exit, because exit routes back into this method and would recurse.
      if (mViewPager.getCurrentItem() == 0) {
         super.exit();
      } else {
         onPrevPage();
      }
   }

   @Override
   public void exit() {
      onBackPressed();
   }
}
