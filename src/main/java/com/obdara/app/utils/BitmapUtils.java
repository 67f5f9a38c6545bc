/*
 * Bitmap helpers that load an image from a URL or a file, shrink it so the longer side is at most
 * 150 pixels, and encode it as JPEG. They also toast from any thread through a main-looper
 * handler. Both loaders give null instead of throwing.
 */
package com.obdara.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {
    /** 缩略图最长边 */
    private static final int THUMB_SIZE = 150;

    /**
     * 下载网络图片, 失败返回 null
     */
    public static Bitmap loadBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Any failure, such as a malformed URL or a network error, is logged and gives null; the
        // stream is closed either way.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 等比缩小成缩略图, 原图被回收
     */
    public static Bitmap compress(Bitmap bitmap) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= THUMB_SIZE) {
            return bitmap;
        }
        // Both sides share one factor: 1600x1200 gives 150x112, since 1200*150/1600 = 112.5
        // truncates. max(1, …) keeps a very thin side above zero.
        int width = Math.max(1, bitmap.getWidth() * THUMB_SIZE / longest);
        int height = Math.max(1, bitmap.getHeight() * THUMB_SIZE / longest);
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // After a real resize the argument is recycled here, so callers must not reuse it.
        bitmap.recycle();
        return thumb;
    }

    public static byte[] toBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
        if (recycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }

    /**
     * 读取本地图片, 失败返回 null
     */
    public static Bitmap decodePath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 任意线程调用, 在主线程弹出
     */
    public static void showToast(final Context context, final String text) {
        HandlerUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
