package com.nornetia.ui.event;

/**
 * The food categories have changed
 */
public class RefreshFoodCategoriesEvent {
}
