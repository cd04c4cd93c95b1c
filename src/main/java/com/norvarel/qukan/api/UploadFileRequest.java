/*
 * Uploads a file to a fixed endpoint and maps the unwrapped response to UploadImageModel.
 */
package com.norvarel.qukan.api;

import com.norvarel.qukan.model.UploadImageModel;
import com.norvarel.qukan.utils.JsonUtils;

/**
 * 上传文件
 */
public class UploadFileRequest extends BaseRequest {

    @Override
    public Object resolve(String result) {
        return parseResponse(result);
    }

    @Override
    public String getName() {
        return "http://api.newsapp.example/upload/uploadFile";
    }

    public UploadImageModel parseResponse(String body){
        // Uses the same model as the avatar upload; super keeps the envelope handling and avoids
        // re-entering this class's resolve.
        UploadImageModel uploadImageModel = JsonUtils.parseObject((String) super.resolve(body), UploadImageModel.class);;
        return uploadImageModel;
    }
}
