/*
 * Converts between UI-layer models and Room entity records, with one nested class per record type
 * whose static methods mostly return null for null input. Every list conversion goes through
 * mapList, which takes a small Converter adapter such as CardToDbMapper or DbToNewsMapper; those
 * adapters call back into the static methods here, and elements that convert to null are left out.
 * News items are copied field by field into a NewsRecordFields bundle under record-level channel,
 * deletion and store-time values, card dates become epoch millis, and galleries become JSON text.
 * NewsConverter also keeps a shared Gson instance and a type-keyed converter map for its
 * reflective copier.
 */
package com.norvarel.qukan.utils;

import android.arch.persistence.room.ColumnInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.qukan.lib.datasource.db.entity.CardRecord;
import com.norvarel.qukan.lib.datasource.db.entity.PushMessageRecord;
import com.norvarel.qukan.lib.datasource.db.entity.MemberRecord;
import com.norvarel.qukan.lib.datasource.db.entity.NewsRecord;
import com.norvarel.qukan.lib.datasource.db.entity.NewsRecord.NewsRecordFields;
import com.norvarel.qukan.lib.datasource.db.entity.PopItemRecord;
import com.norvarel.qukan.lib.datasource.db.entity.ReadStateRecord;
import com.norvarel.qukan.lib.datasource.db.entity.UserActionRecord;
import com.norvarel.qukan.lib.datasource.db.entity.WebCacheRecord;
import com.norvarel.qukan.model.CardModel;
import com.norvarel.qukan.model.GalleryModel;
import com.norvarel.qukan.model.LocaleNotificationModel;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.PopItemModel;
import com.norvarel.qukan.model.WebCacheLocaleModel;
import com.norvarel.qukan.model.json.WemediaMemberModel;
import com.norvarel.qukan.model.uaction.UserAction;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UI层的Model对象与Db层(room框架)需要的对象之间的互相转换。
 */
public class DbModelConverter {

    /**
     * Returns null for a null or empty author id; otherwise the id text is turned into a long by
     * AppUtils.toLongSafe and stored with the given click time.
     */
    @Nullable
    public static MemberRecord toMemberRecord(String authorId, long preClickTime) {
        MemberRecord memberRecord = null;
        if (!TextUtils.isEmpty(authorId)) {
            memberRecord = new MemberRecord();
            memberRecord.authorId = AppUtils.toLongSafe(authorId);
            memberRecord.preClickTime = preClickTime;
        }
        return memberRecord;
    }

    /**
     * A null model gives null; the author id and preClickTime are copied as they are, with no
     * conversion.
     */
    @Nullable
    public static MemberRecord toMemberRecord(WemediaMemberModel memberModel) {
        MemberRecord memberRecord = null;
        if (memberModel != null) {
            memberRecord = new MemberRecord();
            memberRecord.authorId = memberModel.getAuthorId();
            memberRecord.preClickTime = memberModel.getPreClickTime();
        }
        return memberRecord;
    }

    /**
     * Moves news data in two ways: the explicit field-by-field copy in newsItem2NewsRecord and
     * toNewsItem, which the list methods use, and copyAnnotatedFields, which pairs fields by
     * annotation names and runs values through the converters map.
     */
    public static class NewsConverter {

        /**
         * Keyed by the UI-side field type. copyAnnotatedFields looks the type up here and, when it
         * finds an entry, passes values through toDb or fromDb instead of copying them as they
         * are. Only GalleryModel is registered, in the static block below.
         */
        static Map<Class<?>, FieldConverter> converters = new HashMap<>();

        static {
            // GalleryModel is kept in a String column. A null gallery is written as "", and "" or
            // null reads back as null. A com.google.gson.JsonSyntaxException thrown while reading is printed and gives null
            // instead of propagating.
            converters.put(GalleryModel.class, new FieldConverter<GalleryModel, String>() {
                @Override
                public String toDb(GalleryModel gallery) {
                    return toDbString(gallery);
                }

                @Override
                public GalleryModel fromDb(String gallery) {
                    return fromDbString(gallery);
                }


                public String toDbString(GalleryModel gallery) {
                    return gallery == null ? "" : gson.toJson(gallery);
                }

                public GalleryModel fromDbString(String json) {
                    GalleryModel gallery = null;
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            gallery = gson.fromJson(json, GalleryModel.class);
                        } catch (com.google.gson.JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    return gallery;
                }

            });
        }

