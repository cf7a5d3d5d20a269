/*
 * Reports one use of a template to the server on a background thread and ignores the answer and
 * any error.
 */
package com.welbelix.wenzikong;

import com.welbelix.lib.FileHelper;

import java.net.URLEncoder;

/**
 * 上报模板被使用，服务器的热门分类按上报次数排序。
 */
public class UploadHotRequest {
    public static final String UPLOAD_URL = "http://textapp.example/wenzikong/content/upload_hot.php?id=";

    public void uploadHot(final TextModelInfo modelInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The model ID is URL-encoded, so non-ASCII IDs are sent as percent escapes.
                    // The response text is dropped.
                    FileHelper.downloadString(UPLOAD_URL + URLEncoder.encode(modelInfo.modelID, "UTF-8"));
                } catch (Exception e) {
                }
            }
        }).start();
    }
}
