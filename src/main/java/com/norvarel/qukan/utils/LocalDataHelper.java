/*
 * Wraps the account's local data source with static save, load and query helpers for read state,
 * pop items, cards, search keywords, member click times, content flags, action records, web
 * caches, user actions and key-value strings. Fire-and-forget saves subscribe the DAO's result
 * with an IgnoreResultObserver and return nothing. Asynchronous reads move to the Android main
 * thread and hand the DAO's DataResult to small Consumer classes, which call back into the
 * package-private notify and apply methods here. Those methods turn a result without a value into
 * an IllegalArgumentException on the callback. Synchronous helpers run DAO calls on the calling
 * thread and mostly catch and print exceptions, returning a fallback.
 */
package com.norvarel.qukan.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.datasource.DataSource;
import com.norvarel.qukan.lib.datasource.result.DataResult;
import com.norvarel.qukan.lib.datasource.db.actions.ActionDao;
import com.norvarel.qukan.lib.datasource.db.entity.ActionRecord;
import com.norvarel.qukan.lib.datasource.db.entity.CardRecord;
import com.norvarel.qukan.lib.datasource.db.entity.FlagRecord;
import com.norvarel.qukan.lib.datasource.db.entity.KeyValueRecord;
import com.norvarel.qukan.lib.datasource.db.entity.MemberRecord;
import com.norvarel.qukan.lib.datasource.db.entity.PopItemRecord;
import com.norvarel.qukan.lib.datasource.db.entity.ReadStateRecord;
import com.norvarel.qukan.lib.datasource.db.entity.SearchKeywordRecord;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.CardModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.PopItemModel;
import com.norvarel.qukan.model.WebCacheLocaleModel;
import com.norvarel.qukan.model.json.WemediaMemberModel;
import com.norvarel.qukan.model.uaction.UserAction;

import java.util.ArrayList;
import java.util.List;

public class LocalDataHelper {
    /**
     * Result sink for the asynchronous helpers. They report on the Android main thread, except
     * that queryContentFlag calls onError directly on the caller's thread when the content id is
     * empty.
     */
    public interface ResultCallback<T> {
        void onSuccess(T result);

        void onError(Throwable throwable);
    }

    /**
     * Stores a read flag keyed by the item's id. The save is subscribed immediately and its
     * outcome is not reported to the caller.
     */
    public static void saveNewsReadRecord(Context context, NewsItemModel itemModel) {
        ReadStateRecord record = new ReadStateRecord();
        record.id = itemModel.getId();
        record.isRead = true;
        AccountManager
                .getDataSource(context)
                .readStateDao()
                .save(record).subscribe(
                new IgnoreResultObserver()
        );
    }

