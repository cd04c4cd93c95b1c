/*
 * Posts UI events on greenrobot's default EventBus: each post method fills one small event class
 * with public fields and posts it at once. Subscribers are chosen by the event's class, so methods
 * that share a class, such as postNewsListEvent and postNewsCountEvent, or postStringEvent and
 * postBoolEvent, reach the same subscribers. Those subscribers must tell the events apart by which
 * field was set. No state is kept between calls.
 */
package com.norvarel.qukan.utils;

import com.norvarel.qukan.model.MenuModel;
import com.norvarel.qukan.model.NewsItemModel;

import java.util.List;

/**
 * 通过事件总线发送各类事件
 */

public class EventPoster {

    /**
     * dislike 单击事件
     */
    public static void postItemEvent(String wuxingId, int pos, boolean checked) {
        ItemEvent itemEvent = new ItemEvent();
        itemEvent.value = wuxingId;
        itemEvent.index = pos;
        itemEvent.flag = checked;
        org.greenrobot.eventbus.EventBus.getDefault().post(itemEvent);
    }

    public static class ItemEvent {
        public String value;
        public int index;
        public boolean flag;
    }

    /**
     * 新闻列表为空时不发送
     */
    public static void postNewsListEvent(List<NewsItemModel> mBlankNewses) {
        // A null list is dropped as well as an empty one, so a NewsListEvent that carries a list
        // always holds at least one item.
        if (mBlankNewses != null && mBlankNewses.size() != 0) {
            NewsListEvent listEvent = new NewsListEvent();
            listEvent.newsList = mBlankNewses;
            org.greenrobot.eventbus.EventBus.getDefault().post(listEvent);
        }
    }

    public static void postNewsCountEvent(int count) {
        // Reuses NewsListEvent with newsList left null, which is how a subscriber can tell a count
        // event from a list event.
        NewsListEvent listEvent = new NewsListEvent();
        listEvent.count = count;
        org.greenrobot.eventbus.EventBus.getDefault().post(listEvent);
    }

    /**
     * Shared by the list post and the count post; only one of the two fields is set on each event.
     */
    public static class NewsListEvent {
        public List<NewsItemModel> newsList;
        public int count;
    }

    /**
     * dislike 弹层菜单
     */
    public static void postMenuEvent(MenuModel filterWords, String from) {
        MenuEvent menuEvent = new MenuEvent();
        menuEvent.menu = filterWords;
        menuEvent.from = from;
        org.greenrobot.eventbus.EventBus.getDefault().post(menuEvent);
    }

    public static class MenuEvent {
        public MenuModel menu;
        public String from;
    }

    public static void postNewsEvent(NewsItemModel newsItemModel, int currentPosition, String from) {
        NewsPositionEvent move = new NewsPositionEvent();
        move.newsItem = newsItemModel;
        move.position = currentPosition;
        move.from = from;
        org.greenrobot.eventbus.EventBus.getDefault().post(move);
    }

    public static class NewsPositionEvent {
        public NewsItemModel newsItem;
        public int position;
        public String from;
    }

    public static void postFlagsEvent(boolean clickAu, boolean clickV) {
        FlagPairEvent event = new FlagPairEvent();
        event.first = clickAu;
        event.second = clickV;
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    public static class FlagPairEvent {
        public boolean first;
        public boolean second;
    }

    /**
     * 删除不感兴趣的新闻
     */
    public static void postDislikeEvent(int dislikePosition, String from) {
        // Logs the position and origin through the app's debug logger before posting.
        DebugUtils.Logger.d("dbg", "删除的位置 dislikePosition = " + " " + dislikePosition + " from = " + from);
        DislikeEvent dislikeEvent = new DislikeEvent();
        dislikeEvent.position = dislikePosition;
        dislikeEvent.from = from;
        org.greenrobot.eventbus.EventBus.getDefault().post(dislikeEvent);
    }

    public static class DislikeEvent {
        public int position;
        public String from;
    }

    public static void postIndexEvent(int index) {
        // postIndexEvent and postTabEvent both carry one int, but in different classes, CountEvent
        // and IndexEvent, so they reach different subscribers.
        CountEvent event = new CountEvent();
        event.index = index;
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    public static class CountEvent {
        public int index;
    }

    public static void postTextEvent(String checkItem, String infoItem) {
        // TextPairEvent and TwoTextEvent have the same shape but are separate classes, so
        // postTextEvent and postPairEvent reach different subscribers.
        TextPairEvent textPairEvent = new TextPairEvent();
        textPairEvent.second = infoItem;
        textPairEvent.first = checkItem;
        org.greenrobot.eventbus.EventBus.getDefault().post(textPairEvent);
    }

    public static class TextPairEvent {
        public String first;
        public String second;
    }

    public static void postTabEvent(int index) {
        IndexEvent indexEvent = new IndexEvent();
        indexEvent.index = index;
        org.greenrobot.eventbus.EventBus.getDefault().post(indexEvent);
    }

    public static class IndexEvent {
        public int index;
    }

    public static void postRefreshEvent(int index) {
        PositionEvent positionEvent = new PositionEvent();
        // The index argument is stored as position, in a class separate from CountEvent and
        // IndexEvent.
        positionEvent.position = index;
        org.greenrobot.eventbus.EventBus.getDefault().post(positionEvent);
    }

    public static class PositionEvent {
        public int position;
    }

    public static void postEmptyEvent() {
        // EmptyEvent2 has no fields; its arrival alone is the signal.
        EmptyEvent2 event = new EmptyEvent2();
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    public static class EmptyEvent2 {
    }

    public static void postToggleEvent(boolean isChecked) {
        ToggleEvent event = new ToggleEvent();
        event.enabled = isChecked;
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    public static class ToggleEvent {
        public boolean enabled;
    }

    public static void postStateEvent(boolean flag) {
        FlagEvent event = new FlagEvent();
        event.flag = flag;
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    public static class FlagEvent {
        public boolean flag;
    }

    public static void postPairEvent(String text, String otherText) {
        TwoTextEvent pairEvent = new TwoTextEvent();
        pairEvent.first = text;
        pairEvent.second = otherText;
        org.greenrobot.eventbus.EventBus.getDefault().post(pairEvent);
    }

    public static class TwoTextEvent {
        public String first;
        public String second;
    }


    public static void postStringEvent(String text) {
        EventPoster.TextEvent event = new EventPoster.TextEvent(text);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    /**
     * Only the field set by the constructor used has meaning: a text event keeps flag false, and a
     * boolean event keeps text null.
     */
    public static class TextEvent {
        public String text;
        public boolean flag;

        /**
         * Constructors are package-private, so only classes in this package can create a
         * TextEvent.
         */
        TextEvent(String text) {
            this.text = text;
        }

        TextEvent(boolean flag) {
            this.flag = flag;
        }
    }

    public static void postBoolEvent(boolean enabled) {
        EventPoster.TextEvent event = new EventPoster.TextEvent(enabled);
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }


}
