/*
 * Builds the single page of the signup form inside a BaseFormActivity, reusing the login page's
 * layout and showing its first-name field as well. Submit requires all three fields, packs them
 * into a UserSignup and sends signupUser through the form's sendConnectionRequest. A result goes
 * to onConnectionSuccessful and a SignupException's message goes to onConnectionFailed.
 */
package com.nornetia.ui.intro.signup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.user.UserConnectionResult;
import com.nornetia.model.user.UserSignup;
import com.nornetia.network.RestApiUser;
import com.nornetia.network.error.SignupException;
import com.nornetia.ui.intro.BaseFormActivity;
import com.nornetia.ui.presentation.HPresentationPagesFactory;

/**
 * The signup form: one page with the email, the password, the first name and a submit button
 * that creates the account on the server.
 */
public class SignupPagesFactory extends HPresentationPagesFactory {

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
        ((TextView) page.findViewById(R.id.title)).setText(R.string.form_signup_title);
        EditText email = page.findViewById(R.id.email);
        EditText password = page.findViewById(R.id.password);
        EditText firstname = page.findViewById(R.id.firstname);
        // The page layout is shared with login, and only signup asks for a first name.
        firstname.setVisibility(View.VISIBLE);
        TextView submit = page.findViewById(R.id.submit);
        submit.setText(R.string.form_signup_submit);

        submit.setOnClickListener(v -> {
            // All three fields must have text; the first empty one is marked and nothing is sent.
            if (form.checkFilled(email, password, firstname)) {
                // The email and first name are trimmed; the password is kept exactly as typed.
                UserSignup user = new UserSignup();
                user.email = email.getText().toString().trim();
                user.password = password.getText().toString();
                user.firstname = firstname.getText().toString().trim();
                RestApiUser restApiUser = MyApplication.getInstance().getDataHolder().getWebServicesModule().provideRestApiUser();
                // Wrapped in a supplier so that the form shows its waiting popup before sending
                // and keeps the returned handle.
                form.sendConnectionRequest(() -> restApiUser.signupUser(new RestApiUser.OnSignupUserListener() {
                    @Override
                    public void onResult(RestApiUser.SignupResultCode resultCode, UserConnectionResult connectionResult) {
                        // The signup result code is not read: any result logs the new user in.
                        form.onConnectionSuccessful(connectionResult);
                    }

                    @Override
                    public void onFailure(SignupException exception) {
                        form.onConnectionFailed(exception.getMessage());
                    }
                }, user));
            }
        });
        return page;
    }
}
