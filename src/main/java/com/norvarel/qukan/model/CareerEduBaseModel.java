package com.norvarel.qukan.model;

/**
 * One choice of the education or career picker.
 */
public class CareerEduBaseModel {
    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
