/*
 * Renders the invite-style menu row: a default icon picked by menu key and optionally replaced by
 * a remote image, a title, a coloured description and a marker dot. While attached, the row
 * receives PersonDotEvent over EventBus and passes its share and new-pupil flags to updateDot.
 * updateDot acts only when the bound key is "invite", and it also saves the share flag to
 * preferences.
 */
package com.norvarel.qukan.widgets.personGroup;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.event.PersonDotEvent;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.model.json.MemberInfoMenuModel;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.PersonMenuUtils;
import com.norvarel.qukan.utils.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 菜单布局1 （分享项目）
 */
public class PersonGroupView1 extends PersonGroupStateView {

    @BindView(R.id.fperson_img_invite_icon)
    NetworkImageView mFpersonImgInviteIcon;
    @BindView(R.id.fperson_text_invite_title)
    TextView mFpersonTextInviteTitle;
    @BindView(R.id.fperson_text_invite_desc)
    TextView mFpersonTextInviteDesc;
    @BindView(R.id.fperson_view_dot)
    View mFpersonViewDot;

    private String key;

    private Fragment fragment;

    /**
     * Kept for the dp conversions and preference writes in updateDot.
     */
    private Context context;

    public PersonGroupView1(Fragment fragment, Context context) {
        super(context);
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    protected void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_person_group_1, this, true);
        ButterKnife.bind(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered guard stops a re-attach from registering twice, which EventBus
            // refuses.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setMemberMenuItem(MemberInfoMenuModel model) {
        if (model == null) return;
        key = model.getKey();
        String descColor = model.getDescColor();

        if (!TextUtils.isEmpty(descColor)) {
            if(!descColor.contains("#")){
                descColor="#"+descColor;
            }
            mFpersonTextInviteDesc.setTextColor(Color.parseColor(descColor));
        }

        // The key's built-in icon is set first so an empty icon URL still shows something; a
        // non-empty URL then loads over it.
        mFpersonImgInviteIcon.setImageResource(PersonMenuUtils.getMenuIcon(key));
        if (!TextUtils.isEmpty(model.getIcon())) {
            mFpersonImgInviteIcon.setImage(model.getIcon());
        }

        mFpersonTextInviteTitle.setText(model.getName());
        mFpersonTextInviteDesc.setText(model.getDesc());

        this.setOnClickListener(PersonMenuUtils.createClickListener(fragment,getContext(), this.key, model));

    }

    /**
     * 使用EventBus来更新红点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonDotEvent event) {
        // key is null before any model is bound, so events arriving earlier change nothing.
        updateDot(event.isShare(), event.hasNewPupil());
    }

    @Override
    public void updateDot(boolean shareDot, boolean newStudent) {
        // 仅邀请菜单更新
        if ("invite".equals(key)) {
            // Saved on every invite update, whichever branch follows.
            PrefsHelper.putValue(context, "key_is_share_warn", shareDot);
            // The share warning beats a new pupil: with both true, the 15dp warning icon shows;
            // with only newStudent true, an 8dp red oval shows. The layout params object is edited
            // in place before the visibility change.
            if (shareDot) {// 优先级最高
                mFpersonViewDot.getLayoutParams().height = AndroidUtils.dpToPx(context, 15);
                mFpersonViewDot.getLayoutParams().width = AndroidUtils.dpToPx(context, 15);
                mFpersonViewDot.setVisibility(View.VISIBLE);
                mFpersonViewDot.setBackgroundResource(R.mipmap.icon_warn_share);
            } else if (newStudent) {// 新徒弟
                mFpersonViewDot.getLayoutParams().width = AndroidUtils.dpToPx(context, 8);
                mFpersonViewDot.getLayoutParams().height = AndroidUtils.dpToPx(context, 8);
                mFpersonViewDot.setVisibility(View.VISIBLE);

                mFpersonViewDot.setBackgroundResource(R.drawable.oval_red);
            } else {// 所有的都不显示
                // INVISIBLE keeps the dot's space in the layout, unlike GONE.
                mFpersonViewDot.setVisibility(View.INVISIBLE);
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
