package com.norvarel.qukan.model.json;

/**
 * Ad cache settings from the cold start response.
 */
public class ADCacheConfigModel {
    public String[] noCacheAD;
    public int expire;
}
