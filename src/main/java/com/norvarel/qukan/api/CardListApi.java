/*
 * Decodes a list reply: resolve calls parseCardList, which lets BaseRequest.resolve process the
 * raw text, casts the outcome to String and has JsonUtils.parseList build a List of CardModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.CardModel;
import com.norvarel.qukan.utils.JsonUtils;

import java.util.List;

public class CardListApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseCardList(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/activity/getActivityCardList";
    }

    public List<CardModel> parseCardList(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseList(result, CardModel.class);
    }
}
