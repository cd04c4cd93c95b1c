package com.norvarel.qukan.lib.datasource.db.actions;

import android.content.ContentValues;
import android.database.Cursor;

import com.norvarel.qukan.lib.datasource.DataSource;
import com.norvarel.qukan.lib.datasource.db.entity.KeyValueRecord;

import java.util.Collections;

import io.reactivex.Observable;

/**
 * 表key_value
 */
public class KeyValueDao {

    private final DataSource dataSource;

    public KeyValueDao(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<Boolean> save(final KeyValueRecord record) {
        return dataSource.replace("key_value", () -> {
            ContentValues values = new ContentValues();
            values.put("name", record.key);
            values.put("value", record.value);
            return Collections.singletonList(values);
        });
    }

    /**
     * Runs synchronously; null when the key is not stored.
     */
    public String getValue(String key) {
        Cursor cursor = dataSource.getReadableDatabase().rawQuery(
                "SELECT value FROM key_value WHERE name = ?", new String[]{key});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
