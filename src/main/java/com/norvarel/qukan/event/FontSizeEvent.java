package com.norvarel.qukan.event;

/**
 * Posted after the font size setting changed; the new size is in the prefs.
 */
public class FontSizeEvent {
}
