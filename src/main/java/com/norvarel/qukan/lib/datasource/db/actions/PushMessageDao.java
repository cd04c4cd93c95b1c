package com.norvarel.qukan.lib.datasource.db.actions;

import android.content.ContentValues;
import android.database.Cursor;

import com.norvarel.qukan.lib.datasource.DataSource;
import com.norvarel.qukan.lib.datasource.db.entity.PushMessageRecord;

/**
 * 表push_message，同步执行；time为收到消息时的设备时间
 */
public class PushMessageDao {

    private final DataSource dataSource;

    public PushMessageDao(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void insert(PushMessageRecord record) {
        ContentValues values = new ContentValues();
        values.put("msg_id", record.msgId);
        values.put("notify_id", record.notifyId);
        values.put("time", System.currentTimeMillis());
        dataSource.getWritableDatabase().insert("push_message", null, values);
    }

    public void deleteBefore(long time) {
        dataSource.getWritableDatabase().delete("push_message", "time < ?", new String[]{String.valueOf(time)});
    }

    /**
     * Null when the message id was not received before.
     */
    public PushMessageRecord findByKey(String msgId) {
        Cursor cursor = dataSource.getReadableDatabase().rawQuery(
                "SELECT msg_id, notify_id FROM push_message WHERE msg_id = ?", new String[]{msgId});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            PushMessageRecord record = new PushMessageRecord();
            record.msgId = cursor.getString(0);
            record.notifyId = cursor.getInt(1);
            return record;
        } finally {
            cursor.close();
        }
    }
}
