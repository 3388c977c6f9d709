package com.nornetia.ui.event;

/**
 * The user must validate his club athlete account
 */
public class ClubAthleteValidationEvent {
}
