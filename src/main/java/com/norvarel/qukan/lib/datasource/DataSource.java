package com.norvarel.qukan.lib.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvarel.qukan.lib.datasource.db.actions.ActionDao;
import com.norvarel.qukan.lib.datasource.db.actions.CardDao;
import com.norvarel.qukan.lib.datasource.db.actions.FlagDao;
import com.norvarel.qukan.lib.datasource.db.actions.KeyValueDao;
import com.norvarel.qukan.lib.datasource.db.actions.MemberDao;
import com.norvarel.qukan.lib.datasource.db.actions.PopItemDao;
import com.norvarel.qukan.lib.datasource.db.actions.PushMessageDao;
import com.norvarel.qukan.lib.datasource.db.actions.ReadStateDao;
import com.norvarel.qukan.lib.datasource.db.actions.SearchKeywordDao;
import com.norvarel.qukan.lib.datasource.db.actions.UserActionDao;
import com.norvarel.qukan.lib.datasource.db.actions.WebCacheDao;
import com.norvarel.qukan.lib.datasource.result.DataResult;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * 本地SQLite数据库。各表的读写在对应的Dao中；异步的写入和查询都在io线程执行。
 */
public class DataSource extends SQLiteOpenHelper {

    private static final String DB_NAME = "qukan_data.db";
    private static final int DB_VERSION = 1;

    private static DataSource instance;

    public static synchronized DataSource getInstance(Context context) {
        if (instance == null) {
            instance = new DataSource(context.getApplicationContext());
        }
        return instance;
    }

    private DataSource(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE read_state (id TEXT PRIMARY KEY, is_read INTEGER)");
        db.execSQL("CREATE TABLE pop_item (id TEXT PRIMARY KEY, is_click INTEGER, number INTEGER, show_count INTEGER)");
        db.execSQL("CREATE TABLE card (id TEXT, member_id TEXT, pic TEXT, url TEXT, is_read INTEGER, start_time INTEGER,"
                + " last_show_time INTEGER, show_time INTEGER, end_time INTEGER, interval INTEGER, force_pop INTEGER,"
                + " local_count INTEGER, show_num INTEGER, position TEXT, card_type INTEGER, act_small TEXT, act_big TEXT,"
                + " button TEXT, nickname TEXT, avatar TEXT, PRIMARY KEY (id, member_id))");
        db.execSQL("CREATE TABLE search_keyword (keyword TEXT, time INTEGER, member_id TEXT)");
        db.execSQL("CREATE TABLE member (author_id INTEGER PRIMARY KEY, pre_click_time INTEGER)");
        db.execSQL("CREATE TABLE flag (content_id TEXT, type TEXT, PRIMARY KEY (content_id, type))");
        db.execSQL("CREATE TABLE action_record (member_id TEXT, value TEXT, cid TEXT, type TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE web_cache (url TEXT PRIMARY KEY, content TEXT, md5 TEXT)");
        db.execSQL("CREATE TABLE user_action (metric TEXT, data TEXT, day INTEGER, month INTEGER, year INTEGER,"
                + " time INTEGER, channel TEXT)");
        db.execSQL("CREATE TABLE key_value (name TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE push_message (msg_id TEXT PRIMARY KEY, notify_id INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ReadStateDao readStateDao() {
        return new ReadStateDao(this);
    }

    public PopItemDao popItemDao() {
        return new PopItemDao(this);
    }

    public CardDao cardDao() {
        return new CardDao(this);
    }

    public SearchKeywordDao searchKeywordDao() {
        return new SearchKeywordDao(this);
    }

    public MemberDao memberDao() {
        return new MemberDao(this);
    }

    public FlagDao flagDao() {
        return new FlagDao(this);
    }

    public ActionDao actionDao() {
        return new ActionDao(this);
    }

    public WebCacheDao webCacheDao() {
        return new WebCacheDao(this);
    }

    public UserActionDao userActionDao() {
        return new UserActionDao(this);
    }

    public KeyValueDao keyValueDao() {
        return new KeyValueDao(this);
    }

    public PushMessageDao pushMessageDao() {
        return new PushMessageDao(this);
    }

    /**
     * Inserts or replaces the rows in one transaction, on an io thread once subscribed. The rows
     * are built there too, so a bad record fails the stream instead of the caller.
     */
    public Observable<Boolean> replace(final String table, final Callable<List<ContentValues>> rows) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<ContentValues> values = rows.call();
                SQLiteDatabase db = getWritableDatabase();
                db.beginTransaction();
                try {
                    for (ContentValues row : values) {
                        db.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                return true;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Runs the query on an io thread; a null answer becomes an empty DataResult.
     */
    public <T> Single<DataResult<T>> query(final Callable<T> query) {
        return Single.fromCallable(new Callable<DataResult<T>>() {
            @Override
            public DataResult<T> call() throws Exception {
                return new DataResult<>(query.call());
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * "?,?,?" for count values, to bind a list in an IN clause.
     */
    public static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.toString();
    }
}
