/*
 * Renders each share option as a row whose text is the option's name and whose icon sits above the
 * text. The icon is chosen by comparing the name with localized share-label string resources, so
 * labels that match none of them show text only. Rows are recycled, so every bind starts by
 * clearing any earlier icon.
 */
package com.norvarel.qukan.content.view.fragment.smallvideo.information;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvarel.qukan.R;
import com.norvarel.qukan.model.json.LittleVideoShare;
import com.norvarel.qukan.display.DensityUtils;

import java.util.List;

public class ShareAdapter extends BaseQuickAdapter<LittleVideoShare.ShareWayBean, BaseViewHolder> {

    private Context context;

    public ShareAdapter(Context context ,@Nullable List<LittleVideoShare.ShareWayBean> data) {
        super(R.layout.item_share, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LittleVideoShare.ShareWayBean item) {
        bindShareWay(helper, item);
    }

    protected void bindShareWay(BaseViewHolder helper, LittleVideoShare.ShareWayBean item) {
        TextView tvTitle = helper.getView(R.id.item_tv_share);
        tvTitle.setText(item.getName());
        // Clears the icon left over from a recycled row, so a row whose name matches no label ends
        // up with no stale drawable.
        tvTitle.setCompoundDrawables(null, null, null, null);
        Drawable drawable = null;
        if (item == null || TextUtils.isEmpty(item.getName()))
            return;
        // Matching uses the resource strings, so it follows the current locale. The first matching
        // label wins, and an unmatched name leaves drawable null.
        if (context.getResources().getString(R.string.share_friend_circle).equals(item.getName())) {
            drawable = context.getResources().getDrawable(R.mipmap.icon_share_timeline);
        } else if (context.getResources().getString(R.string.share_weixin_friend).equals(item.getName())) {
            drawable = context.getResources().getDrawable(R.mipmap.icon_share_wx);
        } else if (context.getResources().getString(R.string.share_qq_friend).equals(item.getName())) {
            drawable = context.getResources().getDrawable(R.mipmap.icon_share_qq);
        } else if (context.getResources().getString(R.string.share_qq_space).equals(item.getName())) {
            drawable = context.getResources().getDrawable(R.mipmap.icon_share_qzone);
        } else if (context.getResources().getString(R.string.share_copy).equals(item.getName())) {
            drawable = context
                    .getResources()
                    .getDrawable(R.mipmap.icon_tools_copy);
        }else if (context.getResources().getString(R.string.share_save_video).equals(item.getName())) {
            drawable = context
                    .getResources()
                    .getDrawable(R.mipmap.icon_tools_copy);
        } else if (context.getResources().getString(R.string.share_sina).equals(item.getName())) {
            drawable = context
                    .getResources()
                    .getDrawable(R.mipmap.icon_share_sina);
        }


        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so without this call the
            // icon would have zero size and not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvTitle.setCompoundDrawablePadding(DensityUtils.dp2px(context, 10));
            // The top slot places the icon above the name, 10dp apart.
            tvTitle.setCompoundDrawables(null, drawable, null, null);
        }
    }

}
