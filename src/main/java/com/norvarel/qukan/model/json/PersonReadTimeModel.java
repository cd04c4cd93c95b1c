package com.norvarel.qukan.model.json;

/**
 * The read time entry of the person page.
 */
public class PersonReadTimeModel {
    public int isOpen;
    public String text;
    public String url;
    public String iconUrl;
}
