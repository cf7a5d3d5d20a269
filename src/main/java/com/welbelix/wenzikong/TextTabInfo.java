/*
 * Represents one tab of the template list: a name and the models read from its models array, and
 * it turns back into the same map shape. TextManager builds these from data.json and hot.json.
 */
package com.welbelix.wenzikong;

import com.welbelix.lib.MapHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextTabInfo {
    public String tabName;
    public ArrayList<TextModelInfo> models;

    public TextTabInfo(Map<String,Object> tab) {

        this.tabName = MapHelper.readString(tab,"name");
        this.models = new ArrayList<TextModelInfo>();

        // Entries that are not maps are skipped, so models may hold fewer items than the array.
        List<Object> models_data = MapHelper.readObjectList(tab,"models");
        for (int j = 0; j < models_data.size(); ++j) {
            if(models_data.get(j) instanceof Map) {
                Map<String, Object> model = (Map<String, Object>) (models_data.get(j));
                TextModelInfo model_info = new TextModelInfo(model);
                this.models.add(model_info);
            }
        }
    }
    public Map<String,Object> encodeAsDic() {
        HashMap<String, Object> ret = new HashMap<String, Object>();
        MapHelper.writeString(ret, "name", this.tabName);
        ArrayList<Object> models = new ArrayList<Object>();
        for (int i = 0; i < this.models.size(); ++i) {
            HashMap<String, Object> ele = this.models.get(i).encodeAsDic();
            models.add(ele);
        }
        // Models are written under models as the three-key maps from TextModelInfo.encodeAsDic,
        // which is what the constructor reads back.
        ret.put("models", models);
        return ret;
    }
}
