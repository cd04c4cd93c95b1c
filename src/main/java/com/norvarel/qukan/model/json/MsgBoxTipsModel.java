package com.norvarel.qukan.model.json;

public class MsgBoxTipsModel {
    public String msg;
    public String url;
}
