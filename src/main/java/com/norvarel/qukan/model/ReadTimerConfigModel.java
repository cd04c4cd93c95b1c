package com.norvarel.qukan.model;

import com.google.gson.annotations.SerializedName;

/**
 * The read timer config: read limits and the current article and video tasks.
 */
public class ReadTimerConfigModel {
    @SerializedName("read_config")
    public ReadTimerReadConfigModel readConfigModel;
    @SerializedName("task")
    public TaskModel readTimerTaskModel;

    public static class TaskModel {
        @SerializedName("article")
        public TaskItem articleModel;
        @SerializedName("video")
        public TaskItem videoModel;
    }

    /**
     * time seconds split into node steps for amount coins; a next_task of 0 means this was the
     * last task.
     */
    public static class TaskItem {
        public int time;
        public int node;
        public int amount;
        @SerializedName("next_task")
        public int nextTask;
    }
}
