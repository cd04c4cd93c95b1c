package com.norvarel.qukan.content.view.fragment.smallvideo.information;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.qukan.content.R;
import com.norvarel.qukan.display.DensityUtils;
import com.norvarel.qukan.model.NewsItemModel;

/**
 * View helpers of the small video detail page.
 */
final class EducationPickerListeners {

    /**
     * The more button starts over the video, before the toolbar fades in.
     */
    static void setupMoreSetting(ImageView imgMoreSetting) {
        imgMoreSetting.setImageResource(R.mipmap.ic_more_white);
    }

    /**
     * The click on the button reads this text: "关注" follows, "主页" opens the author page.
     */
    static void setFollowState(Context context, TextView textView, boolean isFollow) {
        textView.setText(context.getResources().getString(isFollow ? R.string.home_page : R.string.attention));
    }

    /**
     * @param position 0 puts the icon left of the text, 1 above it
     */
    static void setTextDrawable(Context context, TextView textView, int drawableRes, int paddingDp, int position, int colorRes) {
        Drawable drawable = context.getResources().getDrawable(drawableRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawablePadding(DensityUtils.dp2px(context, paddingDp));
        textView.setCompoundDrawables(position == 0 ? drawable : null, position == 1 ? drawable : null, null, null);
        textView.setTextColor(context.getResources().getColor(colorRes));
    }

    /**
     * 视频来源类型: 1 qtg, 2 quduopai, 3 mp4; -1 for any other source or a missing vid.
     */
    static int getVideoType(NewsItemModel newsItem) {
        String sourceType = newsItem.getVideoSourceType();
        if (TextUtils.isEmpty(sourceType) || TextUtils.isEmpty(newsItem.getVideoVid())) {
            return -1;
        }
        switch (sourceType) {
            case "qtg":
                return 1;
            case "quduopai":
                return 2;
            case "mp4":
                return 3;
            default:
                return -1;
        }
    }
}
