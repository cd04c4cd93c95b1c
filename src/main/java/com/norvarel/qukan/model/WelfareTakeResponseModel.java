package com.norvarel.qukan.model;

/**
 * Progress of the read-to-withdraw task: the reading (seconds) done today and the days done,
 * against what the task asks.
 */
public class WelfareTakeResponseModel {
    private boolean is_new_user;
    private int today_time;
    private int days;
    private Task task;

    public boolean getIs_new_user() {
        return is_new_user;
    }

    public int getToday_time() {
        return today_time;
    }

    public int getDays() {
        return days;
    }

    public Task getTask() {
        return task;
    }

    public static class Task {
        private int time;
        private int days;

        public int getTime() {
            return time;
        }

        public int getDays() {
            return days;
        }
    }
}
