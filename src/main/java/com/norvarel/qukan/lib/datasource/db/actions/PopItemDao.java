package com.norvarel.qukan.lib.datasource.db.actions;

import android.content.ContentValues;
import android.database.Cursor;

import com.norvarel.qukan.lib.datasource.DataSource;
import com.norvarel.qukan.lib.datasource.db.entity.PopItemRecord;
import com.norvarel.qukan.lib.datasource.result.DataResult;

import java.util.Collections;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * 表pop_item
 */
public class PopItemDao {

    private final DataSource dataSource;

    public PopItemDao(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<Boolean> save(final PopItemRecord record) {
        return dataSource.replace("pop_item", () -> {
            ContentValues values = new ContentValues();
            values.put("id", record.id);
            values.put("is_click", record.isClick);
            values.put("number", record.number);
            values.put("show_count", record.showCount);
            return Collections.singletonList(values);
        });
    }

    public Single<DataResult<PopItemRecord>> findById(final String id) {
        return dataSource.query(new Callable<PopItemRecord>() {
            @Override
            public PopItemRecord call() {
                Cursor cursor = dataSource.getReadableDatabase().rawQuery(
                        "SELECT id, is_click, number, show_count FROM pop_item WHERE id = ?", new String[]{id});
                try {
                    if (!cursor.moveToFirst()) {
                        return null;
                    }
                    PopItemRecord record = new PopItemRecord();
                    record.id = cursor.getString(0);
                    record.isClick = cursor.getInt(1) != 0;
                    record.number = cursor.getInt(2);
                    record.showCount = cursor.getInt(3);
                    return record;
                } finally {
                    cursor.close();
                }
            }
        });
    }
}
