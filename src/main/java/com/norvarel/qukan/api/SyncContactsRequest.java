/*
 * Uploads contacts to the member sync endpoint and maps the reply's data to EmptyModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 联系人同步
 */
public class SyncContactsRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseResponse(result);
    }

    @Override
    public String getName() {
        return "http://api.newsapp.example/member/syncMemberContacts";
    }

    public EmptyModel parseResponse(String body) {
        // Error codes outside the allowed list show the server message as a toast before null is
        // mapped.
        return JsonUtils.parseObject((String) super.resolve(body), EmptyModel.class);
    }
}
