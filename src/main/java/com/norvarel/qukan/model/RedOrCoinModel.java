package com.norvarel.qukan.model;

/**
 * A queued red envelope (type 200) or coin gift (type 201). Two models are equal when their ids
 * are, so one built from an id alone removes the queued one.
 */
public class RedOrCoinModel {
    private String id;
    private String desc;
    private int type;

    public RedOrCoinModel(String id) {
        this.id = id;
    }

    public RedOrCoinModel(String id, String desc, int type) {
        this.id = id;
        this.desc = desc;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getDesc() {
        return desc;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RedOrCoinModel)) return false;
        RedOrCoinModel that = (RedOrCoinModel) o;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
