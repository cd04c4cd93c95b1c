package com.norvarel.qukan.model.uaction;

import com.norvarel.qukan.media.ServerTimeManager;

import java.util.Calendar;

/**
 * The app was opened now ("open_app").
 */
public class UserOpenAction extends UserAction {

    public UserOpenAction() {
        this(ServerTimeManager.getInstance().currentTimeMillis());
    }

    private UserOpenAction(long now) {
        this(now, calendarOf(now));
    }

    private UserOpenAction(long now, Calendar calendar) {
        super("open_app", now, "", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    private static Calendar calendarOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