        /**
         * 字段在UI层类型与Db层类型之间的转换
         */
        interface FieldConverter<Ui, Db> {
            /**
             * In the record direction this receives the source field's current value, which may be
             * null; the GalleryModel converter maps null to an empty string.
             */
            Db toDb(Ui field);

            Ui fromDb(Db field);
        }

        /**
         * Static initializers run in textual order, so this field is assigned after the static
         * block above. That does no harm, because the anonymous converter reads gson only when
         * toDb or fromDb is called. The same instance also serves newsItem2NewsRecord and
         * toNewsItem.
         */
        static com.google.gson.Gson gson = new com.google.gson.Gson();


        /**
         * Every item in the batch gets the same channel code, deletion flag and store time. A null
         * or empty list yields an empty list, and null items produce null records that mapList
         * drops, so the result can be shorter than the input.
         */
        @Nullable
        public static List<NewsRecord> toNewsRecords(List<NewsItemModel> newsList, String channelCode, boolean isDeleted, long storeTs) {
            return mapList(newsList, NewsToDbMapper.create(channelCode, isDeleted, storeTs));
        }


        /**
         * Does the same as newsItem2NewsRecord with the item moved to the last argument, the order
         * in which NewsToDbMapper passes its captured values.
         */
        static NewsRecord toNewsRecordWith(String channelCode, boolean isDeleted, long storeTs, NewsItemModel newsItem) {
            return newsItem2NewsRecord(newsItem, channelCode, isDeleted, storeTs);
        }

        /**
         * Records that are null, or whose fields bundle is null, convert to null and are left out,
         * so the result may be shorter than the input.
         */
        @Nullable
        public static List<NewsItemModel> toNewsItems(List<NewsRecord> records) {
            return mapList(records, DbToNewsMapper.getInstance());
        }


        /**
         * 按注解中的列名在两个对象之间复制字段值
         */
        private static <Src, Dst> void copyAnnotatedFields(Src src, Dst dst, boolean newsToRecord) throws IllegalAccessException {

            // getDeclaredFields returns only fields declared on the class itself, so annotated
            // fields of superclasses are not copied. With newsToRecord true, the source side is
            // matched by com.google.gson.annotations.SerializedName's value() and the destination by ColumnInfo name. With false, the
            // roles swap.
            Field[] newsFields = src.getClass().getDeclaredFields();
            Field[] newsRecordFields = dst.getClass().getDeclaredFields();
            // Nested scan: each source field with a non-empty name is checked against every
            // destination field, so the cost grows with the product of the two field counts. Each
            // destination field whose name matches receives the value, not only the first one.
            for (Field newsField : newsFields) {

                // setAccessible lets get and set reach private fields; without it Field.get or
                // Field.set would throw IllegalAccessException for fields not visible here, and
                // this method passes that exception on to its caller.
                newsField.setAccessible(true);
                // A field with no matching annotation, or with an empty name in it, keeps this
                // empty string and is skipped below.
                String srcColName = "";
                if (newsToRecord) {
                    com.google.gson.annotations.SerializedName annotationGson = newsField.getAnnotation(com.google.gson.annotations.SerializedName.class);
                    srcColName = annotationGson == null ? "" : annotationGson.value();
                } else {
                    ColumnInfo annotationDb = newsField.getAnnotation(ColumnInfo.class);
                    srcColName = annotationDb == null ? "" : annotationDb.name();
                }
                if (TextUtils.isEmpty(srcColName)) {
                    continue;
                }
                for (Field newsRecordField : newsRecordFields) {
                    newsRecordField.setAccessible(true);
                    String dstColName = "";
                    // A destination field without the expected annotation is skipped before its
                    // name is read, so the cast below never sees null.
                    if (newsToRecord) {
                        Annotation annotationDb = newsRecordField.getAnnotation(ColumnInfo.class);
                        if (annotationDb == null) {
                            continue;
                        }
                        dstColName = ((ColumnInfo) annotationDb).name();
                    } else {
                        Annotation annotationGson = newsRecordField.getAnnotation(com.google.gson.annotations.SerializedName.class);
                        if (annotationGson == null) {
                            continue;
                        }
                        dstColName = ((com.google.gson.annotations.SerializedName) annotationGson).value();
                    }

                    if (!srcColName.equals(dstColName)) {
                        continue;
                    }

                    // The converter is picked by the UI-side type in both directions: the source
                    // field's type when writing a record, and the destination field's type when
                    // reading one back. Example: a GalleryModel field tagged SerializedName
                    // "gallery" and a String field with ColumnInfo name "gallery" resolve to the
                    // GalleryModel converter, so toDb turns the gallery into JSON text.
                    if (newsToRecord) {
                        FieldConverter converter = converters.get(newsField.getType());
                        // With no converter the raw value is assigned as it is; Field.set throws
                        // IllegalArgumentException if the two field types do not fit.
                        newsRecordField.set(dst, converter == null ? newsField.get(src) : converter.toDb(newsField.get(src)));
                    } else {
                        FieldConverter converter = converters.get(newsRecordField.getType());
                        newsRecordField.set(dst, converter == null ? newsField.get(src) : converter.fromDb(newsField.get(src)));
                    }
                }
            }

        }

