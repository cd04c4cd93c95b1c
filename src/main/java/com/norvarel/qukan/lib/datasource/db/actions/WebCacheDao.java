package com.norvarel.qukan.lib.datasource.db.actions;

import android.content.ContentValues;
import android.database.Cursor;

import com.norvarel.qukan.lib.datasource.DataSource;
import com.norvarel.qukan.lib.datasource.db.entity.WebCacheRecord;

import java.util.Collections;

import io.reactivex.Observable;

/**
 * 表web_cache，以url为键
 */
public class WebCacheDao {

    private final DataSource dataSource;

    public WebCacheDao(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<Boolean> save(final WebCacheRecord record) {
        return dataSource.replace("web_cache", () -> {
            ContentValues values = new ContentValues();
            values.put("url", record.url);
            values.put("content", record.content);
            values.put("md5", record.md5);
            return Collections.singletonList(values);
        });
    }

    /**
     * Runs synchronously; null when nothing is stored for the url.
     */
    public WebCacheRecord findById(String url) {
        Cursor cursor = dataSource.getReadableDatabase().rawQuery(
                "SELECT url, content, md5 FROM web_cache WHERE url = ?", new String[]{url});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            WebCacheRecord record = new WebCacheRecord();
            record.url = cursor.getString(0);
            record.content = cursor.getString(1);
            record.md5 = cursor.getString(2);
            return record;
        } finally {
            cursor.close();
        }
    }
}
