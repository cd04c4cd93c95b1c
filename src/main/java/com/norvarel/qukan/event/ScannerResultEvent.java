package com.norvarel.qukan.event;

/**
 * The text a QR scan read, or "destroy" when the scanner closed.
 */
public class ScannerResultEvent {
    private String result;

    public ScannerResultEvent(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