        /**
         * A null item gives null. Channel code, deletion flag and store time belong to the record
         * itself and come from the arguments; all data read from the item goes into a separate
         * NewsRecordFields object.
         */
        @Nullable
        public static NewsRecord newsItem2NewsRecord(NewsItemModel newsItem, String channelCode, boolean isDeleted, long storeTs) {
            NewsRecord newsRecord = null;
            if (newsItem != null) {
                newsRecord = new NewsRecord();
                newsRecord.channelCode = channelCode;
                newsRecord.isDeleted = isDeleted;
                newsRecord.storeTs = storeTs;

                NewsRecordFields fields = new NewsRecordFields();

                fields.id = newsItem.getId();
                fields.source = newsItem.getSource();
                fields.title = newsItem.getTitle();
                fields.type = newsItem.getType();
                fields.readCount = newsItem.getReadCount();
                fields.shareCount = newsItem.getShareCount();
                fields.commentCount = newsItem.getCommentCount();
                fields.url = newsItem.getUrl();
                fields.shareUrl = newsItem.getShareUrl();
                fields.isHot = newsItem.getIsHot();
                fields.isTop = newsItem.getIsTop();
                fields.description = newsItem.getDescription();
                fields.cover = newsItem.getCover();
                fields.tag = newsItem.getTag();
                fields.coverShowType = newsItem.getCoverShowType();
                fields.imageList = newsItem.getImageList();
                fields.canComment = newsItem.getCanComment();
                fields.showComment = newsItem.getShowComment();
                fields.showTime = newsItem.getShowTime();
                fields.isFavorite = newsItem.isFavorite();
                fields.introduction = newsItem.getIntroduction();
                fields.shareType = newsItem.getShareType();
                fields.contentType = newsItem.getContentType();
                // Uses the same encoding as the GalleryModel converter's toDbString: a null
                // gallery is stored as an empty string, and any other gallery as Gson JSON.
                fields.gallery = newsItem.getGallery() == null ? "" : gson.toJson(newsItem.getGallery());
                fields.unlikeEnable = newsItem.getUnlikeEnable();
                fields.fontColor = newsItem.getFontColor();
                fields.fontBold = newsItem.getFontBold();
                fields.hotIndex = newsItem.getHotIndex();
                fields.tips = newsItem.getTips();
                fields.tipsColor = newsItem.getTipsColor();
                fields.typeShow = newsItem.getTypeShow();
                fields.favTime = newsItem.getFavTime();
                fields.videoTime = newsItem.getVideoTime();
                fields.disLikeNum = newsItem.getDisLikeNum();
                fields.disLikeNumShow = newsItem.getDisLikeNumShow();
                fields.likeNum = newsItem.getLikeNum();
                fields.likeNumShow = newsItem.getLikeNumShow();
                fields.videoSourceType = newsItem.getVideoSourceType();
                fields.videoVid = newsItem.getVideoVid();
                fields.algorithmId = newsItem.algorithmId;
                fields.slotId = newsItem.getSlotId();
                fields.flag = newsItem.getFlag();
                fields.imageType = newsItem.getImageType();
                fields.appId = newsItem.getAppId();
                fields.op = newsItem.getOp();
                fields.page = newsItem.getPage();
                fields.cid = newsItem.getCid();
                fields.index = newsItem.getIndex();
                fields.key = newsItem.getKey();
                fields.dUrl = newsItem.getdUrl();
                fields.dMD5 = newsItem.getDMD5();
                fields.isWemedia = newsItem.getIsWemedia();
                fields.isFollow = newsItem.getIsFollow();
                // Concatenating with an empty string stores the author id in text form; toNewsItem
                // later passes that text back to setAuthorId.
                fields.authorId = "" + newsItem.getAuthorId();
                fields.avatar = newsItem.getAvatar();
                fields.nickname = newsItem.getNickname();
                fields.pushTime = newsItem.pushTime;

                // The bundle is attached last; toNewsItem treats a record whose fields are null as
                // holding no item.
                newsRecord.fields = fields;
            }
            return newsRecord;
        }

