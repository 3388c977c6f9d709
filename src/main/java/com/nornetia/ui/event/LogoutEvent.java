package com.nornetia.ui.event;

/**
 * The user asks to log out
 */
public class LogoutEvent {
}
