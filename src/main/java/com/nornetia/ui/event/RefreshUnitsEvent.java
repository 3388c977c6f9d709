package com.nornetia.ui.event;

/**
 * The units in which weights and distances are shown have changed
 */
public class RefreshUnitsEvent {
}
