package com.nornetia.ui.event;

/**
 * The capture screen has closed: the code reader that started it closes too
 */
public class CloseCodeReaderEvent {
}
