/*
 * Charts one body data type at a time: onCreate starts with entry 0 of the type arrays,
 * showBottomSheet offers every type, and saveCurrentTypeImpacted records the chosen one.
 * sendRequest fetches the values of mType for the period, sorts them by date and turns each into a
 * point whose x is its day offset from the earliest value. The key and name arrays are read by the
 * same index, so they must keep the same length and order.
 */
package com.nornetia.ui.chart;

import android.content.Intent;
import android.os.Bundle;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.GenericItem;
import com.nornetia.network.RestApiBase;
import com.nornetia.network.RestApiGeneric;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.dialog.ChartDialogFragment;

import org.joda.time.Days;
import org.joda.time.LocalDate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The logged user's body data of one type (weight at first) over the chosen period, each value on
 * its day, from the first day that has one
 */
public class BodyDataChartActivity extends ChartActivity {

    /**
     * mType is the key sent to the server and mTypeName labels the line; the two always change
     * together.
     */
    private String mType;
    private String mTypeName;

    public static Intent newInstance(long userId) {
        return new Intent(MyApplication.getInstance(), BodyDataChartActivity.class).putExtras(createBundle(new Bundle(), userId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.body_data_measurements));
        mType = getResources().getStringArray(R.array.body_data_type_keys)[0];
        mTypeName = getResources().getStringArray(R.array.body_data_type_names)[0];
        refreshTypeTitleTextView(mTypeName);
        getLogs();
    }

    @Override
    protected void showBottomSheet() {
        String[] keys = getResources().getStringArray(R.array.body_data_type_keys);
        String[] names = getResources().getStringArray(R.array.body_data_type_names);
        ArrayList<ChartDialogFragment.Item> items = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            // The item whose key equals mType is marked as the selected one.
            items.add(new ChartDialogFragment.Item(keys[i], names[i], keys[i].equals(mType)));
        }
        ChartDialogFragment dialog = ChartDialogFragment.newInstance(items);
        dialog.show(getSupportFragmentManager(), ChartDialogFragment.class.getSimpleName());
        mCurrentChartBottomSheetDialog = new WeakReference<>(dialog);
    }

    @Override
    protected void saveCurrentTypeImpacted(ChartDialogFragment.Item item) {
        mType = item.mId;
        mTypeName = item.mName;
    }

    @Override
    protected void sendRequest() {
        mDefaultView.adviseDataTreatment(true);
        // With no period chosen, only the type is sent; with one, both from and to go as local
        // dates, so mDateTo must be set whenever mDateFrom is.
        String url = "bodydata?type=" + mType + (mDateFrom == null ? "" : "&from=" + mDateFrom.toLocalDate() + "&to=" + mDateTo.toLocalDate());
        mNetworkPendingGetRequest = getWebServicesModule().provideRestApiGeneric().getItems(new RestApiGeneric.OnGetItemsListener() {
            @Override
            public void onResult(RestApiBase.ResultCode resultCode, List<GenericItem> items) {
                // The period spinner and the type button are enabled again on both the result and
                // the failure path.
                mStatPeriodsSpinner.setEnabled(true);
                setStatTypeButtonEnable(true);
                if (items.isEmpty()) {
                    showNoDataAvailable();
                    return;
                }
                mDefaultView.adviseDataTreatment(false);
                // The dates are compared as strings, which orders them by day only while they keep
                // a fixed form such as yyyy-MM-dd.
                items.sort(Comparator.comparing(item -> item.date));
                LocalDate first = LocalDate.parse(items.get(0).date);
                ArrayList<Entry> entries = new ArrayList<>();
                for (GenericItem item : items) {
                    // For example, values on the 3rd and the 10th of a month give x values of 0
                    // and 7.
                    entries.add(new Entry(Days.daysBetween(first, LocalDate.parse(item.date)).getDays(), item.value));
                }
                setData(new LineData(addLineDataSet(0, entries, mTypeName)));
                refreshChartDrawCubicCircles(true);
                // The period view starts from the first day that has a value, not from mDateFrom.
                refreshPeriodElementsView(first.toDateTimeAtStartOfDay());
            }

            @Override
            public void onFailure(GenericException exception) {
                mStatPeriodsSpinner.setEnabled(true);
                setStatTypeButtonEnable(true);
                mDefaultView.adviseDataTreatment(false);
                showErrorMessage(exception.getMessage());
            }
        }, url);
    }
}
