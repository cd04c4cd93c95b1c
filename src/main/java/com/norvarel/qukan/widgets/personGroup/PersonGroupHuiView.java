/*
 * Renders one menu row from a MemberInfoMenuModel: icon, name, coloured description, a red dot and
 * a label, each shown or hidden by time windows checked against server time. setMemberMenuItem
 * stores the menu key, which the EventBus handler reads later to decide whether a PersonDotEvent
 * applies. The view registers with EventBus when attached and unregisters when detached, so only
 * attached rows receive dot updates.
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
import com.norvarel.qukan.event.PersonDotEvent;
import com.norvarel.qukan.lib.AccountManager;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.media.ServerTimeManager;
import com.norvarel.qukan.model.NotifySettingConfigModel;
import com.norvarel.qukan.model.json.MemberInfoMenuModel;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.PersonMenuUtils;
import com.norvarel.qukan.utils.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 菜单布局（hui）
 */
public class PersonGroupHuiView extends BasePersonGroupView {

    @BindView(R.id.vpg_hui_img_icon)
    NetworkImageView mVpgHuiImgIcon;
    @BindView(R.id.vpg_hui_text_name)
    TextView mVpgHuiTextName;
    @BindView(R.id.vpg_hui_view_dot)
    View mVpgHuiViewDot;
    @BindView(R.id.vpg_hui_lin_label)
    LinearLayout vpgHuiLinLabel;
    @BindView(R.id.vpg_hui_text_label)
    TextView vpgHuiTextLabel;
    @BindView(R.id.vpg_hui_text_desc)
    TextView mVpgHuiTextDesc;

    private static final String TAG = "PersonGroupHuiView";

    /**
     * Menu key of the last bound model. It stays null until setMemberMenuItem runs, and until then
     * the event handler ignores every event.
     */
    private String key;

    private Fragment fragment;

    public PersonGroupHuiView(Fragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    /**
     * This registers with EventBus on attachment. onDetachedFromWindow unregisters it.
     */
    @Override
    protected void inflateView(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this row, so
        // ButterKnife can bind them right after.
        LayoutInflater.from(context).inflate(R.layout.view_person_group_hui, this, true);
        ButterKnife.bind(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 使用Eventbus 来更新 点
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setMemberMenuItem(MemberInfoMenuModel model) {
        if (model == null) return;
        key = model.getKey();
        String descColor = model.getDescColor();
        String memberId = AccountManager.getInstance().getUser(getContext()).getMemberId(); // 获取当前用户id，使用id区分不同用户的点击事件

        // A colour such as "ff6600" becomes "#ff6600". A value Color.parseColor cannot read makes
        // it throw IllegalArgumentException, and an empty colour leaves the previous text colour.
        if (!TextUtils.isEmpty(descColor)) {
            if(!descColor.contains("#")){
                descColor="#"+descColor;
            }
            mVpgHuiTextDesc.setTextColor(Color.parseColor(descColor));
        }

        // The icon is hidden first so a row rebound without an icon loses the old one. The name
        // gets 15dp of left padding beside an icon and 10dp without one.
        mVpgHuiImgIcon.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(model.getIcon())) {
            mVpgHuiImgIcon.setVisibility(View.VISIBLE);
            mVpgHuiTextName.setPadding(AndroidUtils.dpToPx(getContext(),15),0,0,0);
            mVpgHuiImgIcon.setImage(model.getIcon());
        } else {
            mVpgHuiTextName.setPadding(AndroidUtils.dpToPx(getContext(),10),0,0,0);
        }
        mVpgHuiTextName.setText(model.getName());
        mVpgHuiTextDesc.setText(model.getDesc());

        this.setOnClickListener(PersonMenuUtils.createClickListener(fragment,getContext(), this.key, model));
        // 红点
        if (null != model.getRed_dot()) {
            // 开始-结束时间
            long startTime = Long.parseLong(model.getRed_dot().getStart_time()) * 1000L;
            // Times come as numeric strings and are multiplied by 1000 to compare with the server
            // clock in milliseconds. A null or non-numeric string makes Long.parseLong throw
            // NumberFormatException.
            long endTime = Long.parseLong(model.getRed_dot().getEnd_time()) * 1000L;
            // 获取本地点击事件-全部采用long类型
            long lastClickTime = (long) PrefsHelper.getValue(getContext(), "key_menu_click_time" + this.key + memberId,
                    0L);
            // 获取当前时间-全部采用long类型
            long currentTime = ServerTimeManager.getInstance().getServerTimeMillis();

            // Both bounds are exclusive. Example: start "1000" and end "2000" give 1000000 and
            // 2000000; at server time 1500000, a stored click of 1200000 hides the dot, while the
            // default 0 (no click saved for this key and member) shows it. With no red_dot, the
            // dot keeps its earlier visibility.
            if (startTime < currentTime && currentTime < endTime) {
                // 红点在[开始-结束]时间范围内
                if (lastClickTime > startTime) {
                    // 点击在开始之后
                    mVpgHuiViewDot.setVisibility(View.GONE);
                } else {
                    mVpgHuiViewDot.setVisibility(View.VISIBLE);
                }
            } else {  // 红点不在[开始-结束]时间范围内
                mVpgHuiViewDot.setVisibility(View.GONE);
            }
        }

        if (model.getLabel() != null) {
            // 开始-结束时间
            long startTime = Long.parseLong(model.getLabel().getStart_time()) * 1000L;
            long endTime = Long.parseLong(model.getLabel().getEnd_time()) * 1000L;
            // 获取当前时间-全部采用long类型
            long currentTime = ServerTimeManager.getInstance().getServerTimeMillis();

            // An active label wins over the red dot and hides it, even if the block above just
            // showed it.
            if (startTime < currentTime && currentTime < endTime) {
                vpgHuiLinLabel.setVisibility(View.VISIBLE);
                mVpgHuiViewDot.setVisibility(View.GONE);
                vpgHuiTextLabel.setText(model.getLabel().getDesc());
            } else {  // [开始-结束]时间范围外
                vpgHuiLinLabel.setVisibility(View.GONE);
            }
        } else {  // label为null,不显示
            vpgHuiLinLabel.setVisibility(View.GONE);
        }

        // For the setting row, notification state overrides the label window. With notifications
        // off, the label shows the config's notice text, or its earlier text when no config
        // exists.
        if ("setting".equals(key)){
            if(AndroidUtils.isNotificationEnabled(getContext())){
                vpgHuiLinLabel.setVisibility(View.GONE);
            } else {
                NotifySettingConfigModel config = AppUtils.getNotifySettingConfig(getContext());
                if(config != null) vpgHuiTextLabel.setText(config.getNotice_desc());
                vpgHuiLinLabel.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 使用EventBus来更新红点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonDotEvent event) {
        // Only the mission row reacts, and the event can reverse the dot chosen in
        // setMemberMenuItem. MAIN delivery lets it change views directly.
        if ("mission".equals(key)) {
            if (event.isMission()) {
                mVpgHuiViewDot.setVisibility(View.VISIBLE);
            } else {
                mVpgHuiViewDot.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 解除注册
        EventBus.getDefault().unregister(this);
    }
}
