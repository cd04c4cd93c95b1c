package com.norvarel.qukan.model;

import com.norvarel.qukan.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A share asked for by a web page: what to share (type), where (target), its texts and
 * pictures, and the QR codes and water marks to draw on the pictures.
 */
public class WebShareModel {
    private String type;
    private int target;
    private String title;
    private String desc;
    private String url;
    private String icon;
    private String appid;
    private int sys_way;
    private ArrayList<String> pics;
    private List<QRCodeModel> qr_code_models;
    private List<WaterMarkModel> water_mark_models;
    private List<ShareInfoModel> share_info_model_list;

    public static WebShareModel build4JSON(String json) {
        return JsonUtils.fromJson(json, WebShareModel.class);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTarget() {
        return target;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public String getAppid() {
        return appid;
    }

    public boolean isSysWay() {
        return sys_way == 1;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public List<QRCodeModel> getQrCodeModels() {
        return qr_code_models;
    }

    public List<WaterMarkModel> getWaterMarkModels() {
        return water_mark_models;
    }

    public List<ShareInfoModel> getShareInfoModelList() {
        return share_info_model_list;
    }
}
