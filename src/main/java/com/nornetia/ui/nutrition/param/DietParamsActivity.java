/*
 * Edits the daily energy goal. The field is filled from the current settings, and the validate
 * button writes the parsed number back into the settings object, saves it to file through
 * DaoSettings, queues a UserJob with the settings, and leaves. An empty field shows a required
 * error and changes nothing.
 */
package com.nornetia.ui.nutrition.param;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.user.UserJob;
import com.nornetia.jobs.util.ReadWriteFileJob;
import com.nornetia.model.Settings;
import com.nornetia.provider.dao.DaoSettings;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.settings.SettingsActivity;

/**
 * The parameters of the diet diary: the daily energy goal, kept with the settings
 */
public class DietParamsActivity extends BaseActivity {

    /**
     * @param fromSettings true when opened from the settings screen
     */
    public static Bundle createBundle(boolean fromSettings) {
        Bundle bundle = new Bundle();
        // The key belongs to SettingsActivity; this screen does not read it.
        bundle.putBoolean(SettingsActivity.BUNDLE_KEY_FROM_SETTINGS, fromSettings);
        return bundle;
    }

    public static Intent newInstance(Bundle bundle) {
        return new Intent(MyApplication.getInstance(), DietParamsActivity.class).putExtras(bundle);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_diet_params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.setting_diet_diary_title));
        addBackActionToolbar();
        EditText goal = findViewById(R.id.value);
        // The number keyboard offers only digits, with no sign or decimal point; a value beyond
        // the int range, such as 3000000000, still makes parseInt below throw
        // NumberFormatException.
        goal.setInputType(InputType.TYPE_CLASS_NUMBER);
        goal.setHint(R.string.diet_params_energy_goal);
        goal.setText(Integer.toString(Settings.getSettings().dailyEnergyGoal));
        Button save = findViewById(R.id.submit);
        save.setText(R.string.validate);
        save.setOnClickListener(v -> {
            String value = goal.getText().toString();
            // Only emptiness is checked, so "0" is accepted as a goal.
            if (value.isEmpty()) {
                goal.setError(getString(R.string.form_field_required));
                return;
            }
            Settings settings = Settings.getSettings();
            settings.dailyEnergyGoal = Integer.parseInt(value);
            // The settings are saved to the local file before the background job is queued.
            ReadWriteFileJob.writeFile(new DaoSettings(), settings);
            MyApplication.getInstance().getJobManager().addJobInBackground(UserJob.setSettings(settings, false));
            // The screen closes only after the value has been saved and the job queued; the
            // empty-field case returns before this point.
            exit();
        });
    }
}
