/*
 * Image layer of a template: holds a URL and a rect read from a map. Its file is a .jpg named by
 * the MD5 of the URL, so isReady, downloadResourceTo and image all compute the same name. A layer
 * with no URL counts as ready and downloads nothing.
 */
package com.welbelix.wenzikong;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.welbelix.lib.FileHelper;
import com.welbelix.lib.MapHelper;
import com.welbelix.lib.StringUtil;

import java.io.File;
import java.util.Map;

public class LayerInfoImage extends LayerInfoBase {
	public Rect rect;
	public String imageUrl;
	
	public LayerInfoImage() {
		this.strType = "image";
	}
	
	public LayerInfoImage(Map<String, Object> result) {
		super(result);
		
		this.imageUrl = MapHelper.readString(result, "url");

		if (imageUrl != null) {
			// Rewrites one host substring before use, so the MD5 file name comes from the
			// rewritten URL.
			imageUrl = imageUrl.replace("old-assets.example", "cdn.example");
		}

		this.rect = MapHelper.readRect(result, "rect");
	}
	
	@Override
	public boolean isReady() {
		if (imageUrl == null || imageUrl.length() == 0) {
			return true;
		}
		String baseName = StringUtil.stringToMD5(this.imageUrl) + ".jpg";
		// Looks for the file in the directory TextManager.modelDirFor gives for this layer's
		// modelID.
		String imagePath = TextManager.modelDirFor(modelID) + baseName;

		if (new File(imagePath).exists()) {
			return true;
		}
		
		return false;
	}

	@Override
	public boolean downloadResourceTo(String destDir) {
		if (imageUrl == null || imageUrl.length() == 0) {
			return true;
		}

		String baseName = StringUtil.stringToMD5(this.imageUrl) + ".jpg";
		
		String destPath = destDir + "/" + baseName;
		
		// Returns whatever FileHelper.download reports for this URL and path.
		return FileHelper.download(this.imageUrl, destPath);
	}
	
	public Bitmap image() {
		if (imageUrl == null || imageUrl.length() == 0) {
			return null;
		}
		String baseName = StringUtil.stringToMD5(imageUrl) + ".jpg";
		String imagePath = TextManager.modelDirFor(modelID) + baseName;
		
		// Loads the file from the model directory; an empty URL returned null above.
		return FileHelper.getOrigImage(imagePath);
	}
}
