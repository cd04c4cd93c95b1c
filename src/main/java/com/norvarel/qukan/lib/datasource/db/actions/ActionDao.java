package com.norvarel.qukan.lib.datasource.db.actions;

import android.content.ContentValues;
import android.database.Cursor;

import com.norvarel.qukan.lib.datasource.DataSource;
import com.norvarel.qukan.lib.datasource.db.entity.ActionRecord;

/**
 * 表action_record，同步执行
 */
public class ActionDao {

    private final DataSource dataSource;

    public ActionDao(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void insert(ActionRecord record) {
        ContentValues values = new ContentValues();
        values.put("member_id", record.memberId);
        values.put("value", record.value);
        values.put("cid", record.cid);
        values.put("type", record.type);
        values.put("time", record.time);
        dataSource.getWritableDatabase().insert("action_record", null, values);
    }

    public void deleteBefore(long time) {
        dataSource.getWritableDatabase().delete("action_record", "time < ?", new String[]{String.valueOf(time)});
    }

    public boolean exists(String memberId, int type, String value, String cid) {
        Cursor cursor = dataSource.getReadableDatabase().rawQuery(
                "SELECT 1 FROM action_record WHERE member_id = ? AND type = ? AND value = ? AND cid = ? LIMIT 1",
                new String[]{memberId, String.valueOf(type), value, cid});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
