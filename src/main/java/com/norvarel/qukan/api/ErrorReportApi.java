/*
 * Parses the reply of the endpoint from getName into EmptyModel; parseErrorReport, reached via
 * resolve, lets BaseRequest.resolve process the text before JsonUtils.parseObject reads the String
 * result.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.json.EmptyModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 错误上报
 */
public class ErrorReportApi extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseErrorReport(result);
    }

    @Override
    public String getName() {
        return "http://api.feedapp.example/app/errorReport";
    }

    public EmptyModel parseErrorReport(String result) {
        result = (String) super.resolve(result);
        return JsonUtils.parseObject(result, EmptyModel.class);
    }

}
