package com.norvarel.qukan.utils.ad;

/**
 * Who serves an ad, from ADSADModel's ad_type: the ad server's own creative (1) or Baidu (2).
 */
public enum AdType {
    Own, BaiDu;

    public static AdType parseByType(int type) {
        return type == 2 ? BaiDu : Own;
    }
}
