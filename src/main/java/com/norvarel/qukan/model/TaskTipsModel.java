package com.norvarel.qukan.model;

public class TaskTipsModel {
    public String tip;
}
