/*
 * Reads and writes local files as UTF-8 text or PNG images, reads assets, and fetches URLs over
 * HTTP. Every reader goes through readAll, and both download methods go through fetch, which turns
 * any status other than 200 into null. The file read and write methods throw IOException, while
 * the asset and network methods turn failures into null or false.
 */
package com.welbelix.lib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class FileHelper {

    /**
     * Also true for a directory at that path.
     */
    public static boolean fileExistAt(String path) {
        return new File(path).exists();
    }

    /**
     * Null when there is no such file.
     */
    public static String readFileAsString(String path) throws IOException {
        File file = new File(path);
        // isFile is false both for a missing path and for a directory, so a directory also gives
        // null rather than an exception.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    public static void writeFileAsString(String path, String content) throws IOException {
        // FileOutputStream truncates an existing file and fails when the parent directory is
        // missing.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Null when the asset can't be read.
     */
    public static String getFromAssets(String fileName, Context context) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Null on any failure.
     */
    public static String downloadString(String url) {
        try {
            byte[] data = fetch(url);
            return data == null ? null : new String(data, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean download(String url, String destPath) {
        try {
            // The whole body is held in memory before the file is opened, so a failed or non-200
            // fetch never creates or touches destPath.
            byte[] data = fetch(url);
            if (data == null) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(destPath)) {
                out.write(data);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static Bitmap getOrigImage(String path) {
        // BitmapFactory gives null when the file is missing or can't be decoded.
        return BitmapFactory.decodeFile(path);
    }

    public static void writeImageToPath(Bitmap bitmap, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
        }
    }

    public static void deleteFile(File file) {
        file.delete();
    }

    public static void deleteDirectory(File dir) {
        // listFiles gives null for a path that is not a directory or can't be listed; then only
        // the delete on the path itself is tried.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        // Runs after the children are removed, because File.delete fails on a directory that still
        // has entries.
        dir.delete();
    }

    /**
     * Writes the picture into the shared Pictures folder and tells the media scanner of it.
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The name comes from the current millisecond, so two saves within the same millisecond
        // write to the same file.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        writeImageToPath(bitmap, file.getAbsolutePath());
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * The body of a 200 answer, null for any other status.
     */
    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each time out after 10 seconds, so one fetch can block its thread
        // for about 20 seconds in all.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return readAll(in);
            }
        } finally {
            // Runs on the non-200 return and on a thrown IOException alike, so the connection is
            // released on every path.
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
