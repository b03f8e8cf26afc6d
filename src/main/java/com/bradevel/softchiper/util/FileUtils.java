/*
 * Copies a named asset into a file of the same name in the app's cache directory and returns that
 * file's absolute path, or null if opening, reading or writing fails.
 */
package com.bradevel.softchiper.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * @description: FileUtils 文件操作工具类
 **/
public class FileUtils {

    // 缓存资产文件
    public static String getAssetsCacheFile(Context context, String fileName) {
        File cacheFile = new File(context.getCacheDir(), fileName);

        try {
            InputStream inputStream = context.getAssets().open(fileName);
            try {
                // FileOutputStream truncates any earlier cache copy, so each call rewrites the
                // file from the asset.
                FileOutputStream outputStream = new FileOutputStream(cacheFile);
                try {
                    byte[] buffer = new byte[1024];
                    int len;
                    // The loop ends when read returns -1 at end of stream.
                    while ((len = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, len);
                    }
                } finally {
                    outputStream.close();
                }
            } finally {
                // The nested finally blocks close the output before the input, each even if
                // copying throws.
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return cacheFile.getAbsolutePath();
    }
}
