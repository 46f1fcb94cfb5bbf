/*
 * Encodes a Bitmap as JPEG into an in-memory buffer and then writes that buffer to a file. The
 * first method writes at full quality. The second writes at the highest quality step whose output
 * fits the size limit. Both share the private write helper, which opens and closes the output
 * stream.
 */
package com.h2y.android.delivery2.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class BitmapDrawableUtils {

    /**
     * 把图片以 JPEG 写到 dir 目录下的 name 文件
     */
    public static void writeBitmapToLocal(Bitmap bitmap, String dir, String name) {
        File file = new File(dir, name);
        // Creates any missing parent directories so that the FileOutputStream in write can open
        // the file.
        file.getParentFile().mkdirs();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        write(baos, file);
    }

    /**
     * 把图片压缩后以 JPEG 写到 file：质量从 100 起每次降 10，直到不超过 100KB（最低 10）
     */
    public static void compressBmpToFile(Bitmap bitmap, File file) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // The check uses integer division, so output passes until it reaches 101 × 1024 = 103424
        // bytes. An output of 103000 bytes counts as 100 KB and is accepted. There are at most ten
        // encodes, at qualities 100, 90, ..., 10, and quality 10 is written even if it is still
        // larger.
        while (baos.size() / 1024 > 100 && quality > 10) {
            // Discards the previous attempt; without this the next encode would be appended after
            // it.
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        write(baos, file);
    }

    private static void write(ByteArrayOutputStream baos, File file) {
        // The stream is closed by try-with-resources, and an IOException is only printed, so the
        // caller is not told that the write failed.
        try (FileOutputStream out = new FileOutputStream(file)) {
            baos.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
