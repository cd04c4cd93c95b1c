/*
 * Carries one statistics record as immutable fields and flattens it to a map for logging. Callers
 * fill a StatEventBuilder, whose constructor requires cmd, action and metric while the rest stay
 * optional, then build() copies it into a StatEvent; toMap() produces the key-value form that
 * StatReporter2 hands to EventLogger. The builder's setters and build() are package-private, so
 * only code in this package can finish an event.
 */
package com.norvarel.qukan.stats;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class StatEvent {

    private final int cmd;

    private final int action;

    private final int metric;

    private final String extra;

    private final int tCmd;

    private final String channel;

    private final String selectedId;

    private final long useTime;

    private final int source;

    private final boolean status;

    /**
     * TextUtils.isEmpty treats null and "" alike, so channel, selectedId and extra are never null
     * afterwards; numeric fields left unset stay 0 and status stays false.
     */
    private StatEvent(StatEventBuilder b) {
        this.cmd = b.cmd;
        this.action = b.action;
        this.metric = b.metric;
        this.tCmd = b.tCmd;
        this.channel = TextUtils.isEmpty(b.channel) ? "" : b.channel;
        this.useTime = b.useTime;
        this.selectedId = TextUtils.isEmpty(b.selectedId) ? "" : b.selectedId;
        this.source = b.source;
        this.status = b.status;
        this.extra = TextUtils.isEmpty(b.extra) ? "" : b.extra;
    }

    public int getCmd() {
        return cmd;
    }

    public long getUseTime() {
        return useTime;
    }

    public String getChannel() {
        return channel;
    }

    public int getTCmd() {
        return tCmd;
    }

    public int getAction() {
        return action;
    }

    public int getMetric() {
        return metric;
    }

    public String getSelectedId() {
        return selectedId;
    }

    public int getSource() {
        return source;
    }

    /**
     * Returns the same field as getSelectedId.
     */
    public String getSelectedIdValue() {
        return selectedId;
    }

    public boolean isStatus() {
        return status;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Ten entries fit within capacity 16 at HashMap's default 0.75 load factor (threshold 12), so
     * no resize occurs. Values are boxed: useTime as Long, the other numbers as Integer, and
     * status as 1 or 0 instead of a Boolean, so status true gives "status" mapped to 1.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> contentMap = new HashMap<>(16);
        contentMap.put("cmd", cmd);
        contentMap.put("action", action);
        contentMap.put("metric", metric);
        contentMap.put("tCmd", tCmd);
        contentMap.put("channel", channel);
        contentMap.put("useTime", useTime);
        contentMap.put("selectedId", selectedId);
        contentMap.put("source", source);
        contentMap.put("status", status ? 1 : 0);
        contentMap.put("extra", extra);
        return contentMap;
    }

    public static class StatEventBuilder {

        private final int cmd;

        private final int action;

        private final int metric;

        private String channel;

        private String selectedId;

        private int tCmd;

        private long useTime;

        private int source;

        private boolean status;

        private String extra;

        public StatEventBuilder(int cmd, int action, int metric) {
            this.cmd = cmd;
            this.action = action;
            this.metric = metric;
        }

        /**
         * Each setter overwrites its field and returns this, so calls chain and the last value set
         * wins.
         */
        StatEventBuilder setTCmd(int tCmd) {
            this.tCmd = tCmd;
            return this;
        }

        StatEventBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        StatEventBuilder setSelectedId(String selectedId) {
            this.selectedId = selectedId;
            return this;
        }

        StatEventBuilder setUseTime(long useTime) {
            this.useTime = useTime;
            return this;
        }

        StatEventBuilder setSource(int source) {
            this.source = source;
            return this;
        }

        StatEventBuilder setStatus(boolean status) {
            this.status = status;
            return this;
        }

        StatEventBuilder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        StatEvent build() {
            return new StatEvent(this);
        }
    }
}
