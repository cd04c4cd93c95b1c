package com.norvarel.qukan.model;

/**
 * Extra data of a live share, sent with its report.
 */
public class LiveShareExtendDataModel {
    private String domain;
    private String purpose;
    private String domain_group;

    public String getDomain() {
        return domain;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getDomainGroup() {
        return domain_group;
    }
}
