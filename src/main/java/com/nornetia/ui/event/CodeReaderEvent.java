package com.nornetia.ui.event;

import com.nornetia.ui.codereader.CodeReaderActivity;

/**
 * A code has been read, for the screen of that unique id that asked for that type of scan
 */
public class CodeReaderEvent {
    public final CodeReaderActivity.ScanType mScanType;
    public final long mUniqueIdSrc;
    public final Barcode mBarcode;

    public CodeReaderEvent(CodeReaderActivity.ScanType scanType, long uniqueIdSrc, String content) {
        mScanType = scanType;
        mUniqueIdSrc = uniqueIdSrc;
        mBarcode = new Barcode(content);
    }

    public static class Barcode {
        public final String content;

        Barcode(String content) {
            this.content = content;
        }
    }
}
