package com.norvarel.qukan.sherlock.monitor;

import android.os.Handler;
import android.os.Looper;

import com.norvarel.qukan.sherlock.SherlockConfig;
import com.norvarel.qukan.sherlock.perf.PerfSample;
import com.norvarel.qukan.sherlock.perf.Reporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 每秒采样一次内存(PSS)、帧率和CPU占用，交给监听者并上报
 */
public class ResourceMonitor implements Runnable {

    private static final long INTERVAL = 1000L;

    private final Reporter reporter;
    private final SherlockConfig config;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ResourceListener listener;
    private PerfSample last;

    private ResourceMonitor(Reporter reporter, SherlockConfig config) {
        this.reporter = reporter;
        this.config = config;
    }

    /**
     * Null when the config tracks none of CPU, memory or frames.
     */
    public static ResourceMonitor create(Reporter reporter, SherlockConfig config) {
        if (!config.isCpuTrack() && !config.isMemoryTrack() && !config.isFpsTrack()) {
            return null;
        }
        return new ResourceMonitor(reporter, config);
    }

    /**
     * Starts sampling for the listener; null stops it.
     */
    public void attach(ResourceListener listener) {
        this.listener = listener;
        handler.removeCallbacks(this);
        if (listener != null) {
            last = capture();
            handler.postDelayed(this, INTERVAL);
        }
    }

    private PerfSample capture() {
        return PerfSample.captureSelective(config.isCpuTrack(), config.isFpsTrack(), config.isMemoryTrack());
    }

    @Override
    public void run() {
        if (listener == null) {
            return;
        }
        PerfSample sample = capture();
        int fps = PerfSample.framesPerSecond(last, sample);
        float cpu = config.isCpuTrack() ? PerfSample.cpuUsageRatio(last, sample) : 0f;
        last = sample;
        listener.onResourceSample(sample.pssKb, fps, cpu);
        if (reporter != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("pss", sample.pssKb);
            params.put("fps", fps);
            params.put("cpu", cpu);
            reporter.report(10006, params);
        }
        handler.postDelayed(this, INTERVAL);
    }

    public interface ResourceListener {
        void onResourceSample(int pssKb, int fps, float cpu);
    }
}
