package com.norvarel.qukan.model;

public class GuidModel {
    private String guide;

    public String getGuide() {
        return guide;
    }
}
