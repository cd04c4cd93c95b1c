/*
 * Implements StatCallback by turning each callback into a StatEvent and logging its map through
 * EventLogger.instance, keyed by the same cmd that goes into the map. Every path that logs through
 * EventLogger wraps building and logging in try/catch, prints the stack trace and passes the
 * exception to MobclickAgent.reportError with the QKApp instance, so those failures do not reach
 * the caller. Duration reports and reportChannelEvent instead delegate to StatReporter without
 * that guard.
 */
package com.norvarel.qukan.stats;

import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.lib.event.EventLogger;
import com.norvarel.qukan.lib.stat.StatCallback;
import com.umeng.analytics.MobclickAgent;

public class StatReporter2 implements StatCallback {

    @Override
    public void reportCmd4051() {
        reportEvent(CommandCodes.CMD_4051);
    }

    @Override
    public void reportCmd4052() {
        reportEvent(CommandCodes.CMD_4052);
    }

    @Override
    public void reportCmd4050() {
        reportEvent(CommandCodes.CMD_4050);
    }

    @Override
    public void reportChannelCmd4051(String channel) {
        // selectedId is null here; StatEvent stores it as "", so the map still carries the key.
        reportEventWithText(CommandCodes.CMD_4051, channel, null);
    }

    /**
     * Fixed action 1 and metric 211; with no setters called, the map carries tCmd 0, empty channel
     * and selectedId, useTime 0, source 0 and status 0.
     */
    public void reportEvent(int cmd) {
        try {
            StatEvent statEvent = new StatEvent.StatEventBuilder(cmd, 1, 211).build();
            EventLogger.instance.logEvent(cmd, statEvent.toMap());
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    @Override
    public void reportChannelCmd4053(String channel, String selectedId) {
        reportEventWithText(CommandCodes.CMD_4053, channel, selectedId);
    }

    @Override
    public void reportChannelCmd4050(String channel, String selectedId) {
        reportEventWithText(CommandCodes.CMD_4050, channel, selectedId);
    }

    /**
     * Fixed action 2 and metric 401, with the caller's channel and selectedId; null strings become
     * "" inside StatEvent.
     */
    public void reportEventWithText(int cmd, String channel, String selectedId) {
        try {
            StatEvent statEvent = new StatEvent.StatEventBuilder(cmd, 2, 401)
                    .setChannel(channel).setSelectedId(selectedId).build();
            EventLogger.instance.logEvent(cmd, statEvent.toMap());
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    @Override
    public void reportStatEvent(int cmd, int act, int metric, String channel, String selectedId) {
        try {
            StatEvent statEvent = new StatEvent.StatEventBuilder(cmd, act, metric)
                    .setChannel(channel).setSelectedId(selectedId).build();
            EventLogger.instance.logEvent(cmd, statEvent.toMap());
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    @Override
    public void reportTCmd4051() {
        reportTCmdEvent(CommandCodes.CMD_4051);
    }

    @Override
    public void reportTCmd4052() {
        reportTCmdEvent(CommandCodes.CMD_4052);
    }

    /**
     * Logs under CMD_4050 and carries 5999 only in tCmd: the map holds cmd 4050, tCmd 5999, action
     * 2, metric 401 plus the caller's channel and selectedId.
     */
    @Override
    public void reportTCmd5999(String channel, String selectedId) {
        try {
            StatEvent statEvent = new StatEvent.StatEventBuilder(CommandCodes.CMD_4050, 2, 401)
                    .setTCmd(CommandCodes.CMD_5999).setChannel(channel).setSelectedId(selectedId).build();
            EventLogger.instance.logEvent(CommandCodes.CMD_4050, statEvent.toMap());
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * For example, reportTCmd4052 yields cmd 4050, tCmd 4052, action 2, metric 401 and empty
     * channel and selectedId, and EventLogger receives 4050 as its cmd argument.
     */
    public void reportTCmdEvent(int tCmd) {
        try {
            StatEvent statEvent = new StatEvent.StatEventBuilder(CommandCodes.CMD_4050, 2, 401)
                    .setTCmd(tCmd).build();
            EventLogger.instance.logEvent(CommandCodes.CMD_4050, statEvent.toMap());
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    @Override
    public void reportDuration4050(long useTime, long extra) {
        reportEventWithDuration(CommandCodes.CMD_4050, useTime, extra);
    }

    @Override
    public void reportDuration4051(long useTime, long extra) {
        reportEventWithDuration(CommandCodes.CMD_4051, useTime, extra);
    }

    @Override
    public void reportDuration4052(long useTime, long extra) {
        reportEventWithDuration(CommandCodes.CMD_4052, useTime, extra);
    }

    /**
     * No try/catch here, so exceptions from StatReporter.reportPageDuration reach the caller;
     * extra stays a long rather than StatEvent's String.
     */
    private void reportEventWithDuration(int cmd, long useTime, long extra) {
        StatReporter.reportPageDuration(cmd, useTime, extra);
    }

    @Override
    public void reportChannelEvent(String selectedId, String extra) {
        StatReporter.reportEvent(CommandCodes.CMD_8021, 401, selectedId, extra);
    }
}
