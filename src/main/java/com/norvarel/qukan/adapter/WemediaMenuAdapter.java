package com.norvarel.qukan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.qukan.content.R;
import com.norvarel.qukan.model.json.WemediaMenuModel;

import java.util.List;

/**
 * 视频号分类列表, 选中的分类高亮
 */
public class WemediaMenuAdapter extends BaseRecyclerAdapter {
    private final List<WemediaMenuModel> menus;
    private int selectedPosition;

    public WemediaMenuAdapter(Context context, List<WemediaMenuModel> menus) {
        super(context);
        this.menus = menus;
    }

    public void setData(List<WemediaMenuModel> data) {
        menus.clear();
        menus.addAll(data);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_wemedia_menu, parent, false)) {
        };
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView name = (TextView) holder.itemView.findViewById(R.id.iwm_text_name);
        name.setText(menus.get(position).getName());
        name.setSelected(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }
}
