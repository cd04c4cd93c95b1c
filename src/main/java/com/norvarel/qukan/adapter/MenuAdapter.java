package com.norvarel.qukan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.qukan.content.R;
import com.norvarel.qukan.content.view.activity.MenuActivity;
import com.norvarel.qukan.model.MenuModel;

import java.util.Collections;
import java.util.List;

/**
 * 频道编辑: "我的频道"标题(带编辑按钮), 已添加的频道(长按拖动排序, 点击切换到该频道, 编辑时点击删除, 推荐频道除外),
 * "更多频道"标题, 未添加的频道(点击添加)
 */
public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MenuActivity.OnMenuChangeListener {
    /**
     * 默认的推荐频道
     */
    public static final int DEFAULT_MENU_ID = 255;

    private static final int TYPE_MY_HEADER = 0;
    private static final int TYPE_MY_MENU = 1;
    private static final int TYPE_OTHER_HEADER = 2;
    private static final int TYPE_OTHER_MENU = 3;

    private final Context context;
    private final ItemTouchHelper itemTouchHelper;
    private final List<MenuModel> personMenus;
    private final List<MenuModel> otherMenus;
    private final List<MenuModel> historyMenus;
    private int checkedIndex;
    private boolean editing;
    private OnMenuItemClickListener onMenuItemClickListener;

    /**
     * @param historyMenus 新增的频道(NewsFragment 存在 key_menu_list_news), 标为新频道; 可为 null
     */
    public MenuAdapter(Context context, ItemTouchHelper itemTouchHelper, List<MenuModel> personMenus,
                       List<MenuModel> otherMenus, List<MenuModel> historyMenus) {
        this.context = context;
        this.itemTouchHelper = itemTouchHelper;
        this.personMenus = personMenus;
        this.otherMenus = otherMenus;
        this.historyMenus = historyMenus;
    }

    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_MY_HEADER;
        }
        if (position <= personMenus.size()) {
            return TYPE_MY_MENU;
        }
        return position == personMenus.size() + 1 ? TYPE_OTHER_HEADER : TYPE_OTHER_MENU;
    }

    @Override
    public int getItemCount() {
        return personMenus.size() + otherMenus.size() + 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boolean header = viewType == TYPE_MY_HEADER || viewType == TYPE_OTHER_HEADER;
        View view = LayoutInflater.from(context).inflate(header ? R.layout.item_menu_header : R.layout.item_menu, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView name = (TextView) holder.itemView.findViewById(R.id.imenu_text_name);
        switch (getItemViewType(position)) {
            case TYPE_MY_HEADER:
                name.setText(editing ? "我的频道  点击删除" : "我的频道  长按拖动排序");
                TextView edit = (TextView) holder.itemView.findViewById(R.id.imenu_text_edit);
                edit.setVisibility(View.VISIBLE);
                edit.setText(editing ? "完成" : "编辑");
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editing = !editing;
                        notifyDataSetChanged();
                    }
                });
                break;
            case TYPE_OTHER_HEADER:
                name.setText("点击添加更多频道");
                holder.itemView.findViewById(R.id.imenu_text_edit).setVisibility(View.GONE);
                break;
            case TYPE_MY_MENU:
                final int index = position - 1;
                MenuModel menu = personMenus.get(index);
                name.setText(menu.name);
                name.setSelected(index == checkedIndex);
                holder.itemView.findViewById(R.id.imenu_view_new).setVisibility(isNew(menu) ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int myIndex = holder.getAdapterPosition() - 1;
                        if (editing) {
                            remove(myIndex);
                        } else if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onItemClick(v, myIndex);
                        }
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        itemTouchHelper.startDrag(holder);
                        return true;
                    }
                });
                break;
            default:
                MenuModel other = otherMenus.get(position - personMenus.size() - 2);
                name.setText(other.name);
                name.setSelected(false);
                holder.itemView.findViewById(R.id.imenu_view_new).setVisibility(isNew(other) ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int otherIndex = holder.getAdapterPosition() - personMenus.size() - 2;
                        if (otherIndex >= 0 && otherIndex < otherMenus.size()) {
                            personMenus.add(otherMenus.remove(otherIndex));
                            notifyDataSetChanged();
                        }
                    }
                });
                break;
        }
    }

    /**
     * 已添加的频道移到未添加的最前面; 推荐频道不能删除. 选中的频道被删除时选中第一个
     */
    private void remove(int index) {
        if (index < 0 || index >= personMenus.size() || personMenus.get(index).id == DEFAULT_MENU_ID) {
            return;
        }
        otherMenus.add(0, personMenus.remove(index));
        if (index < checkedIndex) {
            checkedIndex--;
        } else if (index == checkedIndex) {
            checkedIndex = 0;
        }
        notifyDataSetChanged();
    }

    private boolean isNew(MenuModel menu) {
        return historyMenus != null && historyMenus.contains(menu);
    }

    /**
     * 拖动已添加的频道, 只在同类条目之间移动; 选中的频道跟着移动
     */
    @Override
    public void onItemMoved(int from, int to) {
        int fromIndex = from - 1;
        int toIndex = to - 1;
        if (fromIndex < 0 || toIndex < 0 || fromIndex >= personMenus.size() || toIndex >= personMenus.size()) {
            return;
        }
        Collections.swap(personMenus, fromIndex, toIndex);
        if (checkedIndex == fromIndex) {
            checkedIndex = toIndex;
        } else if (checkedIndex == toIndex) {
            checkedIndex = fromIndex;
        }
        notifyItemMoved(from, to);
    }

    @Override
    public void onItemSelected(int position) {
    }

    public interface OnMenuItemClickListener {
        void onItemClick(View view, int position);
    }
}
