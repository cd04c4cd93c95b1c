/*
 * Reads the list endpoint's reply into CareerEduListModel: resolve forwards to parseModel, which
 * treats the superclass's resolve output as a JSON String, so a non-String result throws
 * ClassCastException.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.CareerEduListModel;
import com.norvarel.qukan.utils.JsonUtils;

public class CareerEduList extends BaseRequest {

    @Override
    public Object resolve(String entity) {
        return parseModel(entity);
    }

    @Override
    public String getName() {
        return "https://api.service.example/app/getCareerEduList";
    }

    public CareerEduListModel parseModel(String entity) {
        String json = (String) super.resolve(entity);
        return JsonUtils.fromJson(json, CareerEduListModel.class);
    }
}
