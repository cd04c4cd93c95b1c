package com.norvarel.qukan.lib.datasource.db.actions;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.norvarel.qukan.lib.datasource.DataSource;
import com.norvarel.qukan.lib.datasource.db.entity.SearchKeywordRecord;

import java.util.Collections;

import io.reactivex.Observable;

/**
 * 表search_keyword
 */
public class SearchKeywordDao {

    private final DataSource dataSource;

    public SearchKeywordDao(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<Boolean> save(final SearchKeywordRecord record) {
        return dataSource.replace("search_keyword", () -> {
            ContentValues values = new ContentValues();
            values.put("keyword", record.keyword);
            values.put("time", record.time);
            values.put("member_id", record.memberId);
            return Collections.singletonList(values);
        });
    }

    /**
     * Runs synchronously: the member's records from startMillis on.
     */
    public int countSince(String memberId, long startMillis) {
        return (int) DatabaseUtils.longForQuery(dataSource.getReadableDatabase(),
                "SELECT COUNT(*) FROM search_keyword WHERE member_id = ? AND time >= ?",
                new String[]{memberId, String.valueOf(startMillis)});
    }
}
