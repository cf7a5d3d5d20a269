/*
 * Base for the layers of a template model, built from a map whose type key picks the subclass. Its
 * defaults describe a layer with no content and nothing to download, which counts as ready.
 */
package com.welbelix.wenzikong;

import com.welbelix.lib.MapHelper;

import java.util.HashMap;
import java.util.Map;

public class LayerInfoBase {
    public String strType;

    /**
     * Set by the factory rather than the map constructor; LayerInfoImage uses it to find the
     * model's directory.
     */
    public String modelID;

    public LayerInfoBase() {
    }

    public LayerInfoBase(Map<String, Object> dic) {
        this.strType = MapHelper.readString(dic, "type");
    }

    /**
     * Matches the type ignoring case; a missing type or one other than text and image gives null,
     * which callers must handle.
     */
    public static LayerInfoBase layerInfoWithDic(Map<String, Object> dic, String modelID) {
        String identifier = MapHelper.readString(dic, "type");

        if (identifier != null) {
            if (identifier.equalsIgnoreCase("text")) {
                LayerInfoText info = new LayerInfoText(dic);
                info.modelID = modelID;
                return info;
            } else if (identifier.equalsIgnoreCase("image")) {
                LayerInfoImage info = new LayerInfoImage(dic);
                info.modelID = modelID;
                return info;
            }
        }

        return null;
    }

    /**
     * The base encodes only the type key.
     */
    public HashMap<String, Object> encodeAsDic() {
        HashMap<String, Object> result = new HashMap<String, Object>();

        MapHelper.writeString(result, "type", strType);

        return result;
    }

    public String content() {
        return "";
    }

    public boolean downloadResourceTo(String destDir) {
        return true;
    }

    public boolean isReady() {
        return true;
    }

    public void updateContent(String content) {

    }
}
