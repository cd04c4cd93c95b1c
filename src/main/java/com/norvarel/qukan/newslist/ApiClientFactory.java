package com.norvarel.qukan.newslist;

import android.content.Context;

import com.norvarel.qukan.model.NewsItemModel;
import com.norvarel.qukan.model.json.BaseResponseModel;
import com.norvarel.qukan.model.json.NewsListModel;
import com.norvarel.qukan.utils.JsonUtils;
import com.norvarel.qukan.utils.ParamsBuilder;
import com.norvarel.qukan.utils.network.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads feed pages from the content list request (id 15) and holds the list its presenter fills.
 */
public class ApiClientFactory implements NewsListLoader {
    private final List<NewsItemModel> items = new ArrayList<>();

    public List<NewsItemModel> getItems() {
        return items;
    }

    @Override
    public void loadNewsList(Context context, int categoryId, int op, int pageNum, final Callback callback) {
        // The presenters count received pages from 0, so the sent page is one ahead.
        RequestManager.fetchData(context, 15, ParamsBuilder.create().add("cid", categoryId).add("op", op).add("page", pageNum + 1).getPairs(), new RequestManager.ResponseListener() {
            @Override
            public void onResponse(boolean isOk, int code, int reqId, String msg, Object obj) {
                if (isOk && code == 0 && obj instanceof NewsListModel) {
                    List<NewsItemModel> data = ((NewsListModel) obj).getData();
                    callback.onSuccess(data == null ? new ArrayList<NewsItemModel>() : data);
                } else {
                    BaseResponseModel model = JsonUtils.fromJson(msg, BaseResponseModel.class);
                    callback.onError(model == null ? null : model.getMessage());
                }
            }
        });
    }
}
