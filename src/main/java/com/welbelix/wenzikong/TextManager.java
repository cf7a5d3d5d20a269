/*
 * Keeps the process-wide lists of text tabs and saved favorites and builds every file path under
 * the app path. Construction creates the models and favors directories, loads tabs from the cached
 * data.json (or the bundled asset when none is cached) plus hot.json, starts a background refresh,
 * and loads favorites from favor.json. The refresh downloads fresh tab and hot data and, if either
 * was saved, reloads the tabs and posts TABS_UPDATED. Every favorite change edits allFavors in
 * memory and then rewrites favor.json as a whole.
 */
package com.welbelix.wenzikong;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.welbelix.lib.FileHelper;
import com.welbelix.lib.JsonHelper;
import com.welbelix.lib.NotificationCenter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TextManager {

    public static final String TABS_UPDATED = "TABS_UPDATED";
    private static TextManager _instance;
    public ArrayList<TextTabInfo> allTabs;
    public ArrayList<TextFavorInfo> allFavors;

    /**
     * Created lazily on the first call, so that caller pays for the disk reads and starts the
     * network refresh; the null check has no locking.
     */
    public static TextManager sharedManager() {
        if (_instance == null) {
            _instance = new TextManager();
        }
        return _instance;
    }

    public TextManager() {
        allTabs = new ArrayList<TextTabInfo>();
        allFavors = new ArrayList<TextFavorInfo>();
        {
            String path = TextManager.modelDir();
            if (!FileHelper.fileExistAt(path)) {
                new File(path).mkdirs();
            }
        }
        {
            String path = TextManager.favorDir();
            if (!FileHelper.fileExistAt(path)) {
                new File(path).mkdirs();
            }
        }

        // Tabs come from disk first so data is there at once; updateTabs replaces them later, on
        // the main thread, only if a download succeeds.
        this.loadTabs();

        this.updateTabs();
        this.loadFavor();
    }

    public void loadTabs() {
        // A new list is assigned rather than the old one cleared, so code holding the old list
        // keeps the previous tabs; an IOException keeps whatever tabs were read before it.
        allTabs = new ArrayList<TextTabInfo>();
        try {
            {
                String path = dataPath();
                String tabDataStr = null;
                if (!FileHelper.fileExistAt(path)) {
                    tabDataStr = FileHelper.getFromAssets("data.json", UIApplication.getApp());
                } else {
                    tabDataStr = FileHelper.readFileAsString(path);
                }

                if (tabDataStr != null) {
                    Map<String, Object> json = JsonHelper.toMap(tabDataStr);
                    if (json != null && json.containsKey("tabs")) {
                        List<Object> tabs = (List) json.get("tabs");
                        for (int i = 0; i < tabs.size(); i++) {
                            TextTabInfo tab = new TextTabInfo((Map<String, Object>) tabs.get(i));
                            allTabs.add(tab);
                        }
                    }
                }
            }
            {
                // 热门分类放在首位，已存在则替换
                String path = TextManager.hotDataPath();
                String hotDataStr = FileHelper.readFileAsString(path);
                if (hotDataStr != null) {
                    Map<String, Object> hotDataDic = JsonHelper.toMap(hotDataStr);
                    if (hotDataDic != null) {
                        TextTabInfo hotTab = new TextTabInfo(hotDataDic);
                        // If data.json already starts with a tab named 热门 (case ignored), the hot
                        // tab replaces it; otherwise it is inserted before all others, so a hot
                        // tab, when present, comes first.
                        if (allTabs.size() > 0 && allTabs.get(0).tabName != null && allTabs.get(0).tabName.equalsIgnoreCase("热门")) {
                            allTabs.set(0, hotTab);
                        } else {
                            allTabs.add(0, hotTab);
                        }
                    }
                }
            }
        } catch (IOException e) {
        }

    }

    public void updateTabs() {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // True when either file was saved. A Throwable after the first write returns
                    // false, so nothing is reloaded now, but the written file is still read by the
                    // next loadTabs.
                    boolean needLoad = false;
                    {
                        String dataStr = FileHelper.downloadString("http://cdn.textapp.example/wenzikong/data.json");
                        if (dataStr != null && dataStr.length() > 0) {
                            String path = TextManager.dataPath();
                            FileHelper.writeFileAsString(path, dataStr);
                            needLoad = true;
                        }

                    }
                    {
                        String dataStr = FileHelper.downloadString("http://textapp.example/wenzikong/content/hot.php");
                        if (dataStr != null && dataStr.length() > 0) {
                            FileHelper.writeFileAsString(TextManager.hotDataPath(), dataStr);
                            needLoad = true;
                        }

                    }
                    return needLoad;
                } catch (Throwable t) {
                    return false;
                }

            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Runs on the main thread, so allTabs is replaced before listeners of TABS_UPDATED
                // are told.
                if (result) {
                    TextManager.this.loadTabs();
                    NotificationCenter.defaultCenter().postNotification(TextManager.TABS_UPDATED, new HashMap<String, Object>());
                }
            }

        }.execute();
    }


    public void loadFavor() {
        // A fresh list is used; a missing favors key or a malformed entry throws inside the try
        // and is ignored, keeping the favorites parsed up to that point.
        allFavors = new ArrayList<TextFavorInfo>();
        try {
            String path = TextManager.favorDataPath();
            String dataStr = FileHelper.readFileAsString(path);
            if (dataStr != null && dataStr.length() > 0) {
                Map<String, Object> data = JsonHelper.toMap(dataStr);
                if (data != null) {
                    List<Object> data_favors = (List) data.get("favors");
                    for (int i = 0; i < data_favors.size(); ++i) {
                        Map<String, Object> favor_data = (Map<String, Object>) data_favors.get(i);
                        TextFavorInfo favor = new TextFavorInfo(favor_data);
                        allFavors.add(favor);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    public TextFavorInfo addFavor(TextModelInfo modelInfo, Bitmap thumb) {
        TextFavorInfo favor = new TextFavorInfo();
        // contents is a copy of the model's current texts, while modelInfo is the same object, so
        // later edits to the model's layers do not change contents.
        favor.contents = new ArrayList<String>(modelInfo.allContents());
        favor.modelInfo = modelInfo;
        // A random UUID names the thumbnail file, so favorites do not share one; new favorites go
        // to index 0, newest first.
        favor.imageName = UUID.randomUUID().toString();
        allFavors.add(0, favor);

        FileHelper.writeImageToPath(thumb,favor.thumbPath());

        this.saveFavors();
        return favor;
    }

    public void removeFavor(TextFavorInfo favor) {
        favor.clear();
        // TextFavorInfo does not override equals, so removal matches the exact instance, which
        // must come from allFavors.
        allFavors.remove(favor);
        this.saveFavors();
    }

    public void removeFavors(List<TextFavorInfo> favors) {
        if (favors != null) {
            // Each thumbnail is deleted and its entry removed, then favor.json is written once; a
            // null list still rewrites the file from the current allFavors.
            for (int i = 0; i < favors.size(); ++i) {
                favors.get(i).clear();
                allFavors.remove(favors.get(i));
            }
        }
        this.saveFavors();
    }

    public void saveFavors() {
        List<Object> data_favors = new ArrayList<>();
        // Writes the whole list in order as a map with a single favors key; a write failure is
        // ignored, so the list in memory and the file can then differ.
        for (int i = 0; i < this.allFavors.size(); ++i) {
            data_favors.add(this.allFavors.get(i).encodeAsDic());
        }
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("favors", data_favors);

        String dataDic = JsonHelper.toJSON(data).toString();

        try {
            FileHelper.writeFileAsString(TextManager.favorDataPath(), dataDic);
        } catch (IOException e) {
        }
    }

    /**
     * Every path below is built on the app path; directory paths end with a slash so names can be
     * appended directly, as thumbPath does.
     */
    public static String modelDir() {
        return UIApplication.getApp().appPath() + "models/";
    }

    public static String modelDirFor(String modelID) {
        return UIApplication.getApp().appPath() + "models/" + modelID + "/";
    }


    public static String favorDataPath() {
        return UIApplication.getApp().appPath() + "favor.json";
    }

    public static String dataPath() {
        return UIApplication.getApp().appPath() + "data.json";
    }

    public static String hotDataPath() {
        return UIApplication.getApp().appPath() + "hot.json";
    }

    public static String favorDir() {
        return UIApplication.getApp().appPath() + "favors/";
    }
}
