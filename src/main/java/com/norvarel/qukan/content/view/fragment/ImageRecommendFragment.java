/*
 * Shows recommended news items in a two-column grid. The request is built from the query
 * parameters of a URL passed in the arguments. The data is fetched when the view is created, when
 * the change button is tapped, and when the page becomes visible while still empty. Successful
 * responses replace the shared newsList, which the adapter draws from. Taps on items are forwarded
 * to an optional OnItemSelectListener.
 */
package com.norvarel.qukan.content.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvarel.qukan.adapter.BaseRecyclerAdapter;
import com.norvarel.qukan.adapter.ImageRecommendAdapter;
import com.norvarel.qukan.content.R;
import com.norvarel.qukan.content.R2;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.NewsListModel;
import com.norvarel.qukan.utils.AppUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.network.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class ImageRecommendFragment extends Fragment implements RequestManager.ResponseListener {
    @BindView(R2.id.fir_btn_change)
    Button mFirBtnChange;
    @BindView(R2.id.fir_recycler_view)
    RecyclerView mFirRecyclerView;

    private List<NewsItemModel> newsList;
    private ImageRecommendAdapter adapter;
    private OnItemSelectListener itemListener;
    private String url;

    /**
     * The URL is stored under "field_url" in the arguments and read back in onCreateView; without
     * it, no request is ever sent.
     */
    public static ImageRecommendFragment newInstance(String url) {
        ImageRecommendFragment fragment = new ImageRecommendFragment();
        Bundle args = new Bundle();
        args.putString("field_url", url);
        fragment.setArguments(args);
        return fragment;
    }

    private Unbinder unbinder;

    public void setItemListener(OnItemSelectListener listener) {
        this.itemListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.fragment_image_recommend, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Runs before requestRecommend, so newsList and the adapter exist before any response can
        // arrive.
        initRecycler();

        if (args != null) {
            url = args.getString("field_url");
            requestRecommend();
        }

        return view;
    }

    private void initRecycler() {
        newsList = new ArrayList<>();
        adapter = new ImageRecommendAdapter(getContext(), newsList);

        mFirRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mFirRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Checks the position against the list size, and a missing listener simply drops
                // the tap.
                if (position >= 0 && position < newsList.size()) {
                    NewsItemModel model = newsList.get(position);
                    if (itemListener != null) {
                        itemListener.onItemSelected(model);
                    }
                }
            }
        });
    }

    private void requestRecommend() {
        Context context = getContext();
        if (!TextUtils.isEmpty(url) && context != null) {
            // Only key, pv_id, cid and deep are read; any of them missing is sent as an empty
            // string, and a repeated name keeps its last value. For example, "?key=a&cid=3" sends
            // key "a", cid "3", and pv_id and deep as empty strings.
            List<ParamsBuilder.Param> params = AppUtils.parseQueryList(url);
            String pvId = "", key = "", cid = "", deep = "";
            for (int i = 0; i < params.size(); i++) {
                ParamsBuilder.Param param = params.get(i);
                String name = param.getName();
                if ("key".equals(name)) {
                    key = param.getValue();
                } else if ("pv_id".equals(name)) {
                    pvId = param.getValue();
                } else if ("cid".equals(name)) {
                    cid = param.getValue();
                } else if ("deep".equals(name)) {
                    deep = param.getValue();
                }
            }

            RequestManager.fetchData(context, 52, ParamsBuilder.create().add("pv_id", pvId)
                            .add("key", key)
                            .add("deep", deep)
                            .add("cid", cid)
                            .getPairs(),
                    this);
        }

    }

    @OnClick(R2.id.fir_btn_change)
    void onChangeClick() {
        requestRecommend();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResponse(boolean success, int code, int requestType, String message, Object response) {
        // Only a successful response with code 0 and non-empty data replaces the list; otherwise
        // the items already shown stay.
        if (success && code == 0) {
            NewsListModel listModel = (NewsListModel) response;
            List<NewsItemModel> data = listModel.getData();
            if (data != null && !data.isEmpty()) {
                newsList.clear();
                newsList.addAll(data);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // A null mFirRecyclerView means the view is not created yet, and onCreateView will
            // fetch then; an empty list triggers the same fetch as the change button.
            if (mFirRecyclerView != null && newsList != null && newsList.isEmpty()) {
                onChangeClick();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public interface OnItemSelectListener {
        void onItemSelected(NewsItemModel newsItem);
    }

}
