/*
 * Shows a two-column grid of recommended news items, fetched with the query parameters of a URL
 * given at creation. newInstance stores the URL in the arguments, and onCreateView binds the
 * views, builds the adapter over a shared items list, then reads the URL and requests data.
 * onResponse refills that list in place and refreshes the adapter. The change button, and becoming
 * visible while the list is empty, both request again; taps on grid cells go by position to an
 * optional ItemClickListener.
 */
package com.norvarel.qukan.view.fragment;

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

import com.norvarel.qukan.R;
import com.norvarel.qukan.adapter.BaseRecyclerAdapter;
import com.norvarel.qukan.adapter.ImageRecommendAdapter;
import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.NewsListModel;
import com.norvarel.qukan.utils.RequestParams;
import com.norvarel.qukan.utils.StringUtils;
import com.norvarel.qukan.utils.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class ImageRecommendFragment extends Fragment implements HttpClient.RequestCallback{

    @BindView(R.id.fir_btn_change)
    Button mFirBtnChange;
    @BindView(R.id.fir_recycler_view)
    RecyclerView mFirRecyclerView;

    private Unbinder unbinder;
    private ImageRecommendAdapter adapter;
    private String url;
    private List<NewsItemModel> items;
    private ItemClickListener itemClickListener;

    /**
     * With a null or empty url, every later loadData call returns without sending a request.
     */
    public static ImageRecommendFragment newInstance(String url){
        ImageRecommendFragment recommendFragment = new ImageRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("field_url", url);
        recommendFragment.setArguments(bundle);
        return recommendFragment;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();

        View v = inflater.inflate(R.layout.fragment_image_recommend, container, false);
        // Binding must happen before setupViews, which uses mFirRecyclerView.
        unbinder = ButterKnife.bind(this, v);
        setupViews();
        // Without arguments url stays null, so later button or visibility reloads send nothing.
        if(null != arguments){
            url = arguments.getString("field_url");
            loadData();
        }

        return v;
    }

    private void setupViews(){
        // The adapter renders this same list object, so onResponse changes it in place instead of
        // replacing it.
        items = new ArrayList<>();
        adapter = new ImageRecommendAdapter(getContext(), items);

        mFirRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mFirRecyclerView.setAdapter(adapter);

        adapter.setOnMenuItemClickListener(new BaseRecyclerAdapter.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position) {
                // A stale position is ignored, e.g. position 5 after the list has shrunk to 4
                // items.
                if (position >= 0 && position < items.size()){
                    NewsItemModel item = items.get(position);
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(item);
                    }
                }
            }
        });
    }

    // Copies the query parameters of the recommendation URL into a new request.
    private void loadData() {
        Context context = getContext();
        // getContext is null once the fragment is detached, and in that case no request is made.
        if(!TextUtils.isEmpty(url) && null != context) {
            List<RequestParams.RequestParam> requestParams = StringUtils.parseUrlParams(url);
            // Parameters missing from the URL are sent as empty strings, and a repeated name keeps
            // its last value: "?key=a&cid=3&key=b" sends key "b", cid "3", and empty pv_id and
            // deep.
            String pvId = "";
            String key = "";
            String cid = "";
            String deep = "";
            for (int i = 0; i < requestParams.size(); i++) {
                RequestParams.RequestParam param = requestParams.get(i);
                String paramName = param.getName();
                if("key".equals(paramName))
                    key = param.getValue();
                else if("pv_id".equals(paramName))
                    pvId = param.getValue();
                else if("cid".equals(paramName))
                    cid = param.getValue();
                else if("deep".equals(paramName))
                    deep = param.getValue();
            }
            // The result comes back through this fragment's onResponse.
            HttpClient.request(context, 52, RequestParams.create()
                    .add("pv_id", pvId)
                    .add("key", key)
                    .add("deep", deep)
                    .add("cid", cid)
                    .build(), this);
        }
    }

    @OnClick(R.id.fir_btn_change)
    void onChangeClick(){
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This clears the bound view fields; a second call would throw.
        unbinder.unbind();
    }

    @Override
    public void onResponse(boolean success, int resultCode, int requestType, String message, Object response) {
        // On failure or a non-zero result code the grid keeps its current items.
        if(success && resultCode == 0){
            NewsListModel listModel = (NewsListModel) response;
            List<NewsItemModel> data = listModel.getData();
            // A null or empty list also keeps the old items, so a change click that returns
            // nothing leaves the grid as it is.
            if(!(null == data || data.isEmpty())){
                items.clear();
                items.addAll(data);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This hint can arrive before onCreateView, when the view and items are still null; the
        // checks skip it then. Only an empty list triggers a reload, so showing a filled page
        // again does not fetch anything.
        if(isVisibleToUser && null != mFirRecyclerView && null != items){
            if(items.isEmpty()){
                onChangeClick();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public interface ItemClickListener{
        void onItemClick(NewsItemModel model);
    }
}
