package com.nornetia.ui.event;

/**
 * The user's email address has been activated
 */
public class EmailActivatedEvent {
}
