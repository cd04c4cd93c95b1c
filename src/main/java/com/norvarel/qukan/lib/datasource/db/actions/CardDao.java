package com.norvarel.qukan.lib.datasource.db.actions;

import android.content.ContentValues;
import android.database.Cursor;

import com.norvarel.qukan.lib.datasource.DataSource;
import com.norvarel.qukan.lib.datasource.db.entity.CardRecord;
import com.norvarel.qukan.lib.datasource.result.DataResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * 表card，一张卡片按用户各存一行
 */
public class CardDao {

    private static final String COLUMNS = "id, member_id, pic, url, is_read, start_time, last_show_time, show_time,"
            + " end_time, interval, force_pop, local_count, show_num, position, card_type, act_small, act_big, button,"
            + " nickname, avatar";

    private final DataSource dataSource;

    public CardDao(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Single<DataResult<Integer>> countAll() {
        return count("SELECT COUNT(*) FROM card", new String[0]);
    }

    public Single<DataResult<Integer>> countFor(String memberId) {
        return count("SELECT COUNT(*) FROM card WHERE member_id = ?", new String[]{memberId});
    }

    public Observable<Boolean> save(CardRecord record) {
        return saveAll(Collections.singletonList(record));
    }

    public Observable<Boolean> saveAll(final List<CardRecord> records) {
        return dataSource.replace("card", () -> {
            List<ContentValues> rows = new ArrayList<>();
            for (CardRecord record : records) {
                ContentValues values = new ContentValues();
                values.put("id", record.id);
                values.put("member_id", record.memberId);
                values.put("pic", record.pic);
                values.put("url", record.url);
                values.put("is_read", record.isRead);
                values.put("start_time", record.startTime);
                values.put("last_show_time", record.lastShowTime);
                values.put("show_time", record.showTime);
                values.put("end_time", record.endTime);
                values.put("interval", record.interval);
                values.put("force_pop", record.forcePop);
                values.put("local_count", record.localCount);
                values.put("show_num", record.showNum);
                values.put("position", record.position);
                values.put("card_type", record.cardType);
                values.put("act_small", record.act_small);
                values.put("act_big", record.act_big);
                values.put("button", record.button);
                values.put("nickname", record.nickname);
                values.put("avatar", record.avatar);
                rows.add(values);
            }
            return rows;
        });
    }

    /**
     * Cards whose end time is not before now.
     */
    public Single<DataResult<List<CardRecord>>> load(long now) {
        return list("SELECT " + COLUMNS + " FROM card WHERE end_time >= ?", new String[]{String.valueOf(now)});
    }

    /**
     * The member's cards whose end time is not before now.
     */
    public Single<DataResult<List<CardRecord>>> loadByKey(String memberId, long now) {
        return list("SELECT " + COLUMNS + " FROM card WHERE member_id = ? AND end_time >= ?",
                new String[]{memberId, String.valueOf(now)});
    }

    private Single<DataResult<Integer>> count(final String sql, final String[] args) {
        return dataSource.query(new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor cursor = dataSource.getReadableDatabase().rawQuery(sql, args);
                try {
                    return cursor.moveToFirst() ? cursor.getInt(0) : 0;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    private Single<DataResult<List<CardRecord>>> list(final String sql, final String[] args) {
        return dataSource.query(new Callable<List<CardRecord>>() {
            @Override
            public List<CardRecord> call() {
                List<CardRecord> records = new ArrayList<>();
                Cursor cursor = dataSource.getReadableDatabase().rawQuery(sql, args);
                try {
                    while (cursor.moveToNext()) {
                        CardRecord record = new CardRecord();
                        record.id = cursor.getString(0);
                        record.memberId = cursor.getString(1);
                        record.pic = cursor.getString(2);
                        record.url = cursor.getString(3);
                        record.isRead = cursor.getInt(4) != 0;
                        record.startTime = cursor.getLong(5);
                        record.lastShowTime = cursor.getLong(6);
                        record.showTime = cursor.getLong(7);
                        record.endTime = cursor.getLong(8);
                        record.interval = cursor.getInt(9);
                        record.forcePop = cursor.getInt(10);
                        record.localCount = cursor.getInt(11);
                        record.showNum = cursor.getInt(12);
                        record.position = cursor.getString(13);
                        record.cardType = cursor.getInt(14);
                        record.act_small = cursor.getString(15);
                        record.act_big = cursor.getString(16);
                        record.button = cursor.getString(17);
                        record.nickname = cursor.getString(18);
                        record.avatar = cursor.getString(19);
                        records.add(record);
                    }
                } finally {
                    cursor.close();
                }
                return records;
            }
        });
    }
}
