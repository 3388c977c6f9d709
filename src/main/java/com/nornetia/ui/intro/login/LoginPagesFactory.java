/*
 * Builds the single page of the login form inside a BaseFormActivity. The email is prefilled with
 * the email given to the constructor. Submit checks both fields through the form, then sends the
 * login request through the form's sendConnectionRequest. The answer goes back to
 * onConnectionSuccessful or to onConnectionFailed.
 */
package com.nornetia.ui.intro.login;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.user.UserConnectionResult;
import com.nornetia.network.RestApiBase;
import com.nornetia.network.RestApiUser;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.intro.BaseFormActivity;
import com.nornetia.ui.presentation.HPresentationPagesFactory;

/**
 * The login form: one page with the email (prefilled with the default one), the password and a
 * submit button that logs the user in on the server.
 */
public class LoginPagesFactory extends HPresentationPagesFactory {

    /**
     * May be null or empty, which just leaves the field blank.
     */
    private final String mDefaultEmail;

    public LoginPagesFactory(String defaultEmail) {
        mDefaultEmail = defaultEmail;
    }

    @Override
    public int size() {
        // One page, so createPage ignores position.
        return 1;
    }

    @Override
    public View createPage(Activity activity, ViewGroup container, int position) {
        // The cast holds only when the hosting activity is a BaseFormActivity.
        BaseFormActivity form = (BaseFormActivity) activity;
        View page = LayoutInflater.from(activity).inflate(R.layout.item_form_page, container, false);
        ((TextView) page.findViewById(R.id.title)).setText(R.string.form_login_title);
        EditText email = page.findViewById(R.id.email);
        EditText password = page.findViewById(R.id.password);
        email.setText(mDefaultEmail);
        TextView submit = page.findViewById(R.id.submit);
        submit.setText(R.string.form_login_submit);

        submit.setOnClickListener(v -> {
            if (form.checkFilled(email, password)) {
                RestApiUser restApiUser = MyApplication.getInstance().getDataHolder().getWebServicesModule().provideRestApiUser();
                // The request is made inside the supplier so that the waiting popup shows before
                // it is sent and the returned handle is kept. The email is trimmed, but the
                // password is sent exactly as typed.
                form.sendConnectionRequest(() -> restApiUser.loginUser(new RestApiUser.OnLoginUserListener() {
                    @Override
                    public void onResult(RestApiBase.ResultCode resultCode, UserConnectionResult connectionResult) {
                        // resultCode is not read: any result counts as a successful login.
                        form.onConnectionSuccessful(connectionResult);
                    }

                    @Override
                    public void onFailure(GenericException exception) {
                        // An empty message falls back to the generic server error in
                        // onConnectionFailed.
                        form.onConnectionFailed(exception.getMessage());
                    }
                }, email.getText().toString().trim(), password.getText().toString()));
            }
        });
        return page;
    }
}
