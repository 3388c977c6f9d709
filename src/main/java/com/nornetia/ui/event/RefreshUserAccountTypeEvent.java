package com.nornetia.ui.event;

/**
 * The account type of the logged user has changed
 */
public class RefreshUserAccountTypeEvent {
}
