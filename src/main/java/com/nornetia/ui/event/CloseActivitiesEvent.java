package com.nornetia.ui.event;

/**
 * Asks the screens whose name is listed to close
 */
public class CloseActivitiesEvent {
    public final long mUniqueId;
    public final String[] mNames;
    /** The item that the screens to close show, or null for every screen of those names */
    public final String mItemId;

    public CloseActivitiesEvent(String[] names) {
        this(-1, names);
    }

    public CloseActivitiesEvent(long uniqueId, String[] names) {
        this(uniqueId, null, names);
    }

    public CloseActivitiesEvent(long uniqueId, String itemId, String[] names) {
        mUniqueId = uniqueId;
        mItemId = itemId;
        mNames = names;
    }

    /**
     * @return true if the screen of that name must close
     */
    public boolean find(String name) {
        for (String current : mNames) {
            if (current.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
