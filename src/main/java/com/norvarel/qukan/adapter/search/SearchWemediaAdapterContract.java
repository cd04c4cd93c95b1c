/*
 * Operations shared by the wemedia search adapters, plus the tags getItem returns for header and
 * footer rows.
 */
package com.norvarel.qukan.adapter.search;

import com.norvarel.qukan.adapter.WemediaListAdapter;

public interface SearchWemediaAdapterContract {

    String HEAD_TAG = "item_head";
    String FOOT_TAG = "item_foot";

    void setWemediaListener(WemediaListAdapter.WemediaItemListener listener);

    void followWemedia(long wemediaId);

    void setNoMore(boolean noMore);

    void setKeyword(String keyword);

    Object getItem(int position);

}