        /**
         * Returns null when the record or its fields bundle is null, which makes mapList drop it
         * in toNewsItems. Channel code, deletion flag and store time are not carried back to the
         * item.
         */
        @Nullable
        public static NewsItemModel toNewsItem(NewsRecord newsRecord) {

            NewsItemModel newsItemModel = null;

            if (newsRecord != null && newsRecord.fields != null) {

                NewsRecordFields fields = newsRecord.fields;

                newsItemModel = new NewsItemModel();

                newsItemModel.setId(fields.id);
                newsItemModel.setSource(fields.source);
                newsItemModel.setTitle(fields.title);
                newsItemModel.setType(fields.type);
                newsItemModel.setReadCount(fields.readCount);
                newsItemModel.setShareCount(fields.shareCount);
                newsItemModel.setCommentCount(fields.commentCount);
                newsItemModel.setUrl(fields.url);
                newsItemModel.setShareUrl(fields.shareUrl);
                newsItemModel.setIsHot(fields.isHot);
                newsItemModel.setIsTop(fields.isTop);
                newsItemModel.setDescription(fields.description);
                newsItemModel.setCover(fields.cover);
                newsItemModel.setTag(fields.tag);
                newsItemModel.setCoverShowType(fields.coverShowType);
                newsItemModel.setImageList(fields.imageList);
                newsItemModel.setCanComment(fields.canComment);
                newsItemModel.setShowComment(fields.showComment);
                newsItemModel.setShowTime(fields.showTime);
                newsItemModel.setIsFavorite(fields.isFavorite);
                newsItemModel.setIntroduction(fields.introduction);
                newsItemModel.setShareType(fields.shareType);
                newsItemModel.setContentType(fields.contentType);
                // Reverses the write side: null or empty text gives a null gallery, and any other
                // text is parsed by Gson into a GalleryModel.
                newsItemModel.setGallery(TextUtils.isEmpty(fields.gallery) ? null : gson.fromJson(fields.gallery, GalleryModel.class));
                newsItemModel.setUnlikeEnable(fields.unlikeEnable);
                newsItemModel.setFontColor(fields.fontColor);
                newsItemModel.setFontBold(fields.fontBold);
                newsItemModel.setHotIndex(fields.hotIndex);
                newsItemModel.setTips(fields.tips);
                newsItemModel.setTipsColor(fields.tipsColor);
                newsItemModel.setTypeShow(fields.typeShow);
                newsItemModel.setFavTime(fields.favTime);
                newsItemModel.setVideoTime(fields.videoTime);
                newsItemModel.setDisLikeNum(fields.disLikeNum);
                newsItemModel.setDisLikeNumShow(fields.disLikeNumShow);
                newsItemModel.setLikeNum(fields.likeNum);
                newsItemModel.setLikeNumShow(fields.likeNumShow);
                newsItemModel.setVideoSourceType(fields.videoSourceType);
                newsItemModel.setVideoVid(fields.videoVid);
                newsItemModel.algorithmId = fields.algorithmId;
                newsItemModel.setSlotId(fields.slotId);
                newsItemModel.setFlag(fields.flag);
                newsItemModel.setImageType(fields.imageType);
                newsItemModel.setAppId(fields.appId);
                newsItemModel.setOp(fields.op);
                newsItemModel.setPage(fields.page);
                newsItemModel.setCid(fields.cid);
                newsItemModel.setIndex(fields.index);
                newsItemModel.setKey(fields.key);
                newsItemModel.setdUrl(fields.dUrl);
                newsItemModel.setdMD5(fields.dMD5);
                newsItemModel.setIsWemedia(fields.isWemedia);
                newsItemModel.setIsFollow(fields.isFollow);
                newsItemModel.setAuthorId(fields.authorId);
                newsItemModel.setAvatar(fields.avatar);
                newsItemModel.setNickname(fields.nickname);
                newsItemModel.pushTime = fields.pushTime;

            }
            return newsItemModel;
        }
    }

