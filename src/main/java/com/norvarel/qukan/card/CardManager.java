/*
 * Requests the card list from the server and picks at most one card to show as a dialog; a static
 * path reads stored cards and shows them by position and type. requestCards sends the request with
 * this object as listener, onResponse keeps the list in cards, loadLocalCards reads the member's
 * stored cards, and processCards runs helper functions and predicates on the io scheduler and
 * hands the first surviving card to CardConsumer on the main thread. The singleton keeps the last
 * list, the application context and a login flag between calls. The other methods hold per-card
 * rules on read state, show counts and show intervals.
 */
package com.norvarel.qukan.card;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.norvarel.qkbase.view.activity.login.V2MainLoginActivity;
import com.norvarel.qkbase.view.dialog.ActivityCardDialog;
import com.norvarel.qkbase.view.dialog.RecallCardDialog;
import com.norvarel.qukan.app.QKApp;
import com.norvarel.qukan.event.UpdateCardListEvent;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.datasource.result.DataResult;
import com.norvarel.qukan.model.CardModel;
import com.norvarel.qukan.utils.DebugUtils;
import com.norvarel.qukan.utils.DeviceUtils;
import com.norvarel.qukan.utils.LocalDataHelper;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.PrefsHelper;
import com.norvarel.qukan.utils.TimeUtils;
import com.norvarel.qukan.utils.network.RequestManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CardManager implements RequestManager.ResponseListener {

    private static final String TAG = "CardManager";
    private static final class SingletonHolder {
        private static final CardManager INSTANCE = new CardManager();
    }
    public static CardManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Context context;

    /**
     * Latest server list from onResponse; the loadLocalCards callbacks read this field when they
     * run, so a newer response replaces the list that a pending callback processes.
     */
    private List<CardModel> cards;

    /**
     * True when the last requestCards caller was the login activity; postUpdateEvent posts only in
     * that case.
     */
    private boolean isFromLogin;

    public static final String CONTENT_TYPE = "content";
    public static final String VIDEO_TYPE = "video";
    public static final String MY_TYPE = "my";


    /**
     * 发起请求
     */

    public void requestCards(Context context) {
        // Keeps the application context so that the long-lived singleton does not hold the calling
        // activity.
        this.context = context.getApplicationContext();
        // Tests the original context, because the application context is never an activity
        // instance.
        isFromLogin = context instanceof V2MainLoginActivity;
        DebugUtils.Logger.d(TAG, "开始请求卡片");
        String token = DeviceUtils.getToken(context);
        RequestManager.fetchDataWithDialog(context, 57,
                ParamsBuilder.create().add("platform", 1).add("token", token).getPairs(),
                this, false);
    }

    @Override
    public void onResponse(boolean succ, int errCode, int requestCode, String message, Object responseObj) {
        if (succ) {
            if (errCode == 0) {
                DebugUtils.Logger.d(TAG, "请求的body：" + message);
                cards = (List<CardModel>) responseObj;
                // An empty list stops here, so no card is shown for this response.
                if (cards.isEmpty()) {
                    DebugUtils.Logger.d(TAG, "请求的数据是null");
                } else {
                    DebugUtils.Logger.d(TAG, "请求的数据个数：" + cards.size());
                    loadLocalCards();
                }
            }
        }
    }

    /**
     * 从数据库读取本地数据
     */

    public void loadLocalCards() {
        // Nothing happens until a server list with at least one card has arrived.
        if (cards != null && cards.size() != 0) {
            final String memberId = AccountManager.getInstance().getUser(QKApp.getInstance()).getMemberIdOrZero();
            LocalDataHelper.loadCardsByKey(memberId, new LocalDataHelper.ResultCallback<List<CardModel>>() {
                @Override
                public void onSuccess(List<CardModel> data) {
                    if (cards != null) {
                        processCards(cards, data, memberId);
                    }
                }
                @Override
                public void onError(Throwable error) {
                    if (cards != null) {
                        // A failed read is treated as having no stored cards, so each card keeps
                        // the count, read state and last show time the server sent.
                        processCards(cards, new ArrayList<CardModel>(), memberId);
                    }
                }
            });
        }
    }

    /**
     * 根据本地与服务端的卡片状态，过滤展现不同的卡片
     */

    private void processCards(final List<CardModel> serverCards, final List<CardModel> localCards,
                              @android.support.annotation.NonNull final String memberId) {
        // concatMap handles the server cards one at a time, in order. The results are gathered
        // into a list for the save step and again for the filter step. firstElement keeps only the
        // first card that passes both predicates, so one response passes at most one card to
        // CardConsumer.
        io.reactivex.Observable.fromIterable(serverCards)//从服务端拿解析到的数据
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .concatMap(CardMatchFunction.create(this, localCards, memberId))
              .toList().toObservable()
                .flatMap(SaveCardsFunction.create(this))
              .toList().toObservable()
                .flatMap(FilterCardsFunction.create(this))
              .filter(CardFilterPredicate.create(this))
                .filter(ValidCardPredicate.getInstance())
                .firstElement()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(CardConsumer.create(this)//展示卡片
                        , StackTraceConsumer.getInstance());
    }

    /**
     * Per-card merge step as an ObservableSource; it delegates to resolveLocalCard and treats the
     * raw list as the stored cards.
     */
    io.reactivex.ObservableSource bindCardCompletable(List list, @android.support.annotation.NonNull String memberId, CardModel cardModel)
            throws Exception {
        return resolveLocalCard(cardModel, list, memberId);
    }

    /**
     * Recall cards (type 2) are always pending; any other card is pending only while it is unread.
     */
    static boolean isPendingCard(CardModel cardModel) throws Exception {
        return cardModel.cardType == 2 || !cardModel.isRead;
    }

    /**
     * Builds a one-card list because ActivityCardDialog takes a list; nothing is shown when no
     * activity is current.
     */
    final void showCard(CardModel cardModel) {
        DebugUtils.Logger.d(TAG, "即将要展示的卡片是：" + cardModel.title + ",类型：" + cardModel.cardType +
                ",本地展示次数：" + cardModel.localCount + ",展现位置：" + cardModel.card_position + ",需要展现次数：" + cardModel.show_num);
        Activity activity = QKApp.getInstance().getCurrentActivity();
        if (activity != null) {
            List<CardModel> cardModelList = new ArrayList<>();
            cardModelList.add(cardModel);
            String isShowPerson = (String) PrefsHelper.getValue(activity, "is_show_card_person", "1");
            // Only the string value 1, which is also the default when the key is unset, allows the
            // dialog; a non-numeric value makes parseInt throw NumberFormatException.
            if (Integer.parseInt(isShowPerson) == 1) {
                DialogManager.addDialog(activity,
                        cardModel.cardType == 2 ? new RecallCardDialog(activity, cardModel) : new ActivityCardDialog(activity, cardModelList));//召回弹框，卡片
            }
        }
    }

    /**
     * Calls saveCards, then re-emits the same cards one at a time for the next stage.
     */
    io.reactivex.Observable<CardModel> saveAndEmitCards(List<CardModel> serverCards) {
        saveCards(serverCards);
        return io.reactivex.Observable.fromIterable(serverCards);
    }

    /**
     * all() yields true when every card left after the two predicates is read, and also when none
     * are left. ListFilterFunction then receives that flag together with the full, unfiltered
     * server list.
     */
    final io.reactivex.Observable<CardModel> filterCards(List<CardModel> serverCards) {
        return io.reactivex.Observable.fromIterable(serverCards)
                .filter(CardFilterPredicate.create(this))
                .filter(CardStatusPredicate.getInstance())
                .all(ReadCardPredicate.getInstance())
              .toObservable()
                .flatMap(ListFilterFunction.create(serverCards));
    }

    static boolean isActivityCard(CardModel cardModel) throws Exception {
        return cardModel.cardType == 1;
    }

    static boolean isReadCard(CardModel cardModel) throws Exception {
        return cardModel.isRead;
    }

    /**
     * Re-emits every server card; applyReadState resets its read state when allRead is true.
     */
    static io.reactivex.ObservableSource buildReadFilter(List serverCards, Boolean allRead) throws Exception {
        return io.reactivex.Observable.fromIterable(serverCards).map(model -> applyReadState(allRead, (CardModel) model));
    }

    private static CardModel applyReadState(Boolean allRead, CardModel cardModel) throws Exception {
        DebugUtils.Logger.d(TAG, "全部已阅读：" + allRead);
        // Once every card has been read, all of them are marked unread so the rotation starts
        // over; for example, three read cards all become unread candidates again.
        if (allRead) {
            cardModel.isRead = false;//本来都是以读，就变成未读
        }
        return cardModel;
    }

    /**
     * A card needs more shows only while its stored count is below show_num: show_num 3 with
     * localCount 2 gives true, localCount 3 gives false, and show_num 0 always gives false.
     */
    final boolean needsMoreShows(CardModel cardModel) {
        return cardModel.show_num > 0 && cardModel.show_num > cardModel.localCount;
    }

    /**
     * Sets memberId on the card. When a stored card equals this one by CardModel.equals, it copies
     * that card's show count, read flag and parsed show time; otherwise the server values stay.
     */
    private io.reactivex.Observable<CardModel> resolveLocalCard(CardModel cardModel, List<CardModel> localCards, String memberId) {
        cardModel.memberId = memberId;
        if (localCards == null || localCards.isEmpty()) {
            DebugUtils.Logger.d(TAG, "没有读取到本地数据");
        } else {
            DebugUtils.Logger.d(TAG, "数据库有数据，个数：" + localCards.size());
            int index = localCards.indexOf(cardModel);
            if (index >= 0) {
                CardModel curCard = localCards.get(index);
                cardModel.localCount = curCard.localCount;
                cardModel.isRead = curCard.isRead;
                DebugUtils.Logger.d(TAG, "读取到本地数据：" + cardModel.id + ",本地次数：" + curCard.localCount + ",是否阅读：" + curCard.isRead);
                cardModel.lastShowTime = TimeUtils.parseDate(curCard.showTime);//上次展示的时间
            }
        }
        return io.reactivex.Observable.just(cardModel);
    }

    /**
     * On the io scheduler, maps each server card through CardSelectFunction and gathers the
     * results into one list. On the main thread it hands that list to CardListConsumer and runs
     * CardRefreshAction on completion.
     */
    private void syncCardsToDb(final List<CardModel> serverCards, @android.support.annotation.Nullable final List<CardModel> localCards,
                               final String memberId) {
        io.reactivex.Observable.fromIterable(serverCards)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(CardSelectFunction.create(this, localCards, memberId))//添加本地属性
              .toList().toObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(CardListConsumer.create(this)//更新入库
                        , ThrowableLogConsumer.getInstance()
                        , CardRefreshAction.create(this));//发送更新事件
    }

    CardModel resolveCard(@android.support.annotation.Nullable List localCards, String memberId, CardModel cardModel)
            throws Exception {
        return mergeLocalState(cardModel, localCards, memberId);
    }

    /**
     * Posts only for a request started from the login activity; the 200 ms sleep blocks whichever
     * thread calls this before the event is posted.
     */
    final void postUpdateEvent() throws Exception {
        if (isFromLogin) {
            DebugUtils.Logger.d(TAG, "卡片发送EventBus");
            SystemClock.sleep(200);
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new UpdateCardListEvent());
        }
    }
    /**
     * 取卡片
     * @param context 用来展示弹框，非空
     */
    public static void fetchCards(Context context, String position) {
        // An empty result shows nothing, and a read error is only printed.
        LocalDataHelper.loadCards(new LocalDataHelper.ResultCallback<List<CardModel>>() {
            @Override
            public void onSuccess(List<CardModel> data) {
                if (!data.isEmpty()) {
                    showFilteredCards(context, data, position);//展示卡片与召回弹框
                }
            }
            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Filters by position and two more predicates, then groups the rest by the CardTypeSelector
     * key; each group goes to EducationPickerListeners.
     */
    private static void showFilteredCards(Context context, List<CardModel> cards, String position) {
        io.reactivex.Observable.fromIterable(cards)//读取本地数据库，根据过滤条件展示
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .filter(CardTokenPredicate.create(position))//去掉不是这个位置的卡片
                .filter(CardValidPredicate.getInstance())
                .filter(CardVisiblePredicate.getInstance())
                .groupBy(CardTypeSelector.getInstance())//分组
                .subscribe(EducationPickerListeners.create(context)
                        , StackTraceConsumer.getInstance());
    }

    /**
     * Substring match, so a position value found anywhere inside card_position counts;
     * card_position must be non-null.
     */
    static boolean matchesPosition(String position, CardModel cardModel) throws Exception {
        return cardModel.card_position.contains(position);
    }

    static boolean needsShow(CardModel cardModel) throws Exception {
        return cardModel.show_num > 0 && cardModel.show_num > cardModel.localCount;
    }

    static Integer getCardType(CardModel cardModel) throws Exception {
        return cardModel.cardType;
    }

    static void showRecallGroup(Context context, io.reactivex.observables.GroupedObservable cardGroup) throws Exception {
        dispatchByType(context, cardGroup);
    }

    private static void dispatchByType(Context context, io.reactivex.observables.GroupedObservable<Integer, CardModel> cardGroup) {
        // For type 2 groups, only cards that pass RecallCardPredicate are kept before the whole
        // list goes to the recall consumer.
        if (cardGroup.getKey().intValue() == 2) {
            DebugUtils.Logger.d(TAG, "准备展现召回卡片");
            cardGroup.filter(RecallCardPredicate.getInstance()).toList().toObservable()//召回卡片
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(RecallDialogConsumer.create(context)
                            , StackTraceConsumer.getInstance());
        } else {
            // This branch runs for every group other than type 2.
            cardGroup.toList().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())//活动卡片
                    .subscribe(ActivityDialogConsumer.create(context), StackTraceConsumer.getInstance());
        }
    }

    /**
     * The result depends only on whether the stored device token is non-empty; the card argument
     * is not read.
     */
    static boolean hasMemberId(CardModel cardModel) throws Exception {
        return !TextUtils.isEmpty(DeviceUtils.getToken(QKApp.getInstance()));
    }

    static void showRecallDialog(Context context, List list) throws Exception {
        // Only the first card of the list is shown, so the list must hold at least one card.
        DialogManager.addDialog(context, new RecallCardDialog(context, (CardModel) list.get(0)));
    }

    static void showActivityDialog(Context context, List list) throws Exception {
        DialogManager.addDialog(context, new ActivityCardDialog(context, list));
    }

    /**
     * Same merge as resolveLocalCard, without logging the match; it returns the card directly.
     */
    private CardModel mergeLocalState(CardModel serverCard, List<CardModel> localCards, String memberId) {
        serverCard.memberId = memberId;
        //数据库有值
        if (localCards != null && !localCards.isEmpty()) {
            DebugUtils.Logger.d(TAG, "数据库有数据，个数：" + localCards.size());
            int index = localCards.indexOf(serverCard);
            if (index >= 0) {
                CardModel curCard = localCards.get(index);
                serverCard.localCount = curCard.localCount;
                serverCard.isRead = curCard.isRead;
                serverCard.lastShowTime = TimeUtils.parseDate(curCard.showTime);
            }
        }
        return serverCard;
    }

    static boolean isDueForShow(CardModel cardModel) {
        // A card that has never been shown is always due.
        if (cardModel.lastShowTime == null) {//是否是第一次
            DebugUtils.Logger.d(TAG, "类型：" + cardModel.cardType + ",过滤时间：没有last时间");
            return true;
        } else {
            Date now = new Date();
            // interval is in seconds; with lastShowTime 10:00:00 and interval 60, the next show
            // time is 10:01:00.
            Date nextShowTime = new Date(cardModel.lastShowTime.getTime() + cardModel.interval * 1000);//下次要展示的时间
            DebugUtils.Logger.d(TAG, "当前类型：" + cardModel.cardType + ":last显示时间：" + cardModel.lastShowTime.getTime() +
                    "，间隔时间：" + (cardModel.interval * 1000) + "，下次展现时间：" + nextShowTime.getTime() + "，当前时间：" + now.getTime());
            DebugUtils.Logger.d(TAG, "过滤时间：" + ((cardModel.lastShowTime.after(now) || nextShowTime.before(now))));
            // 上次展示时间晚于当前时间，或已过展示间隔
            return cardModel.lastShowTime.after(now) || nextShowTime.before(now);
        }
    }

    final void saveCards(List<CardModel> cards) {
        DebugUtils.Logger.d(TAG, "保存到数据库的数据个数：" + cards.size());
        // Looks up the stored card count for the current member, then hands the cards to
        // SaveCardListConsumer when that result arrives.
        LocalDataHelper.getCardCountFor(
                AccountManager.getInstance().getUser(QKApp.getInstance()).getMemberIdOrZero())
                .subscribe(SaveCardListConsumer.create(cards), StackTraceConsumer.getInstance());//更新数据库
    }

    static void saveListToStore(List list, DataResult result) throws Exception {
        LocalDataHelper.saveCardList(list);
    }

}
