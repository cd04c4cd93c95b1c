/*
 * Shows one horizontal menu item (icon, title, red dot) whose dot follows a server rule and
 * EventBus events. setMemberMenuItem stores the key and rule, then calls updateRedDot. Under rule
 * 1 the dot shows until a PersonItemClickEvent for this key stores a clicked flag in prefs. Under
 * other rules the dot stays hidden until a PersonDotEvent flags this key. View binding and bus
 * registration follow attach and detach, and the views are rebound when the item is attached
 * again.
 */
package com.norvarel.qukan.widgets.personGroup;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.norvarel.qkbase.R;
import com.norvarel.qukan.event.PersonDotEvent;
import com.norvarel.qukan.event.PersonItemClickEvent;
import com.norvarel.qukan.lib.imageloader.view.NetworkImageView;
import com.norvarel.qukan.model.json.MemberInfoMenuModel;
import com.norvarel.qukan.utils.PersonMenuUtils;
import com.norvarel.qukan.utils.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonGroupViewType4 extends BasePersonGroupView {
    @BindView(R.id.iv_icon)
    NetworkImageView mIvIcon;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.rl)
    RelativeLayout mRl;
    @BindView(R.id.red_dot)
    View mRedDot;
    private String menuKey;
    private Fragment fragment;
    /**
     * Non-null while the views are bound. It is cleared on detach and recreated on the next
     * attach.
     */
    private Unbinder unbinder;
    private int redRuleType;
    private int redRuleParam;
    /**
     * Holds the stored flag, which becomes true once the item was clicked. True hides the rule-1
     * dot.
     */
    private boolean redDotShown;

    public PersonGroupViewType4(Fragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected void inflateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_person_group_type_4, this, true);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void setMemberMenuItem(final MemberInfoMenuModel item) {
        if (item != null) {
            menuKey = item.getKey();
            // An empty name or icon leaves the previous title or image in place.
            if (!TextUtils.isEmpty(item.getName())) {
                mTvTitle.setText(item.getName());
            }

            if (!TextUtils.isEmpty(item.getIcon())) {
                mIvIcon.setImage(item.getIcon());
            }

            setOnClickListener(PersonMenuUtils.createClickListener(fragment, getContext(), menuKey, item));

            redRuleType = item.getRedRuleType();
            redRuleParam = item.getRedRuleParam();

            updateRedDot();
        }

    }

    /**
     * Only rule 1 can show the dot from here. For example, rule 1 with no stored flag (default
     * false) shows the dot, and any other rule type hides it.
     */
    public void updateRedDot() {
        switch (redRuleType) {
            case 1:
                // Rule 1: show the dot until the item has been clicked once
                redDotShown = (boolean) PrefsHelper.getValue(getContext(), "key_person_horizontal_item" + menuKey, false);
                if (!redDotShown) {
                    mRedDot.setVisibility(VISIBLE);
                } else {
                    mRedDot.setVisibility(GONE);
                }
                break;
            default:
                mRedDot.setVisibility(GONE);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonItemClickEvent event) {
        // Only the clicked item reacts. Under rule 1 it hides the dot and stores the flag, so
        // later updateRedDot calls keep the dot hidden.
        if (menuKey.equals(event.getKey())) {
            if (redRuleType == 1) {
                mRedDot.setVisibility(GONE);
                PrefsHelper.putValue(getContext(), "key_person_horizontal_item" + menuKey, true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonDotEvent event) {
        // Skipped while a rule-1 dot is still showing, so events cannot clear it before a click.
        // Otherwise the event alone decides, so a clicked rule-1 "shop" item shows the dot again
        // when isShop is set.
        if (redRuleType != 1 || mRedDot.getVisibility() != VISIBLE) {
            // A non-empty invalid-shares list counts as a share signal for the "invite" item.
            boolean isShareShowDot = event.getInvalidShares() != null && event.getInvalidShares().size() > 0;

            // The "invite" item lights up for the share flag, invalid shares or a new pupil. The
            // other keys each match a single flag, and any non-matching key hides the dot.
            if ((event.isShop() && "shop".equals(menuKey)) ||
                ((event.isShare() || isShareShowDot) && "invite".equals(menuKey)) ||
                (event.hasNewPupil() && "invite".equals(menuKey)) ||
                (event.isMessage() && "message".equals(menuKey)) ||
                (event.isMission() && "mission".equals(menuKey))) {
                mRedDot.setVisibility(VISIBLE);
            } else {
                mRedDot.setVisibility(GONE);

            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow unbinds the views, so a re-attached view must bind again before any
        // handler touches them.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Unbinding after unregistering means no event handler runs against released views.
        // Nulling the unbinder makes the next attach rebind.
        unbinder.unbind();
        unbinder = null;
    }
}
