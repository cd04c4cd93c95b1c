package com.norvarel.qukan.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.qukan.R;

import java.util.List;

/**
 * 分享面板一行的按钮: 图标在上, 名字在下
 */
public abstract class BaseShareAdapter<T> extends BaseRecyclerAdapter {
    protected List<T> items;

    public BaseShareAdapter(Context context, List<T> items) {
        super(context);
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_share, parent, false));
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView textView = ((ShareViewHolder) holder).textView;
        textView.setText(getName(items.get(position)));
        Drawable icon = mContext.getResources().getDrawable(getIcon(items.get(position)));
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        textView.setCompoundDrawables(null, icon, null, null);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    protected abstract String getName(T item);

    protected abstract int getIcon(T item);

    static class ShareViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ShareViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.item_tv_share);
        }
    }
}