    /**
     * The record holds only the message id and the notification id; the shown state is not stored
     * and must be supplied by the caller when reading back.
     */
    public static class LocaleNotificationConverter {

        public LocaleNotificationConverter() {
        }

        @Nullable
        public static PushMessageRecord toLocaleNotificationRecord(@NonNull LocaleNotificationModel localeNotificationModel) {
            // A null model gives a null record; otherwise only the two ids are copied.
            PushMessageRecord localeNotificationRecord = null;
            if (localeNotificationModel != null) {
                localeNotificationRecord = new PushMessageRecord();
                localeNotificationRecord.msgId = localeNotificationModel.getMsgId();
                localeNotificationRecord.notifyId = localeNotificationModel.getNotifyId();
            }
            return localeNotificationRecord;
        }

        @Nullable
        public static LocaleNotificationModel toLocaleNotification(@NonNull PushMessageRecord localeNotificationRecord, boolean shown) {
            // Combines the caller's shown flag with the stored ids; a null record gives null.
            return localeNotificationRecord == null ? null : new LocaleNotificationModel(localeNotificationRecord.msgId, localeNotificationRecord.notifyId, shown);
        }
    }

    /**
     * The model keeps start, end and show times as formatted strings and lastShowTime as a Date;
     * the record keeps all four as epoch millis.
     */
    public static class CardConverter {
        /**
         * A null card gives null. start_time, showTime and end_time are parsed with
         * TimeUtils.parseDate and stored as epoch millis; a card never shown yet has no showTime
         * and stores 0.
         */
        public static CardRecord toCardRecord(CardModel card) {
            CardRecord cardRecord = null;
            if (card != null) {
                cardRecord = new CardRecord();
                cardRecord.id = card.id;
                cardRecord.pic = card.pic;
                cardRecord.url = card.url;
                cardRecord.memberId = card.memberId;
                cardRecord.isRead = card.isRead;
                cardRecord.startTime = TimeUtils.parseDate(card.start_time).getTime();
                // lastShowTime is already a Date, so it is stored as millis without parsing, and
                // null becomes 0.
                cardRecord.lastShowTime = card.lastShowTime == null ? 0 : card.lastShowTime.getTime();
                cardRecord.showTime = card.showTime == null ? 0 : TimeUtils.parseDate(card.showTime).getTime();
                cardRecord.endTime = TimeUtils.parseDate(card.end_time).getTime();
                cardRecord.interval = card.interval;
                cardRecord.forcePop = card.force_pop;
                cardRecord.localCount = card.localCount;
                cardRecord.showNum = card.show_num;
                cardRecord.position = card.card_position;
                cardRecord.cardType = card.cardType;
                // The nested description and member objects are flattened into columns; when
                // either object is absent, its columns are null.
                cardRecord.act_small = card.description == null ? null : card.description.act_small;
                cardRecord.act_big = card.description == null ? null : card.description.act_big;
                cardRecord.button = card.description == null ? null : card.description.button;
                cardRecord.nickname = card.member == null ? null : card.member.nickname;
                cardRecord.avatar = card.member == null ? null : card.member.avatar;
            }
            return cardRecord;
        }

