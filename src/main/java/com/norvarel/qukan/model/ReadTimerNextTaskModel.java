package com.norvarel.qukan.model;

/**
 * The next read timer task: read time seconds split into node steps for amount coins. An id of
 * 0 means no task is left.
 */
public class ReadTimerNextTaskModel {
    public int id;
    public int time;
    public int node;
    public int amount;
}
