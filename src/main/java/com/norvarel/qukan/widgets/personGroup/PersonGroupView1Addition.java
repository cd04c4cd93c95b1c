/*
 * Renders the newer invite menu row with a title and coloured description, and cuts the font's
 * blank space above the title and below the description out of their margins. While attached, the
 * row takes PersonDotEvent over EventBus. When the fragment is a PersonFragment and the parent is
 * a LinearLayout with at least three children, it passes the invalid-share list to the fragment
 * and the group's state to InviteShareHelper. updateDot keeps the invite-only dot rules and saves
 * the share flag to preferences.
 */
package com.norvarel.qukan.widgets.personGroup;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Size;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvarel.qkbase.R;
import com.norvarel.qkbase.view.fragment.PersonFragment;
import com.norvarel.qukan.event.PersonDotEvent;
import com.norvarel.qukan.model.json.MemberInfoMenuModel;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.utils.PersonMenuUtils;
import com.norvarel.qukan.utils.PrefsHelper;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 菜单布局1 追加（分享项目）
 */
public class PersonGroupView1Addition extends PersonGroupStateView {

    /**
     * Set as this row's tag in setMemberMenuItem, replacing any earlier tag.
     */
    public static final String NEW_VERSION_TAG = "invite_new_version";

    @BindView(R.id.fperson_img_invite_icon)
    View mFpersonImgInviteIcon;
    @BindView(R.id.fperson_text_invite_title)
    TextView mFpersonTextInviteTitle;
    @BindView(R.id.fperson_text_invite_desc)
    TextView mFpersonTextInviteDesc;
    @BindView(R.id.fperson_view_dot)
    View mFpersonViewDot;
    private String key;
    private Fragment fragment;
    private Context context;

    public PersonGroupView1Addition(Fragment fragment, Context context) {
        super(context);
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    protected void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_person_group_1_addition, this, true);
        // The margin changes below need the bound TextViews, so they run after binding, once, at
        // inflation.
        ButterKnife.bind(this);
        //调整文案位置，限定背景高度
        //提高标题
        int[] titleOffsets = measureTextOffsets(mFpersonTextInviteTitle);
        ((ViewGroup.MarginLayoutParams) mFpersonTextInviteTitle
                .getLayoutParams()).topMargin -= titleOffsets[0];
        // 降低描述
        int[] descOffsets = measureTextOffsets(mFpersonTextInviteDesc);
        ((ViewGroup.MarginLayoutParams) mFpersonTextInviteDesc
                .getLayoutParams()).bottomMargin -= descOffsets[1];
    }

    /**
     * 计算文字的上下偏移
     *
     * @return top及bottom的偏移 int[2]{top,bottom}
     */
    @Size(2)
    private static int[] measureTextOffsets(TextView textView) {
        // A null view yields {0, 0}, which leaves the margins unchanged.
        if (textView == null) {
            return new int[2];
        }
        // measure(0, 0) passes an UNSPECIFIED spec, which gives the text's natural height before
        // any real layout.
        textView.measure(0, 0);
        int measuredHeight = textView.getMeasuredHeight();
        int baseline = textView.getBaseline();
        float ascent = textView.getPaint().ascent();
        float descent = textView.getPaint().descent();
        int ascentYOffset = (int) (ascent + baseline + 0.5f);  // ascent为负数，加上baseline即为文字上方留白高度
        int descentYOffset = (int) (measuredHeight - baseline - descent + 0.5f);  // descent为正数，文字下方留白高度
        // Example: baseline 40, ascent -30, height 50 and descent 8 give (int)10.5 = 10 above and
        // (int)2.5 = 2 below. The +0.5 rounds these non-negative values to the nearest integer.
        return new int[]{ascentYOffset, descentYOffset};
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers on every attach, and onDetachedFromWindow removes the registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setMemberMenuItem(MemberInfoMenuModel model) {
        if (model == null) return;
        key = model.getKey();
        String descColor = model.getDescColor();

        if (!TextUtils.isEmpty(descColor)) {
            // A leading '#' is added when missing; the rest must be in a form Color.parseColor
            // accepts, or it throws.
            if (!descColor.startsWith("#")) {
                descColor = "#" + descColor;
            }
            mFpersonTextInviteDesc.setTextColor(Color.parseColor(descColor));
        }

        mFpersonTextInviteTitle.setText(model.getName());
        mFpersonTextInviteDesc.setText(model.getDesc());

        setTag(NEW_VERSION_TAG);
        this.setOnClickListener(PersonMenuUtils.createClickListener(fragment,getContext(), this.key, model));
    }

    /**
     * 使用EventBus来更新红点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonDotEvent event) {
        // A row built without a fragment ignores dot events.
        if (null == fragment) {
            return;
        }
        if(fragment instanceof PersonFragment){
            //更新invite菜单
            ViewGroup viewGroup = (ViewGroup) getParent();
            if (viewGroup instanceof LinearLayout && viewGroup.getChildCount() >= 3) {
                // A null list becomes an empty one, so neither the fragment nor the helper
                // receives null.
                List<String> invalidShares = event.getInvalidShares() == null ? Collections.emptyList() : event.getInvalidShares();
                ((PersonFragment) fragment).setShareV2(invalidShares);
                // This handler does not call its own updateDot; the state of the whole parent
                // group is handed to InviteShareHelper.
                InviteShareHelper.updateGroupState((LinearLayout) viewGroup, event.isShare(), event.hasNewPupil(), invalidShares);
            }
        }
    }


    @Override
    public void updateDot(boolean shareDot, boolean newStudent) {
        // 仅邀请菜单更新
        if ("invite".equals(key)) {
            // Same rules as the other invite row: the share warning wins over a new pupil, a 15dp
            // icon versus an 8dp oval, otherwise INVISIBLE. The flag is saved first on any invite
            // update.
            PrefsHelper.putValue(context, "key_is_share_warn", shareDot);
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
