package com.nornetia.ui.intro;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.viewpager.widget.PagerAdapter;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.user.User;
import com.nornetia.model.user.UserConnectionResult;
import com.nornetia.ui.event.CloseActivitiesEvent;
import com.nornetia.ui.intro.tour.TourActivity;
import com.nornetia.ui.main.MainActivity;
import com.nornetia.ui.presentation.HPresentationPagerAdapter;
import com.nornetia.ui.presentation.HPresentationPagesFactory;
import com.nornetia.ui.presentation.HorizontalPagerActivity;
import com.nornetia.ui.widget.DefaultShimmerPageView;
import com.nornetia.util.CrashlyticsUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.UIUtils;

import java.util.function.Supplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the login and signup forms: the pages of mPresentationPagesFactory under a toolbar
 * whose back action closes the form. A page's submit checks its fields with checkFilled and
 * sends its request with sendConnectionRequest; the answer comes back to
 * onConnectionSuccessful (the session is saved, the main screen opens, the tour and the form
 * close) or onConnectionFailed (the form stays and shows the server's message).
 */
public abstract class BaseFormActivity extends HorizontalPagerActivity {

    private static final String TAG = LogUtils.makeLogTag(BaseFormActivity.class);

    /**
     * The form's pages: set by the subclass before super.onCreate, which builds the pager.
     */
    protected HPresentationPagesFactory mPresentationPagesFactory;

    /**
     * Stands over the pager while its data loads or the device is offline; set when
     * withDefaultView() is true
     */
    protected DefaultShimmerPageView mDefaultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (withDefaultView()) {
            mDefaultView = findViewById(R.id.default_view);
            mDefaultView.setDataPageView(mViewPager);
        }
        addBackActionToolbar(getBackActionResId());
    }

    protected boolean withDefaultView() {
        return false;
    }

    /**
     * A page asks for the page after it
     *
     * @param position the page left
     */
    public void onNextPage(boolean animated, int position) {
        mViewPager.setCurrentItem(position + 1, animated);
    }

    protected void goToNextPage() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_base_form;
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        return new HPresentationPagerAdapter(mPresentationPagesFactory, this);
    }

    /**
     * @return the toolbar's back icon on the first page
     */
    protected int getBackActionResId() {
        return R.drawable.ic_close_tb;
    }

    @Override
    protected void refreshBackActionToolbarIcon(int pagePosition) {
        setNavigationActionToolbar(pagePosition == 0 ? getBackActionResId() : R.drawable.ic_up_tb);
    }

    /**
     * @return true if every field has a text; otherwise the first empty one is marked and nothing
     * is sent
     */
    public boolean checkFilled(EditText... fields) {
        for (EditText field : fields) {
            if (TextUtils.isEmpty(field.getText().toString().trim())) {
                field.setError(getString(R.string.form_field_required));
                field.requestFocus();
                showTipMessage(getString(R.string.form_field_required));
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the waiting popup and sends the request, which is kept so that it can be cancelled.
     *
     * @param request sends the request and returns what the RestApi object returned
     */
    public void sendConnectionRequest(Supplier<Object> request) {
        showWaitingPopup();
        mNetworkPendingGetRequest = request.get();
    }

    /**
     * Saves the session as TourActivity does after a signup, opens the main screen and closes the
     * tour and this form.
     */
    public void onConnectionSuccessful(UserConnectionResult userConnection) {
        mNetworkPendingGetRequest = null;
        CrashlyticsUtils.setUserInfos(userConnection);
        MyApplication.getInstance().getDataHolder().setUserAccessToken(userConnection.accessToken);
        User.refreshUserLogged(userConnection);
        MyApplication.getInstance().getDataHolder().setSSOOneConciergerieEnabled(userConnection.ssoOneConciergerieEnabled);
        if (TextUtils.isEmpty(userConnection.accessToken)) {
            CrashlyticsUtils.log(TAG, new Exception("Access token is NULL! userid#" + userConnection.id));
        }

        destroyCurrentDialog();
        UIUtils.startActivityFade(this, MainActivity.newInstance(MainActivity.createBundle()));
        EventBus.getDefault().post(new CloseActivitiesEvent(new String[] {TourActivity.NAME, getFormName()}));
        if (!isFinishing()) {
            super.exit();
        }
    }

    /**
     * Keeps the form open and shows the server's message.
     */
    public void onConnectionFailed(String message) {
        mNetworkPendingGetRequest = null;
        destroyCurrentDialog();
        showErrorMessage(TextUtils.isEmpty(message) ? getString(R.string.remote_server_communication_failed) : message);
    }

    /**
     * @return the name that a CloseActivitiesEvent gives to close this form: the class's simple
     * name, which is the NAME constant of LoginActivity and SignupActivity
     */
    protected String getFormName() {
        return getClass().getSimpleName();
    }

    @Subscribe
    public void onEvent(CloseActivitiesEvent closeActivitiesEvent) {
        if (closeActivitiesEvent.find(getFormName())) {
            // Not exit(): the forms route it through back handling, which on a later page only
            // steps back.
            super.exit();
        }
    }
}
