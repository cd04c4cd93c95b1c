package com.norvarel.qukan.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.qukan.model.json.WemediaMemberModel;

import java.util.List;

/**
 * Shown when the user follows nobody: recommended authors, each ticked for following by default,
 * a button to follow all ticked ones and a link to find more.
 */
public class AttentionEmptyView extends LinearLayout {

    public interface ActionListener {
        void onMemberClick(WemediaMemberModel member);

        /**
         * The member was ticked (follow true) or unticked.
         */
        void onFollowChanged(WemediaMemberModel member, boolean follow);

        void onFindMoreClick();

        void onFollowAllClick();
    }

    private final LinearLayout memberList;
    private final TextView followAllButton;
    private ActionListener listener;

    public AttentionEmptyView(Context context) {
        this(context, null);
    }

    public AttentionEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("你还没有关注任何人，推荐关注");
        title.setTextColor(0xFF333333);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(title);

        memberList = new LinearLayout(context);
        memberList.setOrientation(VERTICAL);
        addView(memberList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        followAllButton = new TextView(context);
        followAllButton.setText("一键关注");
        followAllButton.setGravity(Gravity.CENTER);
        followAllButton.setTextColor(Color.WHITE);
        followAllButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(0xFF35AF5D);
        buttonBackground.setCornerRadius(22 * density);
        followAllButton.setBackgroundDrawable(buttonBackground);
        LayoutParams buttonParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density));
        buttonParams.topMargin = pad;
        addView(followAllButton, buttonParams);
        followAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowAllClick();
                }
            }
        });

        TextView findMore = new TextView(context);
        findMore.setText("发现更多 >");
        findMore.setGravity(Gravity.CENTER);
        findMore.setTextColor(0xFF999999);
        findMore.setPadding(0, pad, 0, 0);
        addView(findMore, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        findMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFindMoreClick();
                }
            }
        });
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Enables the follow-all button while at least one author is ticked.
     */
    public void setFollowState(boolean show) {
        followAllButton.setEnabled(show);
        followAllButton.setAlpha(show ? 1f : 0.5f);
    }

    public void setRecommendList(List<WemediaMemberModel> members) {
        memberList.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (final WemediaMemberModel member : members) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, (int) (10 * density), 0, (int) (10 * density));

            CircleImageView avatar = new CircleImageView(getContext());
            avatar.setImage(member.getAvatar());
            row.addView(avatar, new LayoutParams((int) (40 * density), (int) (40 * density)));

            TextView name = new TextView(getContext());
            name.setText(member.getNickname());
            name.setTextColor(0xFF333333);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            name.setPadding((int) (10 * density), 0, 0, 0);
            row.addView(name, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            final TextView tick = new TextView(getContext());
            tick.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tick.setSelected(true);
            tick.setText("☑");
            tick.setTextColor(0xFF35AF5D);
            row.addView(tick);
            tick.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean follow = !tick.isSelected();
                    tick.setSelected(follow);
                    tick.setText(follow ? "☑" : "☐");
                    if (listener != null) {
                        listener.onFollowChanged(member, follow);
                    }
                }
            });
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMemberClick(member);
                    }
                }
            });
            memberList.addView(row);
        }
    }
}