    /**
     * Finds in one query which of the given items were already read, sets their read flag in
     * place, then calls onSuccess with null. Items without an id are filtered out and the rest are
     * mapped to ids. toList collects those ids so the whole batch becomes a single findByIds call
     * on the io scheduler. Results return to the main thread for flagging, and if the query
     * throws, the callback gets onError.
     */
    public static void markNewsItemsRead(
            Context context,
            List<NewsItemModel> items,
            ResultCallback<Object> callback
    ) {
        // Resolved once on the calling thread, so the io-thread query below captures this data
        // source.
        final DataSource dataSource = AccountManager.getDataSource(context);
        // Items are emitted on the main thread, then handed to the io scheduler for filtering, id
        // mapping and the query.
        io.reactivex.Observable.fromIterable(items)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(
                        io.reactivex.schedulers.Schedulers.io()
                )
                .filter(ValidNewsFilter.getInstance())
                .map(NewsIdExtractor.getInstance())
                .toList()
                // 从数据库搜索是否已经看过的这批新闻id
                .map(BatchIdQueryFunction.create(dataSource))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        BatchReadConsumer.create(items, callback),
                        BatchErrorConsumer.create(callback)
                );
    }

    static boolean isValidNews(NewsItemModel value) throws Exception {
        return value != null && !TextUtils.isEmpty(value.getId());
    }

    /**
     * Runs on the io scheduler inside markNewsItemsRead. The list holds the collected news ids.
     */
    static List queryNewsReadRecords(DataSource dataSource, List value) throws Exception {
        return dataSource.readStateDao().findByIds(value);
    }

    /**
     * Converts each stored record back to a NewsItemModel and finds it in items with indexOf, so
     * matching depends on NewsItemModel.equals. Only the first equal item is flagged, and an index
     * of -1 means no match. onSuccess(null) follows the loop whether or not anything matched.
     */
    static void applyReadFlags(List items, ResultCallback callback, List value) throws Exception {
        for (int i = 0; i < value.size(); i++) {
            ReadStateRecord record = (ReadStateRecord) value.get(i);
            NewsItemModel readItem = DbModelConverter
                    .ReadStateConverter
                    .toNewsItemFromRead(record);
            int index = items.indexOf(readItem);
            if (index >= 0 && index < items.size()) {
                NewsItemModel newsItemModel = (NewsItemModel) items.get(index);
                newsItemModel.setRead(true);
            }
        }
        callback.onSuccess(null);
    }

    /**
     * 按 id 查询弹窗记录
     */
    public static void queryReadRecord(String id, ResultCallback<PopItemRecord> callback) {
        // Delivers the stored record through notifySingleResult, so an empty result arrives as
        // onError rather than as onSuccess(null).
        AccountManager
                .getDataSource(QKApp.getInstance())
                .popItemDao()
                .findById(id)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        SingleResultConsumer.create(callback),
                        SingleErrorConsumer.create(callback)
                );
    }

    /**
     * A DataResult without a value becomes an IllegalArgumentException on onError. onSuccess is
     * reached only when hasValue is true.
     */
    static void notifySingleResult(ResultCallback callback, DataResult value) throws Exception {
        if (value.hasValue()) {
            callback.onSuccess(value.getValue());
        } else {
            callback.onError(new IllegalArgumentException("result is null"));
        }
    }

    /**
     * Converts the model to a record first. The save is subscribed immediately and its outcome is
     * not reported.
     */
    public static void savePopItem(PopItemModel model) {
        AccountManager
                .getDataSource(QKApp.getInstance())
                .popItemDao()
                .save(
                        DbModelConverter
                                .PopItemConverter
                                .toPopItemRecord(
                                        model
                                )
                ).subscribe(new IgnoreResultObserver());
    }

    /**
     * 获取存储的卡片数量
     */
    public static io.reactivex.Single<DataResult<Integer>> getCardCount() {
        // Returns the DAO's Single unsubscribed and without observeOn, so the caller chooses where
        // to observe it.
        return AccountManager.getDataSource(QKApp.getInstance()).cardDao().countAll();
    }

    /**
     * 获取存储的卡片数量
     */
    public static io.reactivex.Single<DataResult<Integer>> getCardCountFor(String id) {
        // Same as getCardCount, but passes the id to countFor.
        return AccountManager.getDataSource(QKApp.getInstance()).cardDao().countFor(id);
    }

    /**
     * 持久化卡片列表
     */
    public static void saveCardList(List<CardModel> cards) {
        // All cards are converted to records and saved in one saveAll call. The outcome is not
        // reported.
        AccountManager
                .getDataSource(QKApp.getInstance())
                .cardDao()
                .saveAll(
                        DbModelConverter
                                .CardConverter
                                .toCardRecords(cards)
                )
                .subscribe(new IgnoreResultObserver());
    }

    /**
     * 持久化卡片数据
     */
    public static void saveCard(CardModel model) {
        AccountManager
                .getDataSource(QKApp.getInstance())
                .cardDao()
                .save(
                        DbModelConverter
                                .CardConverter
                                .toCardRecord(
                                        model
                                )
                )
                .subscribe(new IgnoreResultObserver());
    }

    /**
     * 读取卡片列表
     */
    public static void loadCards(ResultCallback<List<CardModel>> callback) {
        // Passes the current time from ServerTimeManager, not the device clock, to load. Records
        // are converted to CardModel lists by notifyCardList on the main thread.
        AccountManager
                .getDataSource(QKApp.getInstance())
                .cardDao()
                .load(
                        ServerTimeManager.getInstance().currentTimeMillis()
                )
                .observeOn(
                        io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
                )
                .subscribe(
                        CardListPageResultConsumer.create(callback),
                        CardListErrorConsumer.create(callback)
                );
    }

    /**
     * Casts the value to a list of CardRecord and converts it to CardModel objects before
     * onSuccess. A missing value becomes onError with an IllegalArgumentException.
     */
    static void notifyCardList(ResultCallback callback, DataResult value) throws Exception {
        if (value.hasValue()) {
            List<CardModel> list =
                    DbModelConverter.CardConverter.toCardModels(
                            (List<CardRecord>) value.getValue()
                    );
            callback.onSuccess(list);
        } else {
            callback.onError(new IllegalArgumentException("result is null"));
        }
    }

    /**
     * 读取卡片列表
     */
    public static void loadCardsByKey(String id, ResultCallback<List<CardModel>> callback) {
        // Like loadCards, but also passes the key id to loadByKey. Results go through
        // notifyCardListByKey, and errors share CardListErrorConsumer.
        AccountManager
                .getDataSource(QKApp.getInstance())
                .cardDao()
                .loadByKey(
                        id,
                        ServerTimeManager.getInstance().currentTimeMillis()
                )
                .observeOn(
                        io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
                )
                .subscribe(
                        CardListResultConsumer.create(callback),
                        CardListErrorConsumer.create(callback)
                );
    }

    /**
     * Behaves identically to notifyCardList. CardListResultConsumer reaches it for loadCardsByKey.
     */
    static void notifyCardListByKey(ResultCallback callback, DataResult value) throws Exception {
        if (value.hasValue()) {
            List<CardModel> list =
                    DbModelConverter.CardConverter.toCardModels(
                            (List<CardRecord>) value.getValue()
                    );
            callback.onSuccess(list);
        } else {
            callback.onError(new IllegalArgumentException("result is null"));
        }
    }

    /**
     * Stamps the keyword with the device clock, unlike cards and action records, which use
     * ServerTimeManager.
     */
    public static void saveSearchKeyword(String word) {
        SearchKeywordRecord record = new SearchKeywordRecord();
        record.keyword = word;
        record.time = System.currentTimeMillis();
        AccountManager
                .getDataSource(QKApp.getInstance())
                .searchKeywordDao()
                .save(record)
                .subscribe(new IgnoreResultObserver());
    }

    /**
     * Counts synchronously on the calling thread and lets any exception propagate to the caller.
     */
    public static int countRecordsSince(String memberId, long startMillis) throws Exception {
        return AccountManager.getDataSource(QKApp.getInstance())
                .searchKeywordDao()
                .countSince(memberId, startMillis);
    }

    /**
     * Saves a member converted from the full model, while saveWemediaMemberTime below saves one
     * built from only an id and a time. Neither reports its outcome.
     */
    public static void saveWemediaMember(Context context, WemediaMemberModel item) {
        AccountManager
                .getDataSource(context)
                .memberDao()
                .save(
                        DbModelConverter
                                .toMemberRecord(item)
                )
                .subscribe(new IgnoreResultObserver())
        ;
    }
    public static void saveWemediaMemberTime( Context context,String id, long time) {
        AccountManager
                .getDataSource(context)
                .memberDao()
                .save(
                        DbModelConverter
                                .toMemberRecord(id, time)
                )
                .subscribe(new IgnoreResultObserver())
        ;
    }

    /**
     * Fills each model's pre-click time in place from stored member records. Author ids are
     * gathered into one list for a single synchronous findByAuthorIds call on the calling thread.
     * Each record is matched back with indexOf on a WemediaMemberModel built from only the author
     * id, so a match depends on equals comparing author ids. Any exception is printed, leaving the
     * models updated only up to that point.
     */
    public static void applyPreClickTimes(Context context, List<WemediaMemberModel> models) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            ids.add(models.get(i).getAuthorId());
        }
        try {
            List<MemberRecord> list = AccountManager
                    .getDataSource(context)
                    .memberDao()
                    .findByAuthorIds(ids);
            for (MemberRecord record : list) {
                int index = models.indexOf(new WemediaMemberModel(record.authorId));
                if (index >= 0 && index < models.size()) {
                    models.get(index).setPreClickTime(record.preClickTime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nothing is stored when cid is empty. An empty pageCid falls back to "1", the same default
     * queryContentFlag uses. So saveKeyValue(ctx, "42", null) writes contentId "42" with type "1",
     * which queryContentFlag(ctx, "42", null, cb) then looks up.
     */
    public static void saveKeyValue(Context context, String cid, String pageCid) {
        if (!TextUtils.isEmpty(cid)) {
            if (TextUtils.isEmpty(pageCid)) {
                pageCid = "1";
            }
            FlagRecord record = new FlagRecord();
            record.contentId = cid;
            record.type = pageCid;
            AccountManager
                    .getDataSource(context)
                    .flagDao()
                    .save(record)
                    .subscribe(new IgnoreResultObserver());
        }
    }

    /**
     * Here rCid is the content id and cid the type, matching saveKeyValue's cid and pageCid, and
     * queryFlag receives the type first. An empty rCid fails at once on the caller's thread
     * without touching the database.
     */
    public static void queryContentFlag(Context context, String rCid, String cid, ResultCallback<Boolean> callback) {
        if (TextUtils.isEmpty(rCid)) {
            callback.onError(new IllegalArgumentException("contentId is null"));
        } else {
            if (TextUtils.isEmpty(cid)) {
                cid = "1";
            }
            AccountManager
                    .getDataSource(context)
                    .flagDao()
                    .queryFlag(cid, rCid)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                            BooleanResultConsumer.create(callback),
                            BooleanErrorConsumer.create(callback)
                    );
        }
    }

    /**
     * Same empty-result rule as notifySingleResult, with the Boolean value passed through
     * unchanged.
     */
    static void notifyBooleanResult(ResultCallback callback, DataResult value) throws Exception {
        if (value.hasValue()) {
            callback.onSuccess(value.getValue());
        } else {
            callback.onError(new IllegalArgumentException("result is null"));
        }
    }

    /**
     * Records an action only for a non-empty cValue. A missing member id is stored as "0", so all
     * records without a member share that id. The type is stored as its decimal string, and the
     * time comes from the server clock. insert runs synchronously on the calling thread; any
     * exception, including one from the user lookup, is printed and the record is dropped.
     */
    public static void saveActionRecord(Context context, int type, String cid, String cValue) {
        if (!TextUtils.isEmpty(cValue)) {
            try {
                String memberId = AccountManager.getInstance().getUser(context).getMemberId();
                if (TextUtils.isEmpty(memberId)) {
                    memberId = "0";
                }
                ActionDao actionDao = AccountManager.getDataSource(context).actionDao();
                ActionRecord record = new ActionRecord();
                record.memberId = memberId;
                record.value = cValue;
                record.cid = cid;
                record.type = String.valueOf(type);
                record.time = ServerTimeManager.getInstance().currentTimeMillis();
                actionDao.insert(record);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes only by age. It first prunes records older than the cutoff that
     * ChronoDayTimes.startOfDayMillis derives from the current server time. It then returns true
     * when no record for this member, type, value and cid exists. It returns false for an empty
     * cValue or on any exception.
     */
    public static boolean removeActionRecord(Context context, int type, String cid, String cValue) {
        boolean result = false;
        if (!TextUtils.isEmpty(cValue)) {
            try {
                ActionDao actionDao = AccountManager.getDataSource(context).actionDao();
                actionDao.deleteBefore(
                        ChronoDayTimes.startOfDayMillis(
                                ServerTimeManager.getInstance().currentTimeMillis(),
                                null
                        )
                );
                // Applies the same "0" fallback as saveActionRecord, so lookups match records
                // saved without a member.
                String memberId = AccountManager.getInstance().getUser(context).getMemberId();
                if (TextUtils.isEmpty(memberId)) {
                    memberId = "0";
                }
                result = !actionDao.exists(memberId, type, cValue, cid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reads synchronously and replaces the stored url with the argument. Returns null when the
     * converter yields null or any exception occurs, so callers cannot tell the two cases apart.
     */
    public static WebCacheLocaleModel loadWebCache(Context context, String id, String url) {
        WebCacheLocaleModel model = null;
        try {
            model = DbModelConverter.WebCacheConverter.toWebCacheLocale(
                    AccountManager
                            .getDataSource(context)
                            .webCacheDao()
                            .findById(id)
            );
            if (model != null) {
                model.url = url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public static void saveWebCache(Context context, String url, WebCacheLocaleModel cache) {
        // Writes url into the caller's cache object before converting, so the caller sees the
        // change after this returns.
        cache.url = url;
        AccountManager
                .getDataSource(context)
                .webCacheDao()
                .save(
                        DbModelConverter.WebCacheConverter.toWebCacheRecord(cache)
                ).subscribe(new IgnoreResultObserver());
    }

    /**
     * Saves the converted action tagged with the member id from getMemberIdOrZero. The outcome is
     * not reported.
     */
    public static void saveUserAction(Context context, UserAction action) {

        String memberId = AccountManager.getInstance().getUser(context).getMemberIdOrZero();

        AccountManager.getDataSource(context).userActionDao()
                .save(DbModelConverter.UserActionConverter
                        .toUserActionRecord(action, memberId))
                .subscribe(new IgnoreResultObserver());
    }

    /**
     * Loads the actions with the given id since startMillis, synchronously. On any exception it
     * prints the error and returns an empty list, so a failure looks the same as having no
     * actions.
     */
    public static List<UserAction> loadUserActions(Context context, String actionId, long startMillis) {
        List<UserAction> actions = null;
        try {
            actions = DbModelConverter.UserActionConverter
                    .toUserActions(
                            AccountManager.getDataSource(context).userActionDao()
                                    .findSince(startMillis, actionId)
                    );
        } catch (Exception e) {
            e.printStackTrace();
            actions = new ArrayList<>();
        }
        return actions;
    }

    /**
     * Passes year, month and day unchanged to findInRange. Like loadUserActions, it returns an
     * empty list on any exception.
     */
    public static List<UserAction> loadUserActionsInRange(
            Context context,
            String action,
            String channel,
            long year,
            long month,
            long day
    ) {
        List<UserAction> actions = null;
        try {
            actions = DbModelConverter.UserActionConverter.toUserActions(
                    AccountManager.getDataSource(context).userActionDao()
                            .findInRange(action, channel, year, month, day)
            );
        } catch (Exception e) {
            e.printStackTrace();
            actions = new ArrayList<>();
        }
        return actions;
    }

    /**
     * Synchronous lookup on the calling thread; exceptions propagate to the caller.
     */
    public static String getStoredString(Context context, String id) throws Exception {
        return AccountManager.getDataSource(context).keyValueDao().getValue(id);
    }

    /**
     * Saves the key and value as one record. The outcome is not reported.
     */
    public static void saveStoredString(Context context, String id, String value) {
        KeyValueRecord record = new KeyValueRecord();
        record.key = id;
        record.value = value;
        AccountManager.getDataSource(context).keyValueDao().save(record).subscribe(new IgnoreResultObserver());
    }
}
