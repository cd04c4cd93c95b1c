package com.norvarel.qukan.model;

/**
 * A host of the global config whose https access is checked.
 */
public class HttpsConfigModel {
    public String host;
    public String url;
}
