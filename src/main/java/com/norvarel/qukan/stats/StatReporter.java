/*
 * Sends statistics events through two static report loggers. Most public methods build a StatEvent
 * from a cmd, a second builder argument (fixed or passed in), an action and optional fields, turn
 * it into a map and hand it to logger.report; timed reports go through cacheLogger instead.
 * Failures while building or reporting are caught, printed and usually passed to
 * MobclickAgent.reportError, so callers carry on. A session lifecycle shares static fields and
 * preference keys. onAppPaused adds foreground time to a stored total and stores the pause time;
 * onAppResumed measures the gap since that pause and may end the session by counting daily
 * launches, reporting the stored total and flushing the logger.
 */
package com.norvarel.qukan.stats;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.inno.innosdk.pb.InnoMain;
import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.card.WakeRecord;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.uaction.UserOpenAction;
import com.norvarel.qukan.utils.AppChannel;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.LocalDataHelper;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.TimeUtils;
import com.norvarel.qukan.utils.DebugUtils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import static com.norvarel.qukan.lib.report.ReportLoggers.cacheLogger;
import static com.norvarel.qukan.lib.report.ReportLoggers.logger;

/**
 * All members shown are static, so every caller shares the same timing fields and preference
 * entries.
 */
public class StatReporter
{

    /**
     * Preference key for the elapsedRealtime value of the last pause. onAppPaused writes it,
     * onAppResumed reads it, and reportSessionTime resets it to 0 after reporting.
     */
    public static final String pauseTimeKey = "key_app_pause_time";
    /**
     * Preference key that onAppResumed writes with the elapsedRealtime of each resume.
     */
    private static final String resumeTimeKey = "key_app_resume_time";
    /**
     * Preference key for foreground milliseconds not yet reported. onAppPaused adds to it and
     * reportSessionTime sets it back to 0 once it is reported.
     */
    private static final String sessionTimeKey = "key_app_session_time";
    /**
     * Tag passed to Logger.info by the tab and page session reports.
     */
    public static final String reportTag = "Report";
    /**
     * 最大间隔秒数
     */
    private static final int maxGapSeconds = 30;
    /**
     * 进入前台的elapsed realtime时间
     */
    private static long foregroundStart = 0L;

    /**
     * elapsedRealtime value set by markTabStart. A value of 0 means no tab timing is running;
     * reportTabUsage checks for this and restores 0 after it reports.
     */
    private static long tabStartTime = 0L;

    private static AtomicInteger sequence = new AtomicInteger(0);


