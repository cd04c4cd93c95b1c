package com.norvarel.qukan.lib.datasource.db.actions;

import android.content.ContentValues;
import android.database.Cursor;

import com.norvarel.qukan.lib.datasource.DataSource;
import com.norvarel.qukan.lib.datasource.db.entity.UserActionRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;

/**
 * 表user_action
 */
public class UserActionDao {

    private static final String COLUMNS = "metric, data, day, month, year, time, channel";

    private final DataSource dataSource;

    public UserActionDao(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<Boolean> save(final UserActionRecord record) {
        return dataSource.replace("user_action", () -> {
            ContentValues values = new ContentValues();
            values.put("metric", record.metric);
            values.put("data", record.data);
            values.put("day", record.day);
            values.put("month", record.month);
            values.put("year", record.year);
            values.put("time", record.time);
            values.put("channel", record.channel);
            return Collections.singletonList(values);
        });
    }

    /**
     * Runs synchronously: the metric's records from startMillis on, oldest first.
     */
    public List<UserActionRecord> findSince(long startMillis, String metric) {
        return list("SELECT " + COLUMNS + " FROM user_action WHERE time >= ? AND metric = ? ORDER BY time",
                new String[]{String.valueOf(startMillis), metric});
    }

    /**
     * Runs synchronously: the metric's records of one channel on one date.
     */
    public List<UserActionRecord> findInRange(String metric, String channel, long year, long month, long day) {
        return list("SELECT " + COLUMNS + " FROM user_action WHERE metric = ? AND channel = ? AND year = ? AND month = ?"
                        + " AND day = ? ORDER BY time",
                new String[]{metric, channel, String.valueOf(year), String.valueOf(month), String.valueOf(day)});
    }

    private List<UserActionRecord> list(String sql, String[] args) {
        List<UserActionRecord> records = new ArrayList<>();
        Cursor cursor = dataSource.getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                UserActionRecord record = new UserActionRecord();
                record.metric = cursor.getString(0);
                record.data = cursor.getString(1);
                record.day = cursor.getInt(2);
                record.month = cursor.getInt(3);
                record.year = cursor.getInt(4);
                record.time = cursor.getLong(5);
                record.channel = cursor.getString(6);
                records.add(record);
            }
        } finally {
            cursor.close();
        }
        return records;
    }
}
