/*
 * Shows one member-menu row (icon, name, description, red dot, label) from a MemberInfoMenuModel.
 * setMemberMenuItem fills the views and sets dot and label visibility. It uses server-time windows
 * and a click time stored in prefs for each member. Later, PersonDotEvent broadcasts and
 * setIsShowDot can override the dot, but only for the "mission" row. The view listens on EventBus
 * only while attached to a window. menuKey is set by setMemberMenuItem, so before that call every
 * "mission" check is false.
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

public class PersonGroupView3 extends BasePersonGroupView {
    /**
     * Key of the bound item and the value that every dot path compares against. It stays null
     * until a non-null item is bound.
     */
    private String menuKey;
    private boolean showDot;
    @BindView(R.id.vpg3_img_icon)
    NetworkImageView mVpg3ImgIcon;
    @BindView(R.id.vpg3_text_name)
    TextView mVpg3TextName;
    @BindView(R.id.vpg3_view_dot)
    View mVpg3ViewDot;
    @BindView(R.id.vpg3_lin_label)
    LinearLayout vpg3LinLabel;
    @BindView(R.id.vpg3_text_label)
    TextView vpg3TextLabel;
    @BindView(R.id.vpg3_text_desc)
    TextView mVpg3TextDesc;
    private Fragment fragment;

    /**
     * The fragment is kept only to build the row's click listener in setMemberMenuItem.
     */
    public PersonGroupView3(Fragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_person_group_3, this, true);
        ButterKnife.bind(this);
        // Registration for PersonDotEvent happens in onAttachedToWindow so the "mission" row's dot
        // follows app-wide updates. The matching unregister is in onDetachedFromWindow.
    }

    /**
     * The dot becomes visible only when isShow is true and the row key is "mission". Every other
     * case hides it.
     */
    public void setIsShowDot(boolean isShow) {
        showDot = isShow;
        if (isShow) {
            if ("mission".equals(menuKey)) {
                mVpg3ViewDot.setVisibility(VISIBLE);
            } else {
                mVpg3ViewDot.setVisibility(GONE);
            }
        } else {
            mVpg3ViewDot.setVisibility(GONE);

        }
    }


    @Override
    public void setMemberMenuItem(final MemberInfoMenuModel item) {
        if (item != null) {
            menuKey = item.getKey();
            String desc_color = item.getDescColor();
            // The member id becomes part of the prefs key, so each account keeps its own click
            // times.
            String memberId = AccountManager.getInstance().getUser(getContext()).getMemberId();
            if (!TextUtils.isEmpty(desc_color)) {
                // Adds a missing '#' so that, for example, "ff6600" becomes "#ff6600" for
                // Color.parseColor. A value with '#' anywhere in it is passed unchanged.
                if (!desc_color.contains("#")) {
                    desc_color = "#" + desc_color;
                }
                mVpg3TextDesc.setTextColor(Color.parseColor(desc_color));
            }
            // Starts from the no-icon layout (hidden icon, 10dp left padding) on every bind, so an
            // earlier item's icon does not stay visible.
            mVpg3ImgIcon.setVisibility(GONE);
            mVpg3TextName.setPadding(AndroidUtils.dp2px(getContext(), 10.0F), 0, 0, 0);
            if (!TextUtils.isEmpty(item.getIcon())) {
                mVpg3ImgIcon.setVisibility(VISIBLE);
                mVpg3TextName.setPadding(AndroidUtils.dp2px(getContext(), 15.0F), 0, 0, 0);
                mVpg3ImgIcon.setImage(item.getIcon());
            }
            mVpg3TextName.setText(item.getName());
            mVpg3TextDesc.setText(item.getDesc());
            setOnClickListener(PersonMenuUtils.createClickListener(fragment, getContext(), menuKey, item));

            if (item.getRed_dot() != null) {
                // Start and end times come in seconds
                long startTime = Long.parseLong(item.getRed_dot().getStart_time()) * 1000;
                // Long.parseLong throws NumberFormatException on a null or non-numeric time. For
                // example, "1700000000" seconds becomes 1700000000000 ms.
                long endTime = Long.parseLong(item.getRed_dot().getEnd_time()) * 1000;
                // The key is "key_menu_click_time" followed by menuKey and memberId with no
                // separator. The default 0L means no click was stored, so the dot shows inside the
                // window.
                Object key_menu_click_timeLong = PrefsHelper.getValue(getContext(), "key_menu_click_time" + menuKey + memberId, 0L);
                long click_time = (long) key_menu_click_timeLong;
                long now = ServerTimeManager.getInstance().currentTimeMillis();
                // Both bounds are exclusive, so at exactly startTime or endTime the dot is hidden.
                if (startTime < now && now < endTime) {
                    // Hide the dot once the item was clicked during the current period
                    if (click_time > startTime) {
                        // With a window starting at 1,000,000 ms, a click at 1,200,000 hides the
                        // dot, while a click at 900,000 came before the window and leaves it
                        // visible.
                        mVpg3ViewDot.setVisibility(GONE);
                    } else {
                        mVpg3ViewDot.setVisibility(VISIBLE);
                    }
                } else {
                    mVpg3ViewDot.setVisibility(GONE);
                }

            }

            if (item.getLabel() != null) {
                long startTime = Long.parseLong(item.getLabel().getStart_time()) * 1000;
                long endTime = Long.parseLong(item.getLabel().getEnd_time()) * 1000;
                long now = ServerTimeManager.getInstance().currentTimeMillis();
                // This runs after the red-dot block, so an active label window hides the dot even
                // when that block showed it.
                if (startTime < now && now < endTime) {
                    vpg3LinLabel.setVisibility(VISIBLE);
                    mVpg3ViewDot.setVisibility(GONE);
                    vpg3TextLabel.setText(item.getLabel().getDesc());
                } else {
                    vpg3LinLabel.setVisibility(GONE);
                }
            } else {
                vpg3LinLabel.setVisibility(GONE);

            }
            // For the "setting" row, notification permission decides the label and overrides the
            // window result above. When notifications are off, the label shows even if no config
            // exists, keeping whatever text it already had.
            if ("setting".equals(menuKey)) {
                boolean isShowedNotify = AndroidUtils.isNotificationEnabled(getContext());
                if (isShowedNotify) {
                    vpg3LinLabel.setVisibility(GONE);
                } else {
                    NotifySettingConfigModel configModel = AppUtils.getNotifySettingConfig(getContext());
                    if (configModel != null) {
                        vpg3TextLabel.setText(configModel.getNotice_desc());
                    }
                    vpg3LinLabel.setVisibility(VISIBLE);
                }
            }


        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonDotEvent event) {
        // The event flag sets the mission dot directly, replacing the time-window decision made in
        // setMemberMenuItem.
        if ("mission".equals(menuKey)) {
            if (event.isMission()) {
                mVpg3ViewDot.setVisibility(VISIBLE);
            } else {
                mVpg3ViewDot.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws if the same subscriber registers twice, so re-attaching registers only
        // when not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events reaching a view that is off screen and releases the
        // bus's reference to it.
        EventBus.getDefault().unregister(this);
    }
}
