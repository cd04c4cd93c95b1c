package com.norvarel.qukan.model;

/**
 * A CDN host (sourceHost) that serves the content of targetHost. Natural order is by weight;
 * two entries are equal when both hosts are.
 */
public class CDN implements Comparable<CDN> {
    private int weight;
    private String sourceHost;
    private String targetHost;
    private boolean failed;

    public CDN(int weight, String sourceHost, String targetHost) {
        this.weight = weight;
        this.sourceHost = sourceHost;
        this.targetHost = targetHost;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getSourceHost() {
        return sourceHost;
    }

    public String getTargetHost() {
        return targetHost;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    @Override
    public int compareTo(CDN o) {
        return weight < o.weight ? -1 : (weight == o.weight ? 0 : 1);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CDN)) return false;
        CDN cdn = (CDN) o;
        return (sourceHost == null ? cdn.sourceHost == null : sourceHost.equals(cdn.sourceHost))
                && (targetHost == null ? cdn.targetHost == null : targetHost.equals(cdn.targetHost));
    }

    @Override
    public int hashCode() {
        return 31 * (sourceHost == null ? 0 : sourceHost.hashCode()) + (targetHost == null ? 0 : targetHost.hashCode());
    }

    @Override
    public String toString() {
        return sourceHost + "->" + targetHost + "(" + weight + (failed ? ",failed)" : ")");
    }
}
