package com.nornetia.ui.event;

/**
 * A code has been read by the scanner
 */
public class CodeReaderEvent {
}
