package com.norvarel.qukan.lib.datasource.db.actions;

import android.content.ContentValues;
import android.database.Cursor;

import com.norvarel.qukan.lib.datasource.DataSource;
import com.norvarel.qukan.lib.datasource.db.entity.ReadStateRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;

/**
 * 表read_state
 */
public class ReadStateDao {

    private final DataSource dataSource;

    public ReadStateDao(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<Boolean> save(final ReadStateRecord record) {
        return dataSource.replace("read_state", () -> {
            ContentValues values = new ContentValues();
            values.put("id", record.id);
            values.put("is_read", record.isRead);
            return Collections.singletonList(values);
        });
    }

    /**
     * Runs synchronously; ids without a record are left out.
     */
    public List<ReadStateRecord> findByIds(List<String> ids) {
        List<ReadStateRecord> records = new ArrayList<>();
        if (ids.isEmpty()) {
            return records;
        }
        Cursor cursor = dataSource.getReadableDatabase().rawQuery(
                "SELECT id, is_read FROM read_state WHERE id IN (" + DataSource.placeholders(ids.size()) + ")",
                ids.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                ReadStateRecord record = new ReadStateRecord();
                record.id = cursor.getString(0);
                record.isRead = cursor.getInt(1) != 0;
                records.add(record);
            }
        } finally {
            cursor.close();
        }
        return records;
    }
}
