package com.norvarel.qukan.model;

/**
 * A share platform button of the share config. Buttons are equal when their ids are.
 */
public class ShareBtnItem {
    private int id;
    private String name;
    private int is_show;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getIsShow() {
        return is_show;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ShareBtnItem)) return false;
        return id == ((ShareBtnItem) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
