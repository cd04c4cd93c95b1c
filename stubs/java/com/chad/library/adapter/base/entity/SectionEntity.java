// Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library): a list row that is either a section header or an item. Not the vendor's code.
package com.chad.library.adapter.base.entity;

public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(T t) {
        this.t = t;
    }

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }
}