        /**
         * Returns an empty list for null or empty input, and drops null cards because toCardRecord
         * returns null for them.
         */
        @NonNull
        public static List<CardRecord> toCardRecords(List<CardModel> cards) {
            return mapList(cards, CardToDbMapper.getInstance());
        }

        /**
         * Reverses toCardRecord. A stored 0 for lastShowTime or showTime reads back as null, while
         * start and end times are always formatted, so a start of 0 becomes
         * TimeUtils.formatDateTime(new Date(0)). Description and member beans are always created,
         * so a card stored without them comes back with non-null objects whose fields are null.
         */
        public static CardModel toCardModel(CardRecord cardRecord) {
            CardModel card = new CardModel();
            card.id = cardRecord.id;
            card.pic = cardRecord.pic;
            card.url = cardRecord.url;
            card.isRead = cardRecord.isRead;
            card.memberId = cardRecord.memberId;
            card.start_time = TimeUtils.formatDateTime(new Date(cardRecord.startTime));
            card.lastShowTime = cardRecord.lastShowTime == 0 ? null : new Date(cardRecord.lastShowTime);
            card.showTime = cardRecord.showTime == 0 ? null : TimeUtils.formatDateTime(new Date(cardRecord.showTime));
            card.end_time = TimeUtils.formatDateTime(new Date(cardRecord.endTime));
            card.interval = cardRecord.interval;
            card.show_num = cardRecord.showNum;
            card.localCount = cardRecord.localCount;
            card.force_pop = cardRecord.forcePop;
            card.card_position = cardRecord.position;
            card.cardType = cardRecord.cardType;
            CardModel.DescriptionBean description = new CardModel.DescriptionBean();
            description.act_small = cardRecord.act_small;
            description.act_big = cardRecord.act_big;
            description.button = cardRecord.button;
            card.description = description;
            CardModel.MemberBean memberBean = new CardModel.MemberBean();
            memberBean.nickname = cardRecord.nickname;
            memberBean.avatar = cardRecord.avatar;
            card.member = memberBean;
            return card;
        }

        /**
         * toCardModel never returns null, so every record in a non-empty input yields one card.
         */
        public static List<CardModel> toCardModels(List<CardRecord> cardRecords) {
            return mapList(cardRecords, DbToCardMapper.getInstance());
        }

    }

    /**
     * 将list<P>转换成list<D>，转换结果为null的元素会被跳过
     */
    private static <P, D> List<D> mapList(List<P> fromList, Converter<P, D> converter) {
        // Null or empty input returns Collections.emptyList(), which rejects add and remove;
        // non-empty input returns a new ArrayList even when every element was dropped. Example:
        // three inputs whose second converts to null give a two-element list that keeps the
        // original order.
        List<D> toList;
        if (fromList == null || fromList.size() == 0) {
            toList = Collections.emptyList();
        } else {
            toList = new ArrayList<>();
            for (P from : fromList) {
                D to = converter.convert(from);
                if (to != null) {
                    toList.add(to);
                }
            }
        }
        return toList;
    }

    /**
     * Copies content, md5 and url unchanged in both directions; a null argument gives null.
     */
    public static class WebCacheConverter {

        @Nullable
        public static WebCacheRecord toWebCacheRecord(WebCacheLocaleModel webCache) {
            WebCacheRecord webCacheRecord = null;
            if (webCache != null) {
                webCacheRecord = new WebCacheRecord();
                webCacheRecord.content = webCache.content;
                webCacheRecord.md5 = webCache.md5;
                webCacheRecord.url = webCache.url;
            }
            return webCacheRecord;
        }

