/*
 * Plain data holder for reading-duration reward fields, such as coins granted and total reading
 * time.
 */
package com.norvarel.qukan.model;

public class ReadDurationModel {
    public int next_max_gold;  // 	最大可得多少金币
    public int next_grad;
    public int now_grad;
    public int amount;         // 	获得多少金币
    public int total_read_time; // 	累计阅读时间
    public int give_set;
    public int status_code;
}
