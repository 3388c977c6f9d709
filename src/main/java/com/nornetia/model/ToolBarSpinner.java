package com.nornetia.model;

/**
 * An entry of a toolbar's spinner: the view it shows, its title and its icon
 */
public class ToolBarSpinner {
    public final int id;
    public final String title;
    public final int iconResId;

    public ToolBarSpinner(int id, String title, int iconResId) {
        this.id = id;
        this.title = title;
        this.iconResId = iconResId;
    }

    @Override
    public String toString() {
        return title;
    }
}
