package com.nornetia.ui.event;

import android.util.SparseArray;

import com.nornetia.ui.dialog.ExtendFiltersBottomSheetDialogFragment;
import com.nornetia.ui.widget.FilterButtonView;

/**
 * A filter of the filters sheet was turned on or off; every filter button of the sheet is given
 */
public class OnFilterItemsChangedEvent {
    public final ExtendFiltersBottomSheetDialogFragment.FilterType mFilterType;
    public final SparseArray<FilterButtonView> mFiltersView;

    public OnFilterItemsChangedEvent(ExtendFiltersBottomSheetDialogFragment.FilterType filterType, SparseArray<FilterButtonView> filtersView) {
        mFilterType = filterType;
        mFiltersView = filtersView;
    }
}
