package com.norvarel.qukan.lib.http.config;

public class ClientConfig {

    private final String name;

    public ClientConfig(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
