/*
 * Holds the identifiers of one ad report (slot, ad id, pvid, union and a list of r_imps strings)
 * and converts them to and from a flat JSONObject keyed by the KEY_ constants. fromJson reads back
 * the same keys that toJson writes.
 */
package com.norvarel.qukan.utils.ad;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdReportData {

    public static final String KEY_PVID = "pvid";
    public static final String KEY_ADID = "adid";
    public static final String KEY_SLOT = "slot";
    public static final String KEY_UNION = "union";
    public static final String KEY_R_IMPS = "r_imps";

    public static final String KEY_SHOW = "show";
    public static final String KEY_CLICK = "click";
    public static final String KEY_DOWNLOAD = "download";

    private String adId;
    private String slot;
    private String pvId;
    private String union;
    private String[] rImps;

    public AdReportData(String slot, String adId, String pvId, String union, String[] rImps) {
        this.adId = adId;
        this.slot = slot;
        this.pvId = pvId;
        this.union = union;
        this.rImps = rImps;
    }

    /**
     * Scalar fields go in as given; with org.json a null value removes the key instead of storing
     * it. r_imps is always written, as an empty array when rImps is null or has no elements.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject rst = new JSONObject();
        rst.put(KEY_SLOT, slot);
        rst.put(KEY_ADID, adId);
        rst.put(KEY_PVID, pvId);
        rst.put(KEY_UNION, union);
        JSONArray imps = new JSONArray();
        if (rImps != null && rImps.length > 0) {
            for (String imp : rImps) {
                imps.put(imp);
            }
        }
        rst.put(KEY_R_IMPS, imps);
        return rst;
    }

    /**
     * Missing keys come back as empty strings through optString, not as null. An absent or empty
     * r_imps array yields a null rImps, so an object built with an empty array reads back with
     * null; each element is read with optString, so non-string elements come back as their string
     * form.
     */
    public static AdReportData fromJson(JSONObject source) {
        String slot = source.optString(KEY_SLOT);
        String adId = source.optString(KEY_ADID);
        String pvId = source.optString(KEY_PVID);
        String union = source.optString(KEY_UNION);

        String[] rImps = null;
        JSONArray array = source.optJSONArray(KEY_R_IMPS);
        if (array != null && array.length() > 0) {
            int count = array.length();
            rImps = new String[count];
            for (int i = 0; i < count; ++i) {
                rImps[i] = array.optString(i);
            }
        }
        return new AdReportData(slot, adId, pvId, union, rImps);
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getSlot() {
        return slot;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public String getPvId() {
        return pvId;
    }

    public void setPvId(String pvId) {
        this.pvId = pvId;
    }

    public String getUnion() {
        return union;
    }

    public void setUnion(String union) {
        this.union = union;
    }

    public String[] getRImps() {
        return rImps;
    }

    public void setRImps(String[] rImps) {
        this.rImps = rImps;
    }
}
