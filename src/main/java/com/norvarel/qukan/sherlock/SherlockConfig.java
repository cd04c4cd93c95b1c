/*
 * Holds one immutable set of on/off switches that SherlockMonitor reads to decide which probes to
 * install, built through the nested Builder, where every switch starts off. The Builder collects
 * values with chained setters, and build passes them all to the constructor in its parameter
 * order; after that the values can only be read through the getters. Every switch is a plain
 * boolean, so the constructor's argument order is the only thing tying each value to its field.
 */
package com.norvarel.qukan.sherlock;

public class SherlockConfig {

    /**
     * Master switch; SherlockMonitor reads it only when choosing between the real trace tracker
     * and the no-op one.
     */
    private final boolean enabled;
    private final boolean stuckMonitor;
    private final boolean frameTrack;
    private final boolean activityTrack;
    /**
     * Gates both the resource overlay and strict mode in SherlockMonitor; the cpu, gpu, memory and
     * strictMode switches have no effect there unless this one is also on.
     */
    private final boolean hardwareMonitor;
    private final boolean networkTrack;
    private final boolean ioTrack;
    private final boolean cpuTrack;
    private final boolean gpuTrack;
    private final boolean memoryTrack;
    /**
     * Besides logging the captured thread's stack on each detector sample, this makes
     * SherlockMonitor create a stuck detector and try to add the stuck counter overlay.
     */
    private final boolean stackTrace;
    private final boolean durationReport;
    private final boolean anrTrack;
    private final boolean leakTrack;
    private final boolean fpsTrack;
    /**
     * Applied only when hardwareMonitor is also on.
     */
    private final boolean strictMode;
    private final boolean traceLog;

