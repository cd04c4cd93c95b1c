package com.norvarel.qukan.model;

/**
 * Reply to an image upload: the url of the stored image.
 */
public class UploadImageModel {
    private String url;

    public String getUrl() {
        return url;
    }
}
