package com.nornetia.ui.activity.wizard;

import android.os.Bundle;

import com.nornetia.model.GenericItem;
import com.nornetia.model.training.ActivityType;
import com.nornetia.ui.event.SelectActivityTypeEvent;
import com.nornetia.ui.generic.GenericItemsListFragment;
import com.nornetia.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity types that the server lists; choosing one posts SelectActivityTypeEvent and closes
 * the list
 */
public class ActivityTypesFragment extends GenericItemsListFragment {

    /**
     * @param currentActivityTypeId the type chosen so far, or null
     */
    public static Bundle createBundle(String currentActivityTypeId) {
        return GenericItemsListFragment.createBundle(NetworkUtils.getBaseServerUrl("activity_types"), null);
    }

    @Override
    protected void onItemClick(GenericItem item) {
        ActivityType activityType = new ActivityType();
        activityType.id = item.id;
        activityType.title = item.title;
        EventBus.getDefault().post(new SelectActivityTypeEvent(activityType));
        requireActivity().finish();
    }
}