    /**
     * The parameter order differs from the field order: stackTrace comes fifth, right after
     * activityTrack, while its field is declared later. Any new switch must go in the same
     * position here and in Builder.build, since swapping two boolean arguments still compiles.
     */
    public SherlockConfig(boolean enabled
            , boolean stuckMonitor
            , boolean frameTrack
            , boolean activityTrack
            , boolean stackTrace
            , boolean hardwareMonitor
            , boolean networkTrack
            , boolean ioTrack
            , boolean cpuTrack
            , boolean gpuTrack
            , boolean memoryTrack
            , boolean durationReport
            , boolean anrTrack
            , boolean leakTrack
            , boolean fpsTrack
            , boolean strictMode
            , boolean traceLog) {

        this.enabled = enabled;
        this.stuckMonitor = stuckMonitor;
        this.frameTrack = frameTrack;
        this.activityTrack = activityTrack;
        this.hardwareMonitor = hardwareMonitor;
        this.networkTrack = networkTrack;
        this.ioTrack = ioTrack;
        this.cpuTrack = cpuTrack;
        this.gpuTrack = gpuTrack;
        this.memoryTrack = memoryTrack;
        this.stackTrace = stackTrace;
        this.durationReport = durationReport;
        this.anrTrack = anrTrack;
        this.leakTrack = leakTrack;
        this.fpsTrack = fpsTrack;
        this.strictMode = strictMode;
        this.traceLog = traceLog;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isStuckMonitor() {
        return stuckMonitor;
    }

    public boolean isFrameTrack() {
        return frameTrack;
    }

    public boolean isActivityTrack() {
        return activityTrack;
    }

    public boolean isHardwareMonitor() {
        return hardwareMonitor;
    }

    public boolean isNetworkTrack() {
        return networkTrack;
    }

    public boolean isIoTrack() {
        return ioTrack;
    }

    public boolean isCpuTrack() {
        return cpuTrack;
    }

    public boolean isGpuTrack() {
        return gpuTrack;
    }

    public boolean isMemoryTrack() {
        return memoryTrack;
    }

    public boolean isStackTrace() {
        return stackTrace;
    }

    public boolean isStrictMode() {
        return strictMode;
    }

    public boolean isDurationReport() {
        return durationReport;
    }

    public boolean isAnrTrack() {
        return anrTrack;
    }

    public boolean isLeakTrack() {
        return leakTrack;
    }

    public boolean isFpsTrack() {
        return fpsTrack;
    }

    public boolean isTraceLog() {
        return traceLog;
    }

    /**
     * 用于创建SherlockConfig
     */
    public static class Builder {

        /**
         * Every switch defaults to false, so a Builder with no setter calls produces a config that
         * turns everything off, including the master switch.
         */
        private boolean enabled = false;
        private boolean stuckMonitor = false;
        private boolean frameTrack = false;
        private boolean activityTrack = false;
        private boolean stackTrace = false;
        private boolean hardwareMonitor = false;
        private boolean networkTrack = false;
        private boolean ioTrack = false;
        private boolean cpuTrack = false;
        private boolean gpuTrack = false;
        private boolean memoryTrack = false;
        private boolean durationReport = false;
        private boolean anrTrack = false;
        private boolean leakTrack = false;
        private boolean fpsTrack = false;
        private boolean strictMode = false;
        private boolean traceLog = false;


        public Builder() {
        }

        /**
         * Each with-method overwrites one switch and returns this same builder so calls can be
         * chained; calling a setter twice keeps the last value.
         */
        public Builder withEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder withStuckMonitor(boolean stuckMonitor) {
            this.stuckMonitor = stuckMonitor;
            return this;
        }

        public Builder withFrameTrack(boolean frameTrack) {
            this.frameTrack = frameTrack;
            return this;
        }

        public Builder withActivityTrack(boolean activityTrack) {
            this.activityTrack = activityTrack;
            return this;
        }

        public Builder withHardwareMonitor(boolean hardwareMonitor) {
            this.hardwareMonitor = hardwareMonitor;
            return this;
        }

        public Builder withNetworkTrack(boolean networkTrack) {
            this.networkTrack = networkTrack;
            return this;
        }

        public Builder withIoTrack(boolean ioTrack) {
            this.ioTrack = ioTrack;
            return this;
        }

        public Builder withCpuTrack(boolean cpuTrack) {
            this.cpuTrack = cpuTrack;
            return this;
        }

        public Builder withGpuTrack(boolean gpuTrack) {
            this.gpuTrack = gpuTrack;
            return this;
        }

        public Builder withMemoryTrack(boolean memoryTrack) {
            this.memoryTrack = memoryTrack;
            return this;
        }

        public Builder withStackTrace(boolean stackTrace) {
            this.stackTrace = stackTrace;
            return this;
        }

        public Builder withDurationReport(boolean durationReport) {
            this.durationReport = durationReport;
            return this;
        }

        public Builder withAnrTrack(boolean anrTrack) {
            this.anrTrack = anrTrack;
            return this;
        }

        public Builder withLeakTrack(boolean leakTrack) {
            this.leakTrack = leakTrack;
            return this;
        }

        public Builder withFpsTrack(boolean fpsTrack) {
            this.fpsTrack = fpsTrack;
            return this;
        }

        public Builder withStrictMode(boolean strictMode) {
            this.strictMode = strictMode;
            return this;
        }

        public Builder withTraceLog(boolean traceLog) {
            this.traceLog = traceLog;
            return this;
        }

        /**
         * Can be called more than once; each call copies the current values into a new
         * SherlockConfig, so later setter calls do not change configs already built.
         */
        public SherlockConfig build() {
            return new SherlockConfig(enabled
                    , stuckMonitor
                    , frameTrack
                    , activityTrack
                    , stackTrace
                    , hardwareMonitor
                    , networkTrack
                    , ioTrack
                    , cpuTrack
                    , gpuTrack
                    , memoryTrack
                    , durationReport
                    , anrTrack
                    , leakTrack
                    , fpsTrack
                    , strictMode
                    , traceLog
            );
        }
    }
}
