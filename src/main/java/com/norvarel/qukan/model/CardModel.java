package com.norvarel.qukan.model;

import java.util.Date;

/**
 * An activity or recall card. The server fields are followed by the local state that is kept
 * in the database (memberId, isRead, localCount, lastShowTime, showTime).
 */
public class CardModel {
    public String id;
    public String title;
    public String pic;
    public String url;
    public String start_time;
    public String end_time;
    public int interval;
    public int force_pop;
    public int show_num;
    public String card_position;
    public int cardType;
    public DescriptionBean description;
    public MemberBean member;

    public String memberId;
    public boolean isRead;
    public int localCount;
    public Date lastShowTime;
    public String showTime;

    /** A card is the same card as a stored one when their ids match (CardManager merges by indexOf). */
    @Override
    public boolean equals(Object o) {
        return o instanceof CardModel && java.util.Objects.equals(id, ((CardModel) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    public static class DescriptionBean {
        public String act_small;
        public String act_big;
        public String button;
    }

    public static class MemberBean {
        public String nickname;
        public String avatar;
    }
}
