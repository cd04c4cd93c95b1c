package com.norvarel.qukan.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the name/value list a request sends. Values are sent as strings; null is sent as "".
 */
public class ParamsBuilder {

    private final List<Param> pairs = new ArrayList<>();

    public static ParamsBuilder create() {
        return new ParamsBuilder();
    }

    public static ParamsBuilder newBuilder() {
        return create();
    }

    public ParamsBuilder add(String name, Object value) {
        pairs.add(new Param(name, value == null ? "" : String.valueOf(value)));
        return this;
    }

    public ParamsBuilder append(String name, Object value) {
        return add(name, value);
    }

    public ParamsBuilder put(String name, Object value) {
        return add(name, value);
    }

    public List<Param> getPairs() {
        return pairs;
    }

    public List<Param> build() {
        return pairs;
    }

    public static class Param {
        private final String name;
        private final String value;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