    /**
     * The second builder argument is fixed at 1 and no optional fields are set. Any exception is
     * caught and sent to MobclickAgent.reportError with the application instance, so the caller
     * never sees it.
     */
    public static void reportEvent(int cmd, int action)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 1, action).build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Unlike the two-argument overload, the caller supplies the second builder argument as
     * actionState instead of the fixed 1.
     */
    public static void reportEvent(int cmd, int action, int actionState)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, actionState, action).build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Same fixed 1 as reportEvent(cmd, action), with the channel added to the event.
     */
    public static void reportEvent(int cmd, int action, String channel)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 1, action)
                    .setChannel(channel)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Adds selectedId to the channel event; both strings are passed to the builder unchanged.
     */
    public static void reportEvent(int cmd, int action, String channel, String selectedId)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 1, action)
                    .setChannel(channel)
                    .setSelectedId(selectedId)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * The extra string goes into the event as given, with no JSON wrapping; callers must format it
     * themselves.
     */
    public static void reportEvent(int cmd, int action, String channel, String selectedId, String extra)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 1, action)
                    .setChannel(channel)
                    .setSelectedId(selectedId)
                    .setExtra(extra)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Builds exactly the same event as reportEvent(cmd, action, channel): the fixed 1 plus the
     * channel.
     */
    public static void reportEvent2(int cmd, int action, String channel)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 1, action)
                    .setChannel(channel)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Same fields and fixed 1 as reportEvent(cmd, action, channel, selectedId).
     */
    public static void reportEvent2(int cmd, int action, String channel, String selectedId)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 1, action)
                    .setChannel(channel)
                    .setSelectedId(selectedId)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Sets only selectedId. Overloads named reportEvent3 differ by the type of the third argument,
     * and that type decides the fixed values sent. For example, reportEvent3(5, 7, "x") lands here
     * with 1 and action 7, while reportEvent3(5, 7, 3) sends 2 and action 401 with tCmd 7.
     */
    public static void reportEvent3(int cmd, int action, String selectedId)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 1, action)
                    .setSelectedId(selectedId)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Combines selectedId with the boolean status, using the fixed 1.
     */
    public static void reportEvent(int cmd, int action, String selectedId, boolean status)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 1, action)
                    .setSelectedId(selectedId)
                    .setStatus(status)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Only the status flag is added to the fixed-1 event.
     */
    public static void reportEvent(int cmd, int action, boolean status)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 1, action)
                    .setStatus(status)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Sets source with the fixed 1. The reportEvent2(int, int, boolean) overload uses 5 instead,
     * so passing a boolean rather than an int changes the second builder argument.
     */
    public static void reportEvent2(int cmd, int action, int source)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 1, action)
                    .setSource(source)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Sets both source and status with the fixed 1.
     */
    public static void reportEvent(int cmd, int action, int source, boolean status)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 1, action)
                    .setSource(source)
                    .setStatus(status)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }


    /**
     * The action is fixed at 211 and the second builder argument at 1; only cmd and channel come
     * from the caller.
     */
    public static void reportEvent(int cmd, String channel)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 1, 211)
                    .setChannel(channel)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * The second builder argument is fixed at 7, with the caller's action and channel.
     */
    public static void reportEvent4(int cmd, int action, String channel)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 7, action)
                    .setChannel(channel)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Uses 5 as the second builder argument, whereas reportEvent(cmd, action) with the same
     * parameter types uses 1.
     */
    public static void reportEvent2(int cmd, int action)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 5, action)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * The second builder argument is 5, with channel and selectedId set.
     */
    public static void reportEvent3(int cmd, int action, String channel, String selectedId)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 5, action)
                    .setChannel(channel)
                    .setSelectedId(selectedId)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * The second builder argument is 5, with only the status flag set.
     */
    public static void reportEvent2(int cmd, int action, boolean status)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 5, action)
                    .setStatus(status)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Fixes the second builder argument at 2 and the action at 401; the caller's second value
     * becomes tCmd. The methods down to reportEvent(int, int, String, String, int, String) follow
     * this same 2/401 pattern.
     */
    public static void reportEvent3(int cmd, int tCmd)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 2, 401)
                    .setTCmd(tCmd)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Sets tCmd and selectedId on a 2/401 event.
     */
    public static void reportEvent5(int cmd, int tCmd, String selectedId)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 2, 401)
                    .setTCmd(tCmd)
                    .setSelectedId(selectedId)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Builds the same event as reportEvent5(cmd, tCmd, selectedId). The four-argument reportEvent6
     * uses 6 and a caller action instead.
     */
    public static void reportEvent6(int cmd, int tCmd, String selectedId)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 2, 401)
                    .setTCmd(tCmd)
                    .setSelectedId(selectedId)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * A 2/401 event carrying tCmd and channel.
     */
    public static void reportEvent7(int cmd, int tCmd, String channel)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 2, 401)
                    .setTCmd(tCmd)
                    .setChannel(channel)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * A 2/401 event carrying tCmd and an integer source.
     */
    public static void reportEvent3(int cmd, int tCmd, int source)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 2, 401)
                    .setTCmd(tCmd)
                    .setSource(source)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * A 2/401 event carrying tCmd, channel and selectedId.
     */
    public static void reportEvent4(int cmd, int tCmd, String channel, String selectedId)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 2, 401)
                    .setTCmd(tCmd)
                    .setChannel(channel)
                    .setSelectedId(selectedId)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * A 2/401 event carrying tCmd, channel, selectedId and extra.
     */
    public static void reportEvent5(int cmd, int tCmd, String channel, String selectedId, String extra)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 2, 401)
                    .setTCmd(tCmd)
                    .setChannel(channel)
                    .setSelectedId(selectedId)
                    .setExtra(extra)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * The fullest 2/401 form: tCmd, channel, selectedId, source and extra together.
     */
    public static void reportEvent(int cmd, int tCmd, String channel, String selectedId, int source, String extra)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 2, 401)
                    .setTCmd(tCmd)
                    .setChannel(channel)
                    .setSelectedId(selectedId)
                    .setSource(source)
                    .setExtra(extra)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Fixes the second builder argument at 4, with the caller's action and channel.
     */
    public static void reportEvent8(int cmd, int action, String channel)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 4, action)
                    .setChannel(channel)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * With four arguments this uses 4 and the caller's action. The five-argument reportEvent5
     * instead treats its second value as tCmd under 2/401.
     */
    public static void reportEvent5(int cmd, int action, String channel, String extra)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 4, action)
                    .setChannel(channel)
                    .setExtra(extra)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Parameter order is channel, extra, selectedId, which differs from reportEvent(cmd, action,
     * channel, selectedId, extra). Swapping the last two strings changes which field each value
     * fills.
     */
    public static void reportEvent3(int cmd, int action, String channel, String extra, String selectedId)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 4, action)
                    .setChannel(channel)
                    .setExtra(extra)
                    .setSelectedId(selectedId)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Wraps refresh details in JSON and reports them through reportEvent6 with action 603, so the
     * second builder argument is 6.
     */
    public static void reportRefresh(int cmd, @Nullable String channel, String selectedId, int op, int refreshNum, int refreshPos, Map<String, Object> params)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            // JSONObject.putOpt skips null values, so a null channel simply leaves out the "type"
            // key.
            jsonObject.putOpt("op", op);
            jsonObject.putOpt("type", channel);
            jsonObject.putOpt("refresh_num", refreshNum);
            jsonObject.putOpt("refresh_position", refreshPos);
            // Caller entries are written after the fixed keys, so a params entry named "op" or
            // "type" replaces the value set above.
            if (params != null)
            {
                for (Map.Entry<String, Object> entry : params.entrySet())
                {
                    jsonObject.putOpt(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e)
        {
            // A JSONException (for example from a non-finite double) is only printed. Keys written
            // before it remain in the object.
            e.printStackTrace();
        }
        // Runs even after a JSONException, so a partly filled object is still reported.
        reportEvent6(cmd, 603, selectedId, jsonObject.toString());
    }

    /**
     * Fixes the second builder argument at 6, with no optional fields.
     */
    public static void reportEvent4(int cmd, int action)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 6, action)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * The cmd is fixed at 8020. invitationCode fills the second builder slot and invitationCmd
     * fills the action slot, in the reverse of the parameter order. The channel is always the
     * literal "invitation_code".
     */
    public static void reportInvitationCode(int invitationCmd, int invitationCode)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(8020, invitationCode, invitationCmd)
                    .setChannel("invitation_code")
                    .build();
            logger.report(8020, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Every value is fixed: cmd 8015, second argument 6, action 601.
     */
    public static void reportDefaultEvent()
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(8015, 6, 601).build();
            logger.report(8015, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * A null or empty selectedId sends nothing, because TextUtils.isEmpty covers both. Otherwise
     * the event is 8015/1/202 with selectedId set.
     */
    public static void reportEvent(String selectedId)
    {
        if (!TextUtils.isEmpty(selectedId))
        {
            try
            {
                StatEvent event = new StatEvent.StatEventBuilder(8015, 1, 202)
                        .setSelectedId(selectedId)
                        .build();
                logger.report(8015, event.toMap());
            } catch (Exception e)
            {
                e.printStackTrace();
                MobclickAgent.reportError(QKApp.getInstance(), e);
            }
        }
    }

    /**
     * All values are fixed: cmd 3001, 2/401, tCmd 5999 and a literal selectedId.
     */
    public static void reportInviteEvent(){
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(3001, 2, 401).
                    setTCmd(5999).setSelectedId("new_Invite")
                    .build();
            logger.report(3001, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Skipped for a null or empty tag; otherwise reports 3001/1/201 with the tag as channel.
     */
    public static void reportEvent2(String serverTag)
    {
        if (!TextUtils.isEmpty(serverTag))
        {
            try
            {
                StatEvent event = new StatEvent.StatEventBuilder(3001, 1, 201)
                        .setChannel(serverTag)
                        .build();
                logger.report(3001, event.toMap());
            } catch (Exception e)
            {
                e.printStackTrace();
                MobclickAgent.reportError(QKApp.getInstance(), e);
            }
        }
    }

    /**
     * Skipped for a null or empty value. The argument is written with setChannel, so it arrives as
     * the channel field with action 202.
     */
    public static void reportEvent3(String selectedId)
    {
        if (!TextUtils.isEmpty(selectedId))
        {
            try
            {
                StatEvent event = new StatEvent.StatEventBuilder(3001, 1, 202)
                        .setChannel(selectedId)
                        .build();
                logger.report(3001, event.toMap());
            } catch (Exception e)
            {
                e.printStackTrace();
                MobclickAgent.reportError(QKApp.getInstance(), e);
            }
        }
    }


    /**
     * Fixes the second builder argument at 6, with selectedId and extra. reportRefresh sends its
     * JSON through this method.
     */
    public static void reportEvent6(int cmd, int action, String selectedId, String extra)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 6, action)
                    .setSelectedId(selectedId)
                    .setExtra(extra)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Fixes the second builder argument at 6, with channel, selectedId and extra.
     */
    public static void reportEvent4(int cmd, int action, String channel, String selectedId, String extra)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 6, action)
                    .setChannel(channel)
                    .setSelectedId(selectedId)
                    .setExtra(extra)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Fixes the second builder argument at 6, with only selectedId added.
     */
    public static void reportEvent9(int cmd, int action, String selectedId)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 6, action)
                    .setSelectedId(selectedId)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Fixes both the second builder argument (6) and the action (601). The reportEvent(cmd,
     * channel) overload sends 1 and 211 instead.
     */
    public static void reportEvent2(int cmd, String channel)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 6, 601)
                    .setChannel(channel)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Fixes the second builder argument at 6, with the status flag.
     */
    public static void reportEvent3(int cmd, int action, boolean status)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 6, action)
                    .setStatus(status)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Fixes the second builder argument at 6, with selectedId and status.
     */
    public static void reportEvent2(int cmd, int action, String selectedId, boolean status)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 6, action)
                    .setSelectedId(selectedId)
                    .setStatus(status)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * useTime is passed through without unit conversion, unlike reportPageDuration and
     * reportTimedEvent, which convert milliseconds to seconds themselves.
     */
    public static void reportEvent(int cmd, int action, String channel, long useTime)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 6, action)
                    .setChannel(channel)
                    .setUseTime(useTime)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Same as the previous overload, with selectedId added. useTime is still sent unconverted.
     */
    public static void reportEvent(int cmd, int action, String channel, String selectedId, long useTime)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 6, action)
                    .setChannel(channel)
                    .setSelectedId(selectedId)
                    .setUseTime(useTime)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Fixes the second builder argument at 8. The parameter named extra is written with
     * setChannel, so it fills the channel field; the event's extra field stays unset.
     */
    public static void reportEvent7(int cmd, int action, String selectedId, String extra)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 8, action)
                    .setSelectedId(selectedId)
                    .setChannel(extra)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Fixes the second builder argument at 8, filling selectedId, channel and extra from the
     * matching parameters.
     */
    public static void reportEvent7(int cmd, int action, String channel, String extra, String selectedId)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 8, action)
                    .setSelectedId(selectedId)
                    .setChannel(channel)
                    .setExtra(extra)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Serialises the map into JSON and sends it as the extra of an event whose second builder
     * argument is 8. A null map gives "{}".
     */
    public static void reportMapEvent(int cmd, int action, Map<String, Object> eventMap)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            if (eventMap != null)
            {
                Iterator<Map.Entry<String, Object>> iterator = eventMap.entrySet().iterator();
                while (iterator.hasNext())
                {
                    Map.Entry<String, Object> entry = iterator.next();
                    // putOpt drops entries with a null value. Any exception here aborts the whole
                    // report; reportRefresh, by contrast, still reports a partial object.
                    jsonObject.putOpt(entry.getKey(), entry.getValue());
                }
            }
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 8, action)
                    .setExtra(jsonObject.toString())
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * cmd 2002, 4/900, with the JSON text as extra. A null event_msg throws inside the try and
     * goes to MobclickAgent.reportError, so nothing is sent.
     */
    public static void reportAppEvent(JSONObject event_msg)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(2002, 4, 900)
                    .setExtra(event_msg.toString())
                    .build();
            logger.report(event.getCmd(), event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Same as reportAppEvent except the cmd is 4048.
     */
    public static void reportAppEvent2(JSONObject event_msg)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(4048, 4, 900)
                    .setExtra(event_msg.toString())
                    .build();
            logger.report(event.getCmd(), event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * basicTimestamp must be a SystemClock.elapsedRealtime reading, and serverBasicTimestamp a
     * ServerTimeManager.currentTimeMillis reading.
     */
    public static void reportPageDuration(int cmd, long basicTimestamp, long serverBasicTimestamp)
    {
        try
        {
            // Milliseconds are converted to whole seconds with Math.round on a float, so halves
            // round up. For example, a start of 10,000 and a now of 14,600 give 4,600 ms, then
            // 4.6, then 5; 2,499 ms gives 2.
            int timeLapse = Math.round((SystemClock.elapsedRealtime() - basicTimestamp) * 1.0F / 1000.0F);
            // Server-clock seconds use the same rounding and are embedded as server_use_time in a
            // small JSON string. That string becomes the event extra.
            String extra = String.format("{\"server_use_time\":%1$s}", Math.round((ServerTimeManager.getInstance().currentTimeMillis() - serverBasicTimestamp) * 1.0F / 1000.0F));
            Logger.debug("页面时长", "cmd:" + cmd + "页面时长：cpuUseTime:" + timeLapse + ",serverUseTime:" + extra);
            // Device-clock seconds become useTime; the second builder argument is 3 and the action
            // 100.
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 3, 100).setUseTime(timeLapse)
                    .setExtra(extra).build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Same arithmetic as reportPageDuration, but the second builder argument is 6 and cTag is set
     * as the channel.
     */
    public static void reportChannelDuration(int cmd, long basicTimestamp, long serverBasicTimestamp, String cTag)
    {
        try
        {
            int timeLapse = Math.round((SystemClock.elapsedRealtime() - basicTimestamp) * 1.0F / 1000.0F);
            String extra = String.format("{\"server_use_time\":%1$s}", Math.round((ServerTimeManager.getInstance().currentTimeMillis() - serverBasicTimestamp) * 1.0F / 1000.0F));
            Logger.debug("频道时长", "cmd:" + cmd + "频道时长：cpuUseTime:" + timeLapse + ",serverUseTime:" + extra);
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 6, 100).setUseTime(timeLapse)
                    .setChannel(cTag)
                    .setExtra(extra)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * The only StatEvent report here that uses cacheLogger rather than logger. page becomes
     * selectedId and curPage becomes channel; the second builder argument is 8 and the action 100.
     */
    public static void reportTimedEvent(int cmd, String page, String curPage, long millis, @Nullable String extra)
    {
        try
        {
            StatEvent event = new StatEvent.StatEventBuilder(cmd, 8, 100)
                    .setSelectedId(page)
                    .setChannel(curPage)
                    .setUseTime(Math.round(millis * 1.0F / 1000.0F))
                    .setExtra(extra)
                    .build();
            cacheLogger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Rebuilds an event from a JSON string. Invalid JSON throws JSONException, which is caught and
     * sent to MobclickAgent.reportError.
     */
    public static void reportParsedEvent(String msg)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(msg);
            // Numeric fields are read as strings and converted with AppUtils.toIntSafe, so JSON
            // numbers and numeric strings are both accepted.
            int cmd = AppUtils.toIntSafe(jsonObject.optString("cmd"));
            int action = AppUtils.toIntSafe(jsonObject.optString("action"));
            int metric = AppUtils.toIntSafe(jsonObject.optString("metric"));
            int tCmd = AppUtils.toIntSafe(jsonObject.optString("tCmd"));
            // org.json optString returns an empty string for a missing key, so absent channel,
            // selectedId or extra are sent as "" rather than null.
            String channel = jsonObject.optString("channel");
            String selectId = jsonObject.optString("selectedId");
            int source = AppUtils.toIntSafe(jsonObject.optString("source"));
            int status = AppUtils.toIntSafe(jsonObject.optString("status"));
            String extra = jsonObject.optString("extra");
            // The JSON "action" value fills the second builder slot and "metric" fills the third.
            // A status of any nonzero value becomes true.
            StatEvent event = new StatEvent.StatEventBuilder(cmd, action, metric)
                    .setTCmd(tCmd)
                    .setChannel(channel)
                    .setSelectedId(selectId)
                    .setSource(source)
                    .setStatus(status != 0)
                    .setExtra(extra)
                    .build();
            logger.report(cmd, event.toMap());
        } catch (Exception e)
        {
            e.printStackTrace();
            MobclickAgent.reportError(QKApp.getInstance(), e);
        }
    }

    /**
     * Pairs with onAppPaused. A null context returns before any state changes, so foregroundStart
     * stays as it was.
     */
    public static void onAppResumed(Context context)
    {
        if (context == null)
        {
            return;
        }
        final long resumeTimeMills = SystemClock.elapsedRealtime();
        // Defaults to 0 when no pause has been stored. The gap then equals the time since boot,
        // which ends a session once uptime passes 30 seconds.
        long pauseTimeMills = (Long) PrefsHelper.getValue(context, pauseTimeKey, 0L);


        boolean isFromLogo = false;
        // isFromLogo is true only for a MainActivity whose start page has not finished; any other
        // context leaves it false.
        if (context instanceof MainActivity)
        {
            MainActivity mainActivity = (MainActivity) context;
            isFromLogo = !mainActivity.isStartPageFinished();
        }
        
        // foregroundStart is set before the session check, so the next onAppPaused measures from
        // this resume whether or not a session ends.
        foregroundStart = resumeTimeMills;
        PrefsHelper.putValue(context, resumeTimeKey, resumeTimeMills);
        
        // Integer division truncates. For example, a pause at 100,000 and a resume at 145,000 give
        // 45 seconds, which ends the session; a resume at 130,900 gives 30, which does not.
        long gapSeconds = (resumeTimeMills - pauseTimeMills) / 1000;
        if (gapSeconds > maxGapSeconds)
        {
            endSession(context, pauseTimeMills);
        } else if (gapSeconds <= maxGapSeconds && isFromLogo && QKApp.getInstance().getTopActivity() != null)
        {
            /*间隔较短时，仅在启动页未结束且存在顶层Activity时结束会话*/
            endSession(context, pauseTimeMills);
        }
    }

    /**
     * The order matters. countDailyLive runs first, then reportSessionTime reads and clears the
     * stored total. uploadUserOpen flushes the logger only after the session report has been
     * handed to it.
     */
    private static void endSession(Context context, long pauseTimeMills)
    {
        /*每日活跃计数*/
        countDailyLive();

        /*上报上一次的使用时长*/
        reportSessionTime(context, pauseTimeMills);

        /*发送缓存的上报并记录打开行为*/
        uploadUserOpen(context);
    }

    /**
     * Passes the caller's map straight to cacheLogger with no StatEvent fields added. Exceptions
     * are only printed, not sent to MobclickAgent.
     */
    public static void sendMap(int cmd, HashMap<String, Object> extras)
    {
        try
        {
            cacheLogger.report(cmd, extras);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same as sendMap but through logger.
     */
    public static void sendMap2(int cmd, HashMap<String, Object> extras)
    {
        try
        {
            logger.report(cmd, extras);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts from the map of a 2/401 event, then putAll lets the caller's keys overwrite any
     * default with the same name. A null params throws inside the try and is only printed.
     */
    public static void sendMapWithDefaults(int cmd, HashMap<String, Object> params)
    {
        try
        {
            Map<String, Object> map = new StatEvent.StatEventBuilder(cmd, 2, 401)
                    .build().toMap();
            map.putAll(params);
            logger.report(cmd, map);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Has no try block, so an exception from logger.report reaches the caller. cmd is stored in
     * the map as the string "10003", while report receives the int. millis is sent without
     * conversion.
     */
    public static void reportUniqueDuration(@NonNull String cTag, long millis)
    {
        Map<String, Object> extras = new HashMap<>();
        extras.put("cmd", "10003");
        extras.put("unique", cTag);
        extras.put("duration", millis);
        logger.report(10003, extras);
    }

    /**
     * 当天活跃计数
     */
    public static long countDailyLive()
    {
        long dailyLive = 0L;
        long tLiveTime = 0L;
        dailyLive = (Long) PrefsHelper.getValue(QKApp.getInstance(), "app_today_live", dailyLive);
        tLiveTime = (Long) PrefsHelper.getValue(QKApp.getInstance(), "app_today_last_live_time", tLiveTime);
        // Increments when the last recorded time falls on today's local date, and otherwise
        // restarts at 1. For example, a stored count of 3 from earlier today becomes 4, while a
        // count from yesterday or a first-run time of 0 becomes 1.
        dailyLive = DateUtils.isToday(tLiveTime) ? dailyLive + 1L : 1L;

        PrefsHelper.putValue(QKApp.getInstance(), "app_today_live", dailyLive);
        // Stores the server-clock time, whereas DateUtils.isToday above compares against the
        // device clock.
        PrefsHelper.putValue(QKApp.getInstance(), "app_today_last_live_time", ServerTimeManager.getInstance().currentTimeMillis());
        return dailyLive;
    }

    public static void onAppPaused(Context context)
    {
        // foregroundStart is read and cleared before the checks. A second pause with no resume in
        // between therefore adds nothing, and a null context still discards the interval.
        long foregroundStartTime = foregroundStart;
        foregroundStart = 0L;
        final long pauseTimeMills = SystemClock.elapsedRealtime();
        if (pauseTimeMills > 0L && foregroundStartTime > 0L && context != null)
        {
            // For example, a resume at 50,000 and a pause at 80,000 add 30,000 ms to the stored
            // total.
            final long usageMills = pauseTimeMills - foregroundStartTime;
            long unusedMills = (Long) PrefsHelper.getValue(context, sessionTimeKey, 0L);
            PrefsHelper.putValue(context, sessionTimeKey, unusedMills + usageMills);
            // Written only inside the guard, so a pause without a recorded resume keeps the older
            // stored pause time.
            PrefsHelper.putValue(context, pauseTimeKey, pauseTimeMills);

        }
    }

    public static void onActivityStarted(Activity activity)
    {
        // Cached reports are flushed only when an activity starts while isActivityShowing returns
        // false.
        if (!DeviceUtils.isActivityShowing())
        {
            logger.flush();
        }
    }

    /**
     * 发送缓存的上报并记录用户打开行为
     */
    private static void uploadUserOpen(Context context)
    {
        // Flushes cached reports before saving a new UserOpenAction through LocalDataHelper.
        logger.flush();
        LocalDataHelper.saveUserAction(context, new UserOpenAction());
    }

    /**
     * 上报累计使用时长
     */
    private static void reportSessionTime(Context context, long pauseTimeMills)
    {

        // exchangeWakeRecord is called before the session total is checked, so it runs even when
        // nothing is reported. Index 0 supplies the channel and index 1 the info text.
        String[] wakeStyleInfo = WakeRecord.getInstance().exchangeWakeRecord();
        String channel = wakeStyleInfo[0];
        String extra = wakeStyleInfo[1];
        JSONObject jo = new JSONObject();
        try
        {
            jo.putOpt("info", extra);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        long sessionTimeMills = (Long) PrefsHelper.getValue(context, sessionTimeKey, 0L);
        // A stored total of 0 sends nothing and leaves both preference keys unchanged.
        if (sessionTimeMills > 0)
        {
            // Truncates to whole seconds, so 59,999 ms is reported as 59.
            long sessionSeconds = sessionTimeMills / 1000L;
            // Both keys are zeroed before the event is built, so a failed report still discards
            // the accumulated time.
            PrefsHelper.putValue(context, sessionTimeKey, 0L);
            PrefsHelper.putValue(context, pauseTimeKey, 0L);
            try
            {
                StatEvent event = new StatEvent.StatEventBuilder(8001, 3, 100)
                        .setChannel(channel)
                        .setUseTime(sessionSeconds)
                        .setExtra(jo.toString())
                        .build();
                logger.report(event.getCmd(), event.toMap());
            } catch (Exception e)
            {
                e.printStackTrace();
                MobclickAgent.reportError(QKApp.getInstance(), e);
            }
        }
    }


    public static void markTabStart(Context context, int position)
    {
        // Overwrites any running start without reporting it, so two calls in a row measure from
        // the later one.
        tabStartTime = SystemClock.elapsedRealtime();
    }

    public static void reportTabUsage(Context context, int position)
    {
        final long tabEndTime = SystemClock.elapsedRealtime();
        // Reports only after markTabStart has run since the last report; otherwise tabStartTime is
        // 0 and nothing happens.
        if (tabEndTime > 0 && tabStartTime > 0 && tabStartTime <= tabEndTime)
        {
            // Truncates to seconds. For example, a start of 200,000 and an end of 207,900 give 7;
            // with position 2 that is sent as selectedId "2" under cmd 8002.
            final long sessionSeconds = (tabEndTime - tabStartTime) / 1000L;
            tabStartTime = 0L;
            Logger.info(reportTag, String.format(Locale.getDefault(), "当前tab%d，使用时间%d秒", position, sessionSeconds));

            try
            {
                StatEvent event = new StatEvent.StatEventBuilder(8002, 3, 100)
                        .setUseTime(sessionSeconds)
                        .setSelectedId(String.valueOf(position)).build();
                logger.report(event.getCmd(), event.toMap());
            } catch (Exception e)
            {
                e.printStackTrace();
                // Unlike most methods here, errors go to MobclickAgent.reportError with the
                // caller's context rather than the application instance.
                MobclickAgent.reportError(context, e);
            }
        }

    }

    public static void reportPageSession(Context context, long startInterval, long outInterval, String label, int cmd)
    {
        // Truncated whole seconds; the value is negative if outInterval is earlier than
        // startInterval. Both values are also formatted as Dates for the log line, so they are
        // treated as wall-clock milliseconds.
        final long sessionSeconds = (outInterval - startInterval) / 1000;
        Logger.info(reportTag, String.format(Locale.getDefault(), "metricKey:%s, 上次打开时间%s，上次退出时间%s，合计使用时间%d秒", label, TimeUtils.formatDateTime(new Date(startInterval)), TimeUtils.formatDateTime(new Date(outInterval)), sessionSeconds));

        // Only cmd 0 sends a report, as 3001/3/100 with the label as selectedId; any other cmd
        // only writes the log line.
        switch (cmd)
        {
            case 0:
                try
                {
                    StatEvent event = new StatEvent.StatEventBuilder(3001, 3, 100)
                            .setUseTime(sessionSeconds)
                            .setSelectedId(label).build();
                    logger.report(event.getCmd(), event.toMap());

                } catch (Exception e)
                {
                    e.printStackTrace();
                    MobclickAgent.reportError(context, e);
                }
                break;
        }
    }

    /**
     * 获取公共参数
     */
    private static HashMap<String, String> buildCommonParams()
    {
        // Collects device, app and user fields as strings. An empty member id is replaced by "0".
        QKApp app = QKApp.getInstance();
        String userId = AccountManager.getInstance().getUser(app).getMemberId();
        userId = TextUtils.isEmpty(userId) ? "0" : userId;
        double[] location = DeviceUtils.getLocation(app);
        HashMap<String, String> params = new HashMap<>();
        params.put("SYS", "1");
        params.put("DC", DeviceUtils.getDeviceCode(app));
        params.put("VER", DeviceUtils.getVersionCode() + "");
        params.put("VN", AppChannel.getChannel());
        params.put("UUID", DeviceUtils.getUuid(app));
        params.put("NET", DeviceUtils.getNetworkType(app));
        params.put("OV", DeviceUtils.getOsVersion());
        params.put("MO", DeviceUtils.getDeviceModel());
        params.put("MA", DeviceUtils.getDeviceBrand());
        params.put("DTU", DeviceUtils.getDtu(app));
        // The location array is read at index 0 for LAT and index 1 for LON.
        params.put("LAT", String.valueOf(
                location[0]));
        params.put("LON", String.valueOf(
                location[1]));
        params.put("MI", userId);
        params.put("TK", InnoMain.loadInfo(QKApp.getInstance()));
        return params;
    }


    /**
     * Holds a single shared integer constant, defaultValue, equal to 0.
     */
    public static final class Constants
    {
        public static final int defaultValue = 0;
    }
}
