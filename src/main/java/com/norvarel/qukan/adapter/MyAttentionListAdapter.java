package com.norvarel.qukan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.qukan.adapter.search.WemediaViewHolder;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.model.json.WemediaMemberModel;

import java.util.List;

/**
 * 我的关注: 有关注时第0行是视频号排行榜入口, 之后每行一个作者, 按钮取消关注
 */
public class MyAttentionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TOP_LIST = 0;
    private static final int TYPE_MEMBER = 1;

    private final Context context;
    private final List<WemediaMemberModel> members;
    private ItemActionListener itemActionListener;
    /**
     * 点了取消关注, 列表还没刷新
     */
    private boolean busy;

    public MyAttentionListAdapter(Context context, List<WemediaMemberModel> members) {
        this.context = context;
        this.members = members;
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                busy = false;
            }
        });
    }

    public void setOnUnfollowListener(ItemActionListener listener) {
        this.itemActionListener = listener;
    }

    public boolean hasTopListHeader() {
        return !members.isEmpty();
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * 排行榜入口或位置超出列表时返回 null
     */
    public WemediaMemberModel getMember(int position) {
        int index = position - (hasTopListHeader() ? 1 : 0);
        return index >= 0 && index < members.size() ? members.get(index) : null;
    }

    @Override
    public int getItemViewType(int position) {
        return hasTopListHeader() && position == 0 ? TYPE_TOP_LIST : TYPE_MEMBER;
    }

    @Override
    public int getItemCount() {
        return members.size() + (hasTopListHeader() ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TOP_LIST) {
            TextView textView = new TextView(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText("视频号排行榜 >");
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(textView) {
            };
        }
        return new WemediaViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_wemedia, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        WemediaMemberModel member = getMember(position);
        if (member == null) {
            return;
        }
        ((WemediaViewHolder) holder).bind(member, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null) {
                    busy = true;
                    itemActionListener.onUnfollowClick(0, holder.getAdapterPosition());
                }
            }
        });
        // 已关注的作者, 按钮用于取消关注
        holder.itemView.findViewById(R.id.isw_btn_attention).setEnabled(true);
    }

    public interface ItemActionListener {
        void onUnfollowClick(int type, int position);
    }
}
