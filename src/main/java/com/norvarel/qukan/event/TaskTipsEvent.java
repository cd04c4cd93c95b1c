package com.norvarel.qukan.event;

public class TaskTipsEvent {
    private String tips;
    private int status;
    private boolean task;

    public TaskTipsEvent(String tips, int status, boolean task) {
        this.tips = tips;
        this.status = status;
        this.task = task;
    }

    public String getTips() {
        return tips;
    }

    public int getStatus() {
        return status;
    }

    public boolean isTask() {
        return task;
    }
}
