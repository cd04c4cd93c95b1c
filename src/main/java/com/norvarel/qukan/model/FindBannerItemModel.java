package com.norvarel.qukan.model;

/**
 * A banner of the discover page. Banners are equal when their ids are.
 */
public class FindBannerItemModel {
    private String id;
    private String image;
    private String url;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FindBannerItemModel)) return false;
        FindBannerItemModel that = (FindBannerItemModel) o;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
