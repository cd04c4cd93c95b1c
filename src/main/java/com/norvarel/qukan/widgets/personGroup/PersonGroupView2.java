/*
 * Renders a generic menu row from a MemberInfoMenuModel: icon, name, coloured description, a red
 * dot and a label. Each is decided once in setMemberMenuItem, using server time and a stored
 * last-click time. This class has no event subscription, so a changed state needs another
 * setMemberMenuItem call.
 */
package com.norvarel.qukan.widgets.personGroup;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.NotifySettingConfigModel;
import com.norvarel.qukan.model.json.MemberInfoMenuModel;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.PersonMenuUtils;
import com.norvarel.qukan.utils.PrefsHelper;

/**
 * 菜单布局2
 */
public class PersonGroupView2 extends BasePersonGroupView {

    @BindView(R.id.vpg2_img_icon)
    NetworkImageView mVpg2ImgIcon;
    @BindView(R.id.vpg2_text_name)
    TextView mVpg2TextName;
    @BindView(R.id.vpg2_view_dot)
    View vpg2ViewDot;
    @BindView(R.id.vpg2_lin_label)
    LinearLayout vpg2LinLabel;
    @BindView(R.id.vpg2_text_label)
    TextView vpg2TextLabel;
    @BindView(R.id.vpg2_text_desc)
    TextView mVpg2TextDesc;

    private Fragment fragment;

    public PersonGroupView2(Fragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_person_group_2, this, true);
        ButterKnife.bind(this);
    }

    @Override
    public void setMemberMenuItem(MemberInfoMenuModel model) {
        if (model == null) return;
        // key is a local here, so the class keeps no record of the bound menu key.
        String key = model.getKey();
        String descColor = model.getDescColor();
        // The member id goes into the preference key, so each account has its own last-click time.
        String memberId = AccountManager.getInstance().getUser(getContext()).getMemberId(); // 获取当前用户id，使用id区分不同用户的点击事件
        // A missing '#' is prepended, so "333333" becomes "#333333". A value Color.parseColor
        // cannot read makes it throw.
        if (!TextUtils.isEmpty(descColor)) {
            if(!descColor.contains("#")){
                descColor="#"+descColor;
            }
            mVpg2TextDesc.setTextColor(Color.parseColor(descColor));
        }

        // The icon is reset to GONE so a row rebound without an icon hides the old one. Padding is
        // 15dp with an icon and 10dp without.
        mVpg2ImgIcon.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(model.getIcon())) {
            mVpg2ImgIcon.setVisibility(View.VISIBLE);
            mVpg2TextName.setPadding(AndroidUtils.dpToPx(getContext(),15),0,0,0);
            mVpg2ImgIcon.setImage(model.getIcon());
        } else {
            mVpg2TextName.setPadding(AndroidUtils.dpToPx(getContext(),10),0,0,0);
        }
        mVpg2TextName.setText(model.getName());
        mVpg2TextDesc.setText(model.getDesc());

        this.setOnClickListener(PersonMenuUtils.createClickListener(fragment,getContext(), key, model));
        // 红点
        if (null != model.getRed_dot()) {
            // 开始-结束时间
            long startTime = Long.parseLong(model.getRed_dot().getStart_time()) * 1000L;
            // Start and end are multiplied by 1000 into milliseconds to match the server clock.
            // Long.parseLong throws on a null or non-numeric value.
            long endTime = Long.parseLong(model.getRed_dot().getEnd_time()) * 1000L;

            // 获取本地点击事件-全部采用long类型
            long lastClickTime = (long) PrefsHelper.getValue(getContext(), "key_menu_click_time" + key + memberId, 0L);
            // 获取当前时间-全部采用long类型
            long currentTime = ServerTimeManager.getInstance().getServerTimeMillis();

            // The bounds are exclusive. With start 100 and end 200 (100000 and 200000 ms) and
            // server time 150000, a saved click at 120000 hides the dot, and the default 0 for an
            // unclicked row shows it. At exactly 100000 the dot is hidden.
            if (startTime < currentTime && currentTime < endTime) {
                // 红点在[开始-结束]时间范围内
                if (lastClickTime > startTime) {
                    // 点击在开始之后
                    vpg2ViewDot.setVisibility(View.GONE);
                } else {
                    vpg2ViewDot.setVisibility(View.VISIBLE);
                }
            } else {  // 红点不在[开始-结束]时间范围内
                vpg2ViewDot.setVisibility(View.GONE);
            }
        }

        if (model.getLabel() != null) {
            // 开始-结束时间
            long startTime = Long.parseLong(model.getLabel().getStart_time()) * 1000L;
            long endTime = Long.parseLong(model.getLabel().getEnd_time()) * 1000L;
            // 获取当前时间-全部采用long类型
            long currentTime = ServerTimeManager.getInstance().getServerTimeMillis();

            if (startTime < currentTime && currentTime < endTime) {
                vpg2LinLabel.setVisibility(View.VISIBLE);
                // A live label takes priority and hides the dot that may have been set just above.
                vpg2ViewDot.setVisibility(View.GONE);
                vpg2TextLabel.setText(model.getLabel().getDesc());
            } else {  // [开始-结束]时间范围外
                vpg2LinLabel.setVisibility(View.GONE);
            }
        } else {  // label为null,不显示
            vpg2LinLabel.setVisibility(View.GONE);
        }

        // The setting row ignores the label window: with notifications enabled the label is
        // hidden. With them disabled it is shown, carrying the config's notice text when a config
        // exists.
        if ("setting".equals(key)){
            if(AndroidUtils.isNotificationEnabled(getContext())){
                vpg2LinLabel.setVisibility(View.GONE);
            } else {
                NotifySettingConfigModel config = AppUtils.getNotifySettingConfig(getContext());
                if(config != null) vpg2TextLabel.setText(config.getNotice_desc());
                vpg2LinLabel.setVisibility(View.VISIBLE);
            }
        }
    }
}
