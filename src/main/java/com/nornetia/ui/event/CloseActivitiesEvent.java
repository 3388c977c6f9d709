package com.nornetia.ui.event;

/**
 * Asks the screens whose name is listed to close
 */
public class CloseActivitiesEvent {
    public final long mUniqueId;
    public final String[] mNames;

    public CloseActivitiesEvent(String[] names) {
        this(-1, names);
    }

    public CloseActivitiesEvent(long uniqueId, String[] names) {
        mUniqueId = uniqueId;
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
