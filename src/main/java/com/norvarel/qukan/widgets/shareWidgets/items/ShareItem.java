/*
 * A parcelable holder for one share entry: its title, text, link, image URL, platform,
 * description, numeric type, an extras Bundle, a tag and selected and enabled flags. Items are
 * filled through the setters or copyFrom, and they cross process or component boundaries through
 * writeToParcel and the CREATOR, which rebuilds them with the protected Parcel constructor. Those
 * two methods must read and write the same fields in the same order.
 */
package com.norvarel.qukan.widgets.shareWidgets.items;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareItem implements Parcelable {

    protected String tag;
    protected String imageUrl;
    protected String title;
    protected String link;
    protected String text;
    protected String platform;
    protected int type;
    protected String description;
    protected Bundle extras;
    protected boolean selected;
    /**
     * Items built with the no-argument constructor start enabled, while the Parcel constructor
     * takes the value from the stream instead.
     */
    protected boolean enabled = true;

    public ShareItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: enabled, title, link, text, imageUrl,
     * extras, platform, description, type, selected, tag. Adding, dropping or reordering a field
     * on one side only would shift every later read onto the wrong value.
     */
    protected ShareItem(Parcel in) {
        // Booleans travel as single bytes, and any nonzero byte reads back as true.
        enabled = in.readByte() != 0;
        title = in.readString();
        link = in.readString();
        text = in.readString();
        imageUrl = in.readString();
        extras = in.readBundle();
        platform = in.readString();
        description = in.readString();
        type = in.readInt();
        selected = in.readByte() != 0;
        tag = in.readString();
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Has the same effect as setEnabled. Both write the one enabled field.
     */
    public void setEnabledFlag(boolean enabledFlag) {
        this.enabled = enabledFlag;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }


    /**
     * A null argument leaves this item untouched. The extras Bundle is assigned by reference, so
     * afterwards both items share one Bundle and a change to it shows in both.
     */
    public void copyFrom(ShareItem item) {
        if (item != null) {
            imageUrl = item.imageUrl;
            title = item.title;
            link = item.link;
            text = item.text;
            platform = item.platform;
            extras = item.extras;
            enabled = item.enabled;
            type = item.type;
            description = item.description;
            selected = item.selected;
            tag = item.tag;
        }
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the contract the Parcel constructor depends on. Each flag is written
        // as 1 or 0 to match the != 0 test on read.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(title);
        dest.writeString(link);
        dest.writeString(text);
        dest.writeString(imageUrl);
        dest.writeBundle(extras);
        dest.writeString(platform);
        dest.writeString(description);
        dest.writeInt(type);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(tag);
    }

    /**
     * Android's Parcelable machinery looks this field up by name to rebuild items, and
     * createFromParcel delegates to the protected constructor.
     */
    public static final Creator<ShareItem> CREATOR = new Creator<ShareItem>() {
        @Override
        public ShareItem createFromParcel(Parcel in) {
            return new ShareItem(in);
        }

        @Override
        public ShareItem[] newArray(int size) {
            // The array comes back filled with nulls. The caller fills in its slots.
            return new ShareItem[size];
        }
    };
}
