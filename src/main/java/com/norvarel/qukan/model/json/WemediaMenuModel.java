package com.norvarel.qukan.model.json;

/**
 * An author category of the author list page.
 */
public class WemediaMenuModel {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
