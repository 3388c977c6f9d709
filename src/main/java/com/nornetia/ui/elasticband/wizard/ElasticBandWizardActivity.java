/*
 * Runs a one-step wizard that creates a new elastic band or edits an existing one, choosing the
 * mode by whether the launch bundle carries a marshalled ElasticBand. The single
 * ElasticBandMainStepView page collects the band's fields. save() reads them back and calls either
 * the add or the set web service; on success it posts an add or set event on the EventBus with the
 * band returned by the server, then closes. In edit mode an overflow menu offers deletion behind a
 * confirmation dialog, and a delete event carrying the local band is posted afterwards.
 */
package com.nornetia.ui.elasticband.wizard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.exercise.ElasticBand;
import com.nornetia.network.RestApiBase;
import com.nornetia.network.RestApiTraining;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.dialog.AlertDialogFragment;
import com.nornetia.ui.dialog.ElasticBandWizardDialogFragment;
import com.nornetia.ui.event.AddElasticBandEvent;
import com.nornetia.ui.event.CloseActivitiesEvent;
import com.nornetia.ui.event.DeleteElasticBandEvent;
import com.nornetia.ui.event.SetElasticBandEvent;
import com.nornetia.ui.wizard.WizardActivity;
import com.nornetia.util.LogUtils;
import com.nornetia.util.NetworkUtils;
import com.nornetia.util.ParcelableUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ElasticBandWizardActivity extends WizardActivity {
    /**
     * Unique name of this activity.
     */
    public static final String NAME = ElasticBandWizardActivity.class.getSimpleName();

    /**
     * Constants for Bundle
     */
    private static final String BUNDLE_KEY_ELASTIC_BAND = "elastic_band";

    /**
     * True only when editing. It drives the subtitle, the action label, overflow visibility and
     * which service save() calls.
     */
    private boolean mIsUpdating = false;
    /**
     * Null in creation mode. It is rebuilt from the intent in every onCreate rather than taken
     * from saved state.
     */
    private ElasticBand mElasticBand;

    public static Bundle createBundle(long uniqueId) {
        return createBundle(uniqueId, null);
    }

    /**
     * A null band leaves the band key out, which makes onCreate open the wizard in creation mode.
     * Otherwise the band is stored as a marshalled byte array under that key.
     */
    public static Bundle createBundle(long uniqueId, ElasticBand band) {
        Bundle args = new Bundle();
        if (band != null) {
            args.putByteArray(BUNDLE_KEY_ELASTIC_BAND, ParcelableUtils.marshall(band));
        }

        args.putLong(BUNDLE_KEY_UNIQUE_ID, uniqueId);

        return args;
    }

    public static Intent newInstance(Bundle args) {
        Intent i = new Intent(MyApplication.getInstance(), ElasticBandWizardActivity.class);
        i.putExtras(args);
        return i;
    }

    @Override
    protected void onSaveInstanceState (Bundle outState) {
        outState.putBoolean("mIsUpdating", mIsUpdating);

        super.onSaveInstanceState(outState);
    }

    /**
     * Restores important members.
     * @param savedInstanceState this field must contain a valid reference
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onCreate, so the restored flag overrides the value derived from
        // the intent.
        mIsUpdating = savedInstanceState.getBoolean("mIsUpdating");

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get arguments from intent
        Bundle args = getIntent().getExtras();
        // Extras are expected to be present, since newInstance attaches the bundle built by
        // createBundle.
        if (args.containsKey(BUNDLE_KEY_ELASTIC_BAND)) {
            mIsUpdating = true;
            mElasticBand = ParcelableUtils.unmarshall(args.getByteArray(BUNDLE_KEY_ELASTIC_BAND), ElasticBand.CREATOR);
        }

        setTitle(getString(R.string.elastic_band));
        setSubtitle(getString(mIsUpdating ? R.string.modification : R.string.creation));
    }

    /**
     * Closes this activity when it is targeted by the event.
     */
    @Subscribe
    public void onEvent(CloseActivitiesEvent event) {
        // Only events naming this activity's simple class name close it; other events are ignored.
        if (event.find(NAME)) {
            LogUtils.LOGD(TAG, "CloseActivitiesEvent received:");
            exit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected WizardActivity.WizardAppearanceType getWizardType() {
        return WizardAppearanceType.VERSION_2;
    }

    protected int getBackActionIconToolbar() {
        return R.drawable.ic_close_tb;
    }

    @Override
    protected WizardActivity.WizardPagerAdapter createAdapter() {
        return new PagerAdapter(this);
    }


    @Override
    protected void doUserAction(int index) {
        // Every index just advances the wizard.
        goNextStep();
    }

    @Override
    protected String getActionName(int index) {
        // Only step 0 has a label, Update when editing and Add when creating; any other index
        // yields null.
        switch (index) {
            case 0:
                return getString(mIsUpdating ? R.string.update : R.string.add);
        }

        return null;
    }

    @Override
    protected boolean isItemMenuOverflowVisible() {
        // Delete is reachable only in edit mode, where mElasticBand is set and deleteBand can read
        // its id.
        return mIsUpdating;
    }

    private class PagerAdapter extends WizardActivity.WizardPagerAdapter {

        PagerAdapter(Context context) {
            super(context);
        }

        /**
         * Position 0 is the only page, and any other position returns null. The step view gets the
         * band (null when creating) and a fixed id, so save() can find it through getStepViewById.
         */
        @Override
        protected View instantiateView(int position) {
            View view = null;

            switch (position) {
                case 0:
                    view = new ElasticBandMainStepView(getContext());
                    ((ElasticBandMainStepView)view).setElasticBand(mElasticBand);
                    view.setId(R.id.elastic_band_main_step);
                    break;
            }

            return view;
        }

        @Override
        public int getCount() {
            // Must match the cases handled in instantiateView.
            return 1;
        }
    }

    private void deleteBand() {
        // Stops early with a no-connection message, before the waiting popup is shown.
        if (!NetworkUtils.isConnectivityAvailable()) {
            showErrorMessage(getString(R.string.no_internet_connection_subtitle));
            return;
        }

        showWaitingPopup();
        // The pending request is kept in the inherited mNetworkPendingGetRequest. Both callbacks
        // dismiss the waiting popup first.
        mNetworkPendingGetRequest = getWebServicesModule().provideRestApiTraining().deleteElasticBand(new RestApiTraining.OnDeleteElasticBandListener() {
            @Override
            public void onResult(RestApiBase.ResultCode resultCode) {
                LogUtils.LOGD(TAG, "Successful to addElasticBand()");
                destroyCurrentDialog();

                // Only SUCCESS counts; any other result code shows the delete-failed message and
                // keeps the wizard open. The posted event carries the band this wizard was opened
                // with.
                if (resultCode == RestApiBase.ResultCode.SUCCESS) {
                    EventBus.getDefault().post(new DeleteElasticBandEvent(mElasticBand));
                    exit();
                } else {
                    showErrorMessage(getString(R.string.delete_elastic_band_failed));
                }
            }

            @Override
            public void onFailure(GenericException exception) {
                LogUtils.LOGE(TAG, "Failed to addElasticBand() " + exception.toString(), exception);
                destroyCurrentDialog();
                showErrorMessage(getString(R.string.delete_elastic_band_failed));
            }
        }, mElasticBand.getId());
    }

    @Override
    protected void save() {
        ElasticBandMainStepView mainStepView = (ElasticBandMainStepView)getStepViewById(R.id.elastic_band_main_step);

        // A missing step view is only logged: no popup is shown and no request is made.
        if (mainStepView == null) {
            LogUtils.LOGE(TAG, "Impossible to save result; step view(s) are null!");
        } else {
            if (!NetworkUtils.isConnectivityAvailable()) {
                showErrorMessage(getString(R.string.no_internet_connection_subtitle));
                return;
            }

            showWaitingPopup();

            // Both branches send the same five values read from the step view. They differ only in
            // the service called, the event posted and the failure message.
            if (!mIsUpdating) {
                mNetworkPendingGetRequest = getWebServicesModule().provideRestApiTraining().addElasticBand(new RestApiTraining.OnAddElasticBandListener() {
                    @Override
                    public void onResult(ElasticBand elasticBand) {
                        LogUtils.LOGD(TAG, "Successful to addElasticBand()");
                        destroyCurrentDialog();

                        // The event carries the band returned by the server, not the values typed
                        // into the step view.
                        EventBus.getDefault().post(new AddElasticBandEvent(elasticBand));
                        exit();
                    }

                    @Override
                    public void onFailure(GenericException exception) {
                        LogUtils.LOGE(TAG, "Failed to addElasticBand() " + exception.toString(), exception);
                        destroyCurrentDialog();
                        showErrorMessage(getString(R.string.add_elastic_band_failed));
                    }
                }, mainStepView.getBandId(), mainStepView.getName(), mainStepView.getDescription(), mainStepView.getColor(), mainStepView.getWeight());

            } else {
                mNetworkPendingGetRequest = getWebServicesModule().provideRestApiTraining().setElasticBand(new RestApiTraining.OnSetElasticBandListener() {
                    @Override
                    public void onResult(ElasticBand elasticBand) {
                        LogUtils.LOGD(TAG, "Successful to setElasticBand()");
                        destroyCurrentDialog();

                        EventBus.getDefault().post(new SetElasticBandEvent(elasticBand));
                        exit();
                    }

                    @Override
                    public void onFailure(GenericException exception) {
                        LogUtils.LOGE(TAG, "Failed to setElasticBand() " + exception.toString(), exception);
                        destroyCurrentDialog();
                        showErrorMessage(getString(R.string.update_elastic_band_failed));
                    }
                }, mainStepView.getBandId(), mainStepView.getName(), mainStepView.getDescription(), mainStepView.getColor(), mainStepView.getWeight());
            }
        }
    }

    @Override
    protected void showOverflowMenu() {
        // The chosen dialog index is mapped to an action; only DELETE is handled, by opening a
        // confirmation dialog.
        new ElasticBandWizardDialogFragment.Builder(this)
                .setOnActionDialogSelectedListener(index -> {
                    ElasticBandWizardDialogFragment.Action action = ElasticBandWizardDialogFragment.getAction(index);

                    switch (action) {
                        case DELETE:
                            AlertDialogFragment.Builder builderConfirmation = new AlertDialogFragment.Builder(ElasticBandWizardActivity.this);
                            // The confirmation is held through a weak reference in
                            // mCurrentDialogFragment. Only the positive button triggers
                            // deleteBand, while No and cancel do nothing.
                            mCurrentDialogFragment = new WeakReference<>(builderConfirmation.setContent(getString(R.string.delete_elastic_band_confirmation))
                                    .setPositiveButtonText(getString(R.string.delete))
                                    .setPositiveButtonTextColor(ContextCompat.getColor(ElasticBandWizardActivity.this, R.color.red))
                                    .setNegativeButtonText(getString(R.string.no))
                                    .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                                        @Override
                                        public void onPositiveClick() {
                                            deleteBand();
                                        }

                                        @Override
                                        public void onNegativeClick() {
                                        }

                                        @Override
                                        public void onCancelClick() {
                                        }
                                    })
                                    .create());

                            break;
                    }
                }).create();
    }
}
