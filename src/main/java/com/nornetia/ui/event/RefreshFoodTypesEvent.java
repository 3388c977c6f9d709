package com.nornetia.ui.event;

/**
 * The food types have changed
 */
public class RefreshFoodTypesEvent {
}
