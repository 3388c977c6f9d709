package com.nornetia.ui.event;

/**
 * The user's club athlete account has been activated
 */
public class ClubAthleteActivatedEvent {
}
