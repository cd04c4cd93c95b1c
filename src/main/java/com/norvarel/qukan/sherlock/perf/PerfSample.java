/*
 * Captures snapshots of elapsed time, process and system CPU ticks, PSS and a running frame count,
 * and derives rates by comparing two snapshots. Loading the class posts a Choreographer callback
 * that re-posts itself on every frame, so the count covers only frames since class initialization.
 * Callers take an earlier and a later sample and pass both to the comparison methods.
 */
package com.norvarel.qukan.sherlock.perf;

import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.view.Choreographer;

public class PerfSample {
    /**
     * Incremented on the Choreographer's thread and read by capture on the caller's thread without
     * synchronization; it stays 0 below API 16.
     */
    private static long frameCount = 0;

    private static final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @RequiresApi(api = 16)
        @Override
        public void doFrame(long frameTimeNanos) {
            frameCount++;
            Choreographer.getInstance().postFrameCallback(this);
        }
    };

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }

    static long getFrameCount() {
        return frameCount;
    }

    public static PerfSample capture() {
        PerfSample sample = new PerfSample();
        sample.elapsedRealtime = SystemClock.elapsedRealtime();
        sample.processCpuTime = SystemStats.getProcessCpuTime();
        sample.totalCpuTime = SystemStats.getTotalCpuTime();
        sample.pssKb = SystemStats.getPss(null);
        sample.frames = getFrameCount();
        return sample;
    }

    /**
     * Fields not requested keep 0, so comparing such samples gives 0 deltas, and cpuUsageRatio
     * over two samples without CPU data computes 0/0, giving NaN.
     */
    public static PerfSample captureSelective(boolean needCpu, boolean needFrames, boolean needPss) {
        PerfSample sample = new PerfSample();
        sample.elapsedRealtime = SystemClock.elapsedRealtime();
        if (needCpu) {
            sample.processCpuTime = SystemStats.getProcessCpuTime();
            sample.totalCpuTime = SystemStats.getTotalCpuTime();
        }
        if (needPss) {
            sample.pssKb = SystemStats.getPss(null);
        }
        if (needFrames) {
            sample.frames = getFrameCount();
        }

        return sample;
    }

    public long elapsedRealtime;
    public long processCpuTime;
    public long totalCpuTime;
    public int pssKb;
    public long frames;

    public static int framesPerSecond(PerfSample earlier, PerfSample later) {
        // Example: earlier at 1000 ms with 100 frames and later at 3000 ms with 220 frames gives 120 / 2 s
        // = 60. A zero or negative interval returns 1.
        float timeSeconds = (later.elapsedRealtime - earlier.elapsedRealtime) / 1000f;
        return timeSeconds <= 0 ? 1 : (int)((later.frames - earlier.frames) / timeSeconds);
    }

    public static float cpuUsageRatio(PerfSample earlier, PerfSample later) {
        // Process ticks over total ticks in the interval: 50 process ticks against 1000 total
        // gives 0.05. Equal totals divide by zero.
        return (float)(later.processCpuTime - earlier.processCpuTime) / (later.totalCpuTime - earlier.totalCpuTime);
    }

    public static int pssDelta(PerfSample earlier, PerfSample later) {
        // Absolute change, so growth and shrinkage look alike: 50000 kB then 48000 kB gives 2000.
        return Math.abs(later.pssKb - earlier.pssKb);
    }
}
