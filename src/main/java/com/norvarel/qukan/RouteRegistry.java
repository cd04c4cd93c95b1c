/*
 * Fills two routing tables: the router's RouteTable gets meta entries mapping path names to
 * fragment and activity classes, and the SchemeManager singleton gets scheme entries mapping names
 * to a host activity and an optional fragment. Both methods only add entries and keep no state of
 * their own, so calling either one twice adds the same entries again, with whatever effect each
 * table gives to duplicates.
 */
package com.norvarel.qukan;

import android.content.Context;

import com.norvarel.qkbase.view.activity.MainActivity;
import com.norvarel.qukan.content.view.activity.AttentionFragmentActivity;
import com.norvarel.qukan.content.view.activity.CommentActivity;
import com.norvarel.qukan.content.view.activity.CommentItemActivity;
import com.norvarel.qukan.content.view.activity.ImageNewsDetailActivity;
import com.norvarel.qukan.content.view.activity.ImagePagersActivity;
import com.norvarel.qukan.content.view.activity.LiberalMediaActivity;
import com.norvarel.qukan.content.view.activity.MenuActivity;
import com.norvarel.qukan.content.view.activity.MyCollectActivity;
import com.norvarel.qukan.content.view.activity.NewsDetailActivity;
import com.norvarel.qukan.content.view.activity.NewsDetailBaseActivity;
import com.norvarel.qukan.content.view.activity.SearchActivity;
import com.norvarel.qukan.content.view.activity.VideoNewsDetailActivity;
import com.norvarel.qukan.content.view.activity.WemediaManageActivity;
import com.norvarel.qukan.content.view.activity.WemediaSearchMoreActivity;
import com.norvarel.qukan.content.view.fragment.AttentionFragment;
import com.norvarel.qukan.content.view.fragment.NewsFragment;
import com.norvarel.qukan.content.view.fragment.VideosFragment;
import com.norvarel.qukan.content.view.fragment.smallvideo.SmallVideoTabFragment;
import com.norvarel.qukan.lib.router.RouteMeta;
import com.norvarel.qukan.lib.router.RouteTable;
import com.norvarel.qukan.scheme.RouteEntry;
import com.norvarel.qukan.scheme.SchemeManager;

public class RouteRegistry {

    /**
     * Every entry shares the first two arguments, app and qtt; fragment keys are bare names while
     * activity keys start with a slash, so lookups must use the same form.
     */
    @SuppressWarnings("unchecked")
    public static void registerFragmentsAndActivities(Context context) {
        RouteTable.register(RouteMeta.build("app", "qtt", "attention_fragment", AttentionFragment.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "news_fragment", NewsFragment.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "videos_fragment", VideosFragment.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "small_videos_fragment", SmallVideoTabFragment.class));

        RouteTable.register(RouteMeta.build("app", "qtt", "/news_base", NewsDetailBaseActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/detail_news", NewsDetailActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/detail_video", VideoNewsDetailActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/detail_img", ImageNewsDetailActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/search", SearchActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/channel_menu", MenuActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/tools_pager", ImagePagersActivity.class));
        // Only the collect and follows entries pass the extra argument 1, and these two activities
        // are the ones marked true in registerVideoTabs.
        RouteTable.register(RouteMeta.build("app", "qtt", "/my_collect", 1, MyCollectActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/my_follows", 1, AttentionFragmentActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/comment", CommentActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/comment_detail", CommentItemActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/media_index", LiberalMediaActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/media_catalog", WemediaManageActivity.class));
        RouteTable.register(RouteMeta.build("app", "qtt", "/media_search_more", WemediaSearchMoreActivity.class));
    }

    /**
     * Only video pairs a fragment, VideosFragment, with its host MainActivity; the other entries
     * pass no fragment and name their activity directly.
     */
    public static void registerVideoTabs(Context context) {
        SchemeManager.INSTANCE.add(RouteEntry.createFull("video", VideosFragment.class, MainActivity.class, false));
        SchemeManager.INSTANCE.add(RouteEntry.createFull("news_detail", null, NewsDetailActivity.class, false));
        SchemeManager.INSTANCE.add(RouteEntry.createFull("video_detail", null, VideoNewsDetailActivity.class, false));
        // my_follow and my_favorite pass true for the last flag, while the three content entries
        // pass false.
        SchemeManager.INSTANCE.add(RouteEntry.createFull("my_follow", null, AttentionFragmentActivity.class, true));
        SchemeManager.INSTANCE.add(RouteEntry.createFull("my_favorite", null, MyCollectActivity.class, true));
    }

}
