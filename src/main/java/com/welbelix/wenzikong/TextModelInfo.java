/*
 * Describes one text template: the thumbnail, id and remote data URL from the tab list, plus the
 * background, canvas size and layers read from the model's own data.json. needUpdate checks
 * whether the local copy under models/<id>/ is complete, loadData fills the fields from it, and
 * updateData downloads data.json and every layer resource into a temporary directory, swaps it in
 * only when all succeed, then posts MODEL_UDPATED. allContents and updateContents read and write
 * the layers' texts by index.
 */
package com.welbelix.wenzikong;

import android.graphics.Point;
import android.os.AsyncTask;

import com.welbelix.lib.FileHelper;
import com.welbelix.lib.JsonHelper;
import com.welbelix.lib.MapHelper;
import com.welbelix.lib.NotificationCenter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextModelInfo {
    public String thumbPath;
    public String modelID;
    public String dataPath;
    /**
     * Empty until loadData or a successful updateData fills it; the list is replaced as a whole.
     */
    public ArrayList<LayerInfoBase> layers;

    public String backgroundColor;
    public Point canvasSize;
    public static final String MODEL_UDPATED = "MODEL_UDPATED";

    public TextModelInfo() {
        layers = new ArrayList<LayerInfoBase>();
    }

    public TextModelInfo(Map<String, Object> dic) {
        this.thumbPath = MapHelper.readString(dic, "thumb");
        this.modelID = MapHelper.readString(dic, "id");
        // Only these three keys are read; background, size and layers come later from the model's
        // data.json.
        this.dataPath = MapHelper.readString(dic, "data");

        layers = new ArrayList<LayerInfoBase>();
    }

    public HashMap<String, Object> encodeAsDic() {
        // Writes only thumb, id and data, so a model rebuilt from this map has to read data.json
        // again to get its layers.
        HashMap<String, Object> ret = new HashMap<String, Object>();
        MapHelper.writeString(ret, "thumb", this.thumbPath);
        MapHelper.writeString(ret, "id", this.modelID);
        MapHelper.writeString(ret, "data", this.dataPath);
        return ret;
    }

    public boolean needUpdate() {
        String dataPath = TextManager.modelDirFor(this.modelID);
        // No model directory means nothing has been downloaded yet, so an update is needed.
        if (FileHelper.fileExistAt(dataPath)) {
            try {
                String dataStr = FileHelper.readFileAsString(dataPath + "data.json");
                if (dataStr != null && dataStr.length() > 0) {
                    Map<String, Object> data = JsonHelper.toMap(dataStr);
                    Point size = MapHelper.readPoint(data, "size");
                    // A data.json without size, or any parsed layer that is not ready, means an
                    // update is needed; an empty or unreadable data.json returns false.
                    if (size == null) {
                        return true;
                    }

                    List<Object> layers_data = MapHelper.readObjectList(data, "layers");
                    for (int i = 0; i < layers_data.size(); ++i) {
                        if (layers_data.get(i) instanceof Map) {
                            LayerInfoBase layer = LayerInfoBase.layerInfoWithDic((Map<String, Object>) (layers_data.get(i)), this.modelID);
                            if (layer != null) {
                                if (!layer.isReady()) {
                                    return true;
                                }
                            }
                        }
                    }
                    return false;
                }
            } catch (IOException e) {
            }
            return false;
        } else {
            return true;
        }
    }

    public void loadData() {
        String dataPath = TextManager.modelDirFor(this.modelID);

        try {
            String dataStr = FileHelper.readFileAsString(dataPath + "data.json");
            if (dataStr != null && dataStr.length() > 0) {
                Map<String, Object> data = JsonHelper.toMap(dataStr);
                {
                    this.backgroundColor = MapHelper.readString(data, "background");
                    this.canvasSize = MapHelper.readPoint(data, "size");
                    {
                        boolean ok = true;
                        // Without a canvas size the layers are left as they were, though
                        // background and size have already been overwritten, possibly with null.
                        if (this.canvasSize == null) {
                            ok = false;
                        }
                        if (ok) {
                            ArrayList<LayerInfoBase> layers = new ArrayList<LayerInfoBase>();
                            List<Object> layers_data = MapHelper.readObjectList(data, "layers");
                            for (int i = 0; i < layers_data.size(); ++i) {
                                if (layers_data.get(i) instanceof Map) {
                                    LayerInfoBase layer = LayerInfoBase.layerInfoWithDic((Map<String, Object>) (layers_data.get(i)), this.modelID);
                                    if (layer != null) {
                                        layers.add(layer);
                                    }
                                }
                            }
                            // An empty layer list does not replace the existing layers.
                            if (layers.size() > 0) {
                                this.layers = layers;
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
        }
    }

    public void updateData() {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    {
                        // Here dataPath is the remote URL field; the local declared next shadows
                        // it with the model directory for the rest of this block.
                        String dataStr = FileHelper.downloadString(dataPath);
                        if (dataStr != null) {
                            String dataPath = TextManager.modelDirFor(modelID);
                            // 先下载到临时目录，全部资源就绪后再替换正式目录
                            String tempDir = TextManager.modelDir() + modelID + "_tmp/";
                            // Rejects a modelID such as ../x whose canonical path falls outside
                            // models/; nothing is written then, but true is returned and the
                            // update notice is still posted.
                            if (!isInModelDir(dataPath) || !isInModelDir(tempDir)) {
                                return true;
                            }
                            boolean ok = true;
                            if (!FileHelper.fileExistAt(tempDir)) {
                                new File(tempDir).mkdirs();
                            }

                            FileHelper.writeFileAsString(tempDir + "/data.json", dataStr);
                            Map<String, Object> data = JsonHelper.toMap(dataStr);
                            {
                                String background = MapHelper.readString(data, "background");
                                Point size = MapHelper.readPoint(data, "size");
                                {
                                    ok = true;
                                    if (size == null) {
                                        ok = false;
                                    }
                                    if (ok) {
                                        ArrayList<LayerInfoBase> layers = new ArrayList<LayerInfoBase>();
                                        List<Object> layers_data = MapHelper.readObjectList(data, "layers");
                                        for (int i = 0; i < layers_data.size(); ++i) {
                                            if (layers_data.get(i) instanceof Map) {
                                                LayerInfoBase layer = LayerInfoBase.layerInfoWithDic((Map<String, Object>) (layers_data.get(i)), modelID);
                                                if (layer != null) {
                                                    // Resources go into tempDir; the first failed
                                                    // download sets ok to false and stops the loop, so a
                                                    // half-downloaded model never replaces the working
                                                    // one.
                                                    ok = layer.downloadResourceTo(tempDir);
                                                    if (ok) {
                                                        layers.add(layer);
                                                    } else {
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        if (layers.size() > 0) {
                                            if (ok) {
                                                TextModelInfo.this.layers = layers;
                                                backgroundColor = background;
                                                canvasSize = size;

                                                // Fields change only in this branch, when at least
                                                // one layer parsed and every download succeeded; the
                                                // old directory is then deleted and the temporary
                                                // one renamed into its place.
                                                if (FileHelper.fileExistAt(dataPath)) {
                                                    FileHelper.deleteDirectory(new File(dataPath));
                                                }
                                                new File(tempDir).renameTo(new File(dataPath));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Always true, even after an error, so onPostExecute posts MODEL_UDPATED every
                    // time; listeners have to look at the model's fields to see whether anything
                    // changed.
                    return true;
                } catch (Throwable t) {
                    return true;
                }

            }

            @Override
            protected void onPostExecute(Boolean result) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                // The model itself is sent under the key model, so listeners can tell which model
                // finished.
                map.put("model", TextModelInfo.this);
                NotificationCenter.defaultCenter().postNotification(MODEL_UDPATED, map);
            }

        }.execute();

    }

    private static boolean isInModelDir(String path) {
        try {
            // Canonical paths resolve .. and symbolic links; adding the separator keeps a sibling
            // such as models2 from matching models as a prefix and rejects the base directory
            // itself.
            String base = new File(TextManager.modelDir()).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public List<String> allContents() {
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < this.layers.size(); ++i) {
            // One entry per layer in layer order, so the indexes line up with updateContents.
            contents.add(this.layers.get(i).content());
        }
        return contents;
    }

    public void updateContents(List<String> contents) {
        // Stops at the shorter list: 3 layers and 2 contents update the first two layers and leave
        // the third unchanged.
        for (int i = 0; i < this.layers.size() && i < contents.size(); ++i) {
            this.layers.get(i).updateContent(contents.get(i));
        }
    }
}
