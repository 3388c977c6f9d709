/*
 * Builds a scrolling column of toggle buttons, one for each Equipment or Muscle value depending on
 * the type in the arguments, with a no-equipment button first for the equipment type. The on and
 * enabled states start from the Builder's string lists, matched against each value's default
 * string value. mFiltersView holds every button under its index, or under -1 for the no-equipment
 * button, and is posted with the type on EventBus whenever a value button changes. Turning a value
 * on clears no-equipment, and turning no-equipment on clears the enabled values.
 */
package com.nornetia.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.nornetia.R;
import com.nornetia.model.Equipment;
import com.nornetia.model.Muscle;
import com.nornetia.model.ValueEnum;
import com.nornetia.ui.event.OnFilterItemsChangedEvent;
import com.nornetia.ui.widget.FilterButtonView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * A sheet of filters, the equipment or the muscles, each turned on or off. Every change is posted
 * as an OnFilterItemsChangedEvent with all the filter buttons.
 */
public class ExtendFiltersBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";
    private static final String KEY_DISABLE_DATA = "disable_data";
    private static final String KEY_NO_EQUIPMENT_ENABLE = "no_equipment_enable";
    private static final String KEY_NO_EQUIPMENT = "no_equipment";

    public enum FilterType {
        EXERCISE_PROFILE_EQUIPMENTS,
        EXERCISE_PROFILE_PRIMARY_MUSCLES,
        EXERCISE_PROFILE_SECONDARY_MUSCLES
    }

    private final SparseArray<FilterButtonView> mFiltersView = new SparseArray<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // valueOf throws NullPointerException when setType was never called, because the name is
        // then null.
        FilterType type = FilterType.valueOf(args.getString(KEY_TYPE));
        ArrayList<String> data = args.getStringArrayList(KEY_DATA);
        ArrayList<String> disableData = args.getStringArrayList(KEY_DISABLE_DATA);
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels, not dp.
        list.setPadding(48, 24, 48, 24);

        // The "no equipment" filter turns every equipment off; its tag is none
        FilterButtonView noEquipment = new FilterButtonView(requireContext());
        if (type == FilterType.EXERCISE_PROFILE_EQUIPMENTS) {
            noEquipment.setText(R.string.exercise_no_equipment);
            noEquipment.setChecked(args.getBoolean(KEY_NO_EQUIPMENT));
            noEquipment.setEnabled(args.getBoolean(KEY_NO_EQUIPMENT_ENABLE));
            // Key -1 keeps it apart from the value buttons, which use 0 to n-1.
            mFiltersView.put(-1, noEquipment);
            list.addView(noEquipment);
        }
        // Both muscle types use the same Muscle values; only the equipment type differs.
        ValueEnum[] items = type == FilterType.EXERCISE_PROFILE_EQUIPMENTS ? Equipment.values() : Muscle.values();
        for (int i = 0; i < items.length; i++) {
            FilterButtonView button = new FilterButtonView(requireContext());
            button.setText(items[i].toString());
            button.setTag(items[i]);
            // A value is on when its default string value is in data; null data leaves every value
            // off, and null disableData leaves every value enabled.
            button.setChecked(data != null && data.contains(items[i].getDefaultStringValue()));
            button.setEnabled(disableData == null || !disableData.contains(items[i].getDefaultStringValue()));
            button.setOnCheckedChangeListener((view, isChecked) -> {
                if (isChecked) {
                    noEquipment.setChecked(false);
                }
                // Posted on every change of a value button, on or off; the no-equipment button
                // posts nothing itself.
                EventBus.getDefault().post(new OnFilterItemsChangedEvent(type, mFiltersView));
            });
            // The key is the position in items, which the no-equipment loop uses to find each
            // button.
            mFiltersView.put(i, button);
            list.addView(button);
        }
        noEquipment.setOnCheckedChangeListener((view, isChecked) -> {
            // isChecked in the loop condition means turning no-equipment off changes nothing. Each
            // enabled button ends off; a disabled one keeps its state, so a disabled, checked
            // button stays checked.
            for (int i = 0; isChecked && i < items.length; i++) {
                mFiltersView.get(i).setChecked(mFiltersView.get(i).isChecked() && !mFiltersView.get(i).isEnabled());
            }
        });
        // A ScrollView lets a long list of values fit.
        ScrollView root = new ScrollView(requireContext());
        root.addView(list);
        return root;
    }

    public static class Builder {
        private final Context mContext;
        private final Bundle mArgs = new Bundle();

        /**
         * @param context the FragmentActivity that shows the sheet
         */
        public Builder(Context context) {
            mContext = context;
        }

        public Builder setType(FilterType type) {
            // Stored by name; onCreateView turns it back with valueOf.
            mArgs.putString(KEY_TYPE, type.name());
            return this;
        }

        /**
         * @param data the string values of the filters that are on
         */
        public Builder setData(ArrayList<String> data) {
            mArgs.putStringArrayList(KEY_DATA, data);
            return this;
        }

        /**
         * @param disableData the string values of the filters that can't be changed; null for none
         */
        public Builder setDisableData(ArrayList<String> disableData) {
            mArgs.putStringArrayList(KEY_DISABLE_DATA, disableData);
            return this;
        }

        public Builder setNoEquipmentEnable(boolean enable) {
            mArgs.putBoolean(KEY_NO_EQUIPMENT_ENABLE, enable);
            return this;
        }

        public Builder setNoEquipment(boolean noEquipment) {
            mArgs.putBoolean(KEY_NO_EQUIPMENT, noEquipment);
            return this;
        }

        /**
         * Builds the sheet and shows it
         */
        public ExtendFiltersBottomSheetDialogFragment create() {
            ExtendFiltersBottomSheetDialogFragment dialog = new ExtendFiltersBottomSheetDialogFragment();
            dialog.setArguments(mArgs);
            // Shown with the same commit and fallback as the alerts.
            return AlertDialogFragment.show(mContext, dialog);
        }
    }
}
