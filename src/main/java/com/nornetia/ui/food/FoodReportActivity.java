/*
 * Lets the user flag problems with a food entry by ticking name, nutrients or search and writing
 * up to 1000 characters of extra details, then sending the report. The food arrives as a
 * marshalled byte array that onCreate unmarshalls for the subtitle and the food id. The checkbox
 * states and the text survive recreation through matching save and restore keys. The send menu
 * item runs reportFood, which checks click throttling and connectivity, builds a FoodReport and
 * submits it only if something was filled in. The screen closes as soon as the request is issued.
 */
package com.nornetia.ui.food;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.food.FoodPreview;
import com.nornetia.model.food.FoodReport;
import com.nornetia.network.RestApiBase;
import com.nornetia.network.RestApiNutrition;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.util.MultiClicksFilter;
import com.nornetia.ui.widget.ReportItemView;
import com.nornetia.util.LogUtils;
import com.nornetia.util.NetworkUtils;
import com.nornetia.util.ParcelableUtils;
import com.nornetia.util.StringUtils;
import com.nornetia.util.UIUtils;

import java.util.ArrayList;

public class FoodReportActivity extends BaseActivity {

    private static final String TAG = LogUtils.makeLogTag(FoodReportActivity.class);

    // Views
    AppCompatEditText mComplInfoEditText;
    ReportItemView mEntryName;
    ReportItemView mEntryNutrients;
    ReportItemView mEntrySearch;
    AppCompatTextView mNbCharactersTextView;

    // Utils
    private final MultiClicksFilter mMultiClicksFilter = new MultiClicksFilter();

    // Data
    private FoodPreview mFood;

    /**
     * The food is marshalled to bytes under "food", and onCreate unmarshalls it with
     * FoodPreview.CREATOR, so the key and the type must stay paired on both sides.
     */
    public static Intent newInstance(FoodPreview food) {
        Bundle extras = new Bundle();
        extras.putByteArray("food", ParcelableUtils.marshall(food));

        Intent result = new Intent(MyApplication.getInstance(), FoodReportActivity.class);
        result.putExtras(extras);
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Views
        outState.putBoolean("mEntryName", mEntryName.isChecked());
        outState.putBoolean("mEntryNutrients", mEntryNutrients.isChecked());
        outState.putBoolean("mEntrySearch", mEntrySearch.isChecked());
        // These four keys must match the ones read in onRestoreInstanceState.
        outState.putString("mComplInfoEditText", mComplInfoEditText.getText().toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Views
        mEntryName.setChecked(savedInstanceState.getBoolean("mEntryName"));
        mEntryNutrients.setChecked(savedInstanceState.getBoolean("mEntryNutrients"));
        mEntrySearch.setChecked(savedInstanceState.getBoolean("mEntrySearch"));
        // Setting the text fires the TextWatcher, so the character counter is refreshed after a
        // restore.
        mComplInfoEditText.setText(savedInstanceState.getString("mComplInfoEditText"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mComplInfoEditText = findViewById(R.id.compl_info);
        mEntryName = findViewById(R.id.name);
        mEntryNutrients = findViewById(R.id.nutrients);
        mEntrySearch = findViewById(R.id.search);
        mNbCharactersTextView = findViewById(R.id.nb_characters);

        // Data
        Bundle extras = getIntent().getExtras();
        // extras must contain "food", so this activity has to be started through newInstance.
        mFood = ParcelableUtils.unmarshall(extras.getByteArray("food"), FoodPreview.CREATOR);

        setTitle(getString(R.string.club_profile_suggest_modification));
        setSubtitle(mFood.name);
        // The close button goes through onBackPressed, which calls exit() rather than the default
        // back handling.
        addBackActionToolbar(R.drawable.ic_close_tb, v -> onBackPressed());

        ArrayList<ReportItemView> listReportView = new ArrayList<>();
        listReportView.add(mEntryName);
        listReportView.add(mEntryNutrients);
        listReportView.add(mEntrySearch);
        ReportItemView.setupButtonsGroup(listReportView, null, false);

        // The 1000-character limit is repeated in refreshNbCharactersSet; change both together so
        // the counter matches the filter.
        mComplInfoEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        mComplInfoEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                refreshNbCharactersSet();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        // ADJUST_RESIZE shrinks the window when the soft keyboard appears, so the text field and
        // counter stay visible above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        UIUtils.hideKeyboard(mComplInfoEditText, this);
        // Called once here so the counter is correct before the first edit.
        refreshNbCharactersSet();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_food_report;
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_report, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_send) {
            reportFood();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void refreshNbCharactersSet() {
        // Passes the current length and the 1000 maximum into the nb_characters_set format string,
        // for example 12 and 1000.
        mNbCharactersTextView.setText(getString(R.string.nb_characters_set,
                mComplInfoEditText.getText().toString().length(),
                1000));
    }

    private void reportFood() {
        // The click filter stops repeated taps on send from issuing several reports.
        if (mMultiClicksFilter.isClickEnable()) {
            // Check if we have an Internet connection
            if (NetworkUtils.isConnectivityAvailable()) {
                // Check if modification not empty
                FoodReport foodReport = new FoodReport();
                // The non-short-circuit | makes all three assignments run. With ||, a true name
                // flag would leave nutrients and search unassigned in the report.
                boolean isFormNotEmpty = (foodReport.name = mEntryName.isChecked())
                        | (foodReport.nutrients = mEntryNutrients.isChecked())
                        | (foodReport.search = mEntrySearch.isChecked());
                foodReport.info = StringUtils.formatFoodReport(mComplInfoEditText.getText().toString());
                // The formatted text alone also makes the form count as filled in, even with no
                // box ticked.
                if (!TextUtils.isEmpty(foodReport.info)) {
                    isFormNotEmpty = true;
                }
                if (isFormNotEmpty) {
                    // The callbacks only log and show a tip message with the outcome; the screen
                    // has already been closed by exit() below.
                    getWebServicesModule().provideRestApiNutrition().reportFood(new RestApiNutrition.OnReportFoodListener() {
                        @Override
                        public void onResult(RestApiBase.ResultCode resultCode) {
                            LogUtils.LOGD(TAG, "Successful to reportFood() #" + mFood.id);
                            showTipMessage(getString(R.string.content_report_sent_successful));
                        }

                        @Override
                        public void onFailure(GenericException exception) {
                            LogUtils.LOGE(TAG, "Failed to reportFood() #" + mFood.id + " " + exception.toString(), exception);
                            showTipMessage(getString(R.string.content_report_sent_failed));
                        }
                    }, mFood.id, foodReport);
                }
                // Runs whether or not a report was sent, so an empty form simply closes the
                // screen. Without a connection the screen stays open and shows an error instead.
                exit();
            } else {
                showErrorMessage(getString(R.string.no_internet_connection_subtitle));
            }
        }
    }

}
