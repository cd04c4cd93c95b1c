package com.norvarel.qukan.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a read time report: the coins of the task just done, the next task and the read
 * config.
 */
public class ReadTimerReportModel {
    @SerializedName("curr_task")
    public ReadTimerNextTaskModel currTaskModel;
    @SerializedName("next_task")
    public ReadTimerNextTaskModel nextTask;
    @SerializedName("read_config")
    public ReadTimerReadConfigModel readConfigModel;

    public ReadTimerNextTaskModel getNextTask() {
        return nextTask;
    }
}
