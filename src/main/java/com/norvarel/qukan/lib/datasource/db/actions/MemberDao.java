package com.norvarel.qukan.lib.datasource.db.actions;

import android.content.ContentValues;
import android.database.Cursor;

import com.norvarel.qukan.lib.datasource.DataSource;
import com.norvarel.qukan.lib.datasource.db.entity.MemberRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;

/**
 * 表member
 */
public class MemberDao {

    private final DataSource dataSource;

    public MemberDao(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<Boolean> save(final MemberRecord record) {
        return dataSource.replace("member", () -> {
            ContentValues values = new ContentValues();
            values.put("author_id", record.authorId);
            values.put("pre_click_time", record.preClickTime);
            return Collections.singletonList(values);
        });
    }

    /**
     * Runs synchronously; authors without a record are left out.
     */
    public List<MemberRecord> findByAuthorIds(List<Long> authorIds) {
        List<MemberRecord> records = new ArrayList<>();
        if (authorIds.isEmpty()) {
            return records;
        }
        String[] args = new String[authorIds.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(authorIds.get(i));
        }
        Cursor cursor = dataSource.getReadableDatabase().rawQuery(
                "SELECT author_id, pre_click_time FROM member WHERE author_id IN (" + DataSource.placeholders(args.length) + ")",
                args);
        try {
            while (cursor.moveToNext()) {
                MemberRecord record = new MemberRecord();
                record.authorId = cursor.getLong(0);
                record.preClickTime = cursor.getLong(1);
                records.add(record);
            }
        } finally {
            cursor.close();
        }
        return records;
    }
}
