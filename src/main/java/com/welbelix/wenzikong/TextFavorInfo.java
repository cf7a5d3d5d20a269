/*
 * Holds one saved favorite: the texts captured when it was saved, the model it was made from, and
 * the name of its thumbnail file in the favors directory. It converts to and from the map stored
 * in favor.json.
 */
package com.welbelix.wenzikong;

import com.welbelix.lib.FileHelper;
import com.welbelix.lib.MapHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextFavorInfo {
    public List<String> contents;
    public TextModelInfo modelInfo;
    public String imageName;

    public TextFavorInfo() {

    }
    /**
     * Reads the keys image, model and contents; modelInfo stays null when there is no model entry.
     */
    public TextFavorInfo(Map<String, Object> dic) {
        this.imageName = MapHelper.readString(dic,"image");
        Map<String,Object> modelDic = MapHelper.readMap(dic,"model");
        if(modelDic!=null) {
            this.modelInfo = new TextModelInfo(modelDic);
        }
        this.contents = MapHelper.readList(dic,"contents");

    }

    public Map<String, Object> encodeAsDic() {
        HashMap<String, Object> ret = new HashMap<String, Object>();
        MapHelper.writeList(ret,"contents",contents);
        MapHelper.writeMap(ret,"model",modelInfo.encodeAsDic());
        MapHelper.writeString(ret,"image",imageName);
        return ret;
    }

    public String thumbPath() {
        return TextManager.favorDir() + this.imageName;
    }

    public void clear() {
        // Deletes only the thumbnail image; taking the entry out of the list and rewriting
        // favor.json are done by TextManager.
        File file = new File(this.thumbPath());
        if(file.exists()) {
            FileHelper.deleteFile(file);
        }
    }
}
