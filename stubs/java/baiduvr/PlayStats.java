// Stand-in for the Baidu VR player SDK (baiduvr): gathers one playback's figures and, on report(), writes them to the log; nothing is sent. Not the vendor's code.
package baiduvr;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlayStats {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private int bufferingCount;
    private int seekCount;
    private int pauseCount;
    private int sampleCount;

    private void put(String name, Object value) {
        synchronized (values) {
            values.put(name, value);
        }
    }

    public void setActivity(Activity activity) { put("activity", activity == null ? null : activity.getClass().getName()); }
    public void setUseStartTime(long value) { put("useStartTime", value); }
    public void setLoadCost(long value) { put("loadCost", value); }
    public void setVideoDuration(int value) { put("videoDuration", value); }
    public void setVideoWidth(int value) { put("videoWidth", value); }
    public void setVideoHeight(int value) { put("videoHeight", value); }
    public void setErrorWhat(int value) { put("errorWhat", value); }
    public void setErrorExtra(int value) { put("errorExtra", value); }
    public void setHttpUrl(String value) { put("httpUrl", value); }
    public void setHttpCode(int value) { put("httpCode", value); }
    public void setHttpError(int value) { put("httpError", value); }
    public void setTcpError(int value) { put("tcpError", value); }
    public void setTcpFamily(int value) { put("tcpFamily", value); }
    public void setServerIp(String value) { put("serverIp", value); }
    public void setServerPort(int value) { put("serverPort", value); }
    public void setSeekCost(long value) { put("seekCost", value); }
    public void setSeekLoadCost(long value) { put("seekLoadCost", value); }
    public void setBufferCost(long value) { put("bufferCost", value); }
    public void setDecodeError(int value) { put("decodeError", value); }
    public void setDecoderInfo(int value) { put("decoderInfo", value); }
    public void setRestart(boolean value) { put("restart", value); }
    public void setDurationOfUse(long value) { put("durationOfUse", value); }
    public void setPlayProgress(float value) { put("playProgress", value); }
    public void setStopType(int value) { put("stopType", value); }
    public void setAvgFps(float value) { put("avgFps", value); }
    public void setVideoName(String value) { put("videoName", value); }
    public void setVideoUri(String value) { put("videoUri", value); }
    public void setPlayerType(int value) { put("playerType", value); }
    public void setViewType(int value) { put("viewType", value); }
    public void setInteractiveMode(int value) { put("interactiveMode", value); }
    public void setDisplayMode(int value) { put("displayMode", value); }
    public void setPlayCount(int value) { put("playCount", value); }
    public void setSourceType(int value) { put("sourceType", value); }
    public void setPlayingTime(long value) { put("playingTime", value); }

    public void countBuffering() { bufferingCount++; }
    public void countSeek() { seekCount++; }
    public void countPause() { pauseCount++; }

    /** Called from a timer thread; the latest figures are kept. */
    public void addSample(long tcpSpeed, long bitRate, float outputFps, float decodeFps, float renderFps,
                          float renderLoopTime) {
        sampleCount++;
        put("tcpSpeed", tcpSpeed);
        put("bitRate", bitRate);
        put("outputFps", outputFps);
        put("decodeFps", decodeFps);
    }

    public void report() {
        String text;
        synchronized (values) {
            text = values + " buffering=" + bufferingCount + " seeks=" + seekCount + " pauses=" + pauseCount
                    + " samples=" + sampleCount;
        }
        VrLog.print(1, "PlayStats", text);
    }
}