        @Nullable
        public static WebCacheLocaleModel toWebCacheLocale(WebCacheRecord webCacheRecord) {
            WebCacheLocaleModel webCache = null;
            if (webCacheRecord != null) {
                webCache = new WebCacheLocaleModel();
                webCache.content = webCacheRecord.content;
                webCache.md5 = webCacheRecord.md5;
                webCache.url = webCacheRecord.url;
            }
            return webCache;
        }

    }

    /**
     * The channel code is stored on the record from the argument, but toUserAction does not read
     * it, so it is lost on the way back.
     */
    public static class UserActionConverter {


        @Nullable
        public static UserActionRecord toUserActionRecord(UserAction userAction, String channelCode) {
            UserActionRecord userActionRecord = null;
            if (userAction != null) {
                userActionRecord = new UserActionRecord();
                userActionRecord.metric = userAction.getMetric();
                userActionRecord.data = userAction.getData();
                userActionRecord.day = userAction.getDay();
                userActionRecord.month = userAction.getMonth();
                userActionRecord.year = userAction.getYear();
                userActionRecord.time = userAction.getTime();
                userActionRecord.channel = channelCode;
            }
            return userActionRecord;
        }

        @Nullable
        public static UserAction toUserAction(UserActionRecord userActionRecord) {
            // Passes the constructor arguments in the order metric, time, data, year, month, day;
            // a null record gives null.
            return userActionRecord == null ? null : new UserAction(userActionRecord.metric, userActionRecord.time, userActionRecord.data, userActionRecord.year, userActionRecord.month, userActionRecord.day);
        }

        /**
         * A null record converts to null and is dropped; null or empty input gives an empty list.
         */
        public static List<UserAction> toUserActions(List<UserActionRecord> userActionRecords) {
            return mapList(userActionRecords, DbToUserActionMapper.getInstance());
        }

    }

    /**
     * Stores only a news id and a read flag for each item.
     */
    public static class ReadStateConverter {


        @Nullable
        public static ReadStateRecord toReadStateRecord(NewsItemModel newsItemModel) {
            ReadStateRecord readStateRecord = null;
            if (newsItemModel != null) {
                readStateRecord = new ReadStateRecord();
                readStateRecord.id = newsItemModel.getId();
                // The flag is always set to true; a record is made only to mark its item as read.
                readStateRecord.isRead = true;
            }
            return readStateRecord;
        }

        /**
         * The returned item carries only the id and the read state; all its other fields keep
         * NewsItemModel's defaults.
         */
        public static NewsItemModel toNewsItemFromRead(ReadStateRecord readStateRecord) {
            NewsItemModel newsItemModel = new NewsItemModel();
            newsItemModel.setId(readStateRecord.id);
            newsItemModel.setRead(readStateRecord.isRead);
            return newsItemModel;
        }

        /**
         * toNewsItemFromRead never returns null, so every record in a non-empty input yields one
         * item.
         */
        public static List<NewsItemModel> toNewsItemsFromRead(List<ReadStateRecord> richAdsRecords) {
            return mapList(richAdsRecords, DbToReadStateMapper.getInstance());
        }


    }

    /**
     * Copies id, click state, number and show count in both directions; a null argument gives
     * null.
     */
    public static class PopItemConverter {

        @Nullable
        public static PopItemRecord toPopItemRecord(PopItemModel popItemModel) {
            PopItemRecord popItemRecord = null;
            if (popItemModel != null) {
                popItemRecord = new PopItemRecord();
                popItemRecord.id = popItemModel.getId();
                popItemRecord.isClick = popItemModel.isClick();
                popItemRecord.number = popItemModel.getNumber();
                popItemRecord.showCount = popItemModel.getShowCount();
            }
            return popItemRecord;
        }

        @Nullable
        public static PopItemModel toPopItem(PopItemRecord popItemRecord) {
            PopItemModel popItemModel = null;
            if (popItemRecord != null) {
                popItemModel = new PopItemModel();
                popItemModel.setClick(popItemRecord.isClick);
                popItemModel.setId(popItemRecord.id);
                popItemModel.setNumber(popItemRecord.number);
                popItemModel.setShowCount(popItemRecord.showCount);
            }
            return popItemModel;
        }
    }

}
