package com.norvarel.qukan.lib.datasource.db.actions;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.norvarel.qukan.lib.datasource.DataSource;
import com.norvarel.qukan.lib.datasource.db.entity.FlagRecord;
import com.norvarel.qukan.lib.datasource.result.DataResult;

import java.util.Collections;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * 表flag
 */
public class FlagDao {

    private final DataSource dataSource;

    public FlagDao(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Observable<Boolean> save(final FlagRecord record) {
        return dataSource.replace("flag", () -> {
            ContentValues values = new ContentValues();
            values.put("content_id", record.contentId);
            values.put("type", record.type);
            return Collections.singletonList(values);
        });
    }

    /**
     * Whether the content carries the flag of this type.
     */
    public Single<DataResult<Boolean>> queryFlag(final String type, final String contentId) {
        return dataSource.query(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return DatabaseUtils.longForQuery(dataSource.getReadableDatabase(),
                        "SELECT COUNT(*) FROM flag WHERE type = ? AND content_id = ?",
                        new String[]{type, contentId}) > 0;
            }
        });
    }
}
