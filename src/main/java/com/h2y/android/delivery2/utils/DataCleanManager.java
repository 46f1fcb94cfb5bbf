/*
 * Deletes the direct entries of a directory, or the file itself when given one, and does nothing
 * for null or missing paths.
 */
package com.h2y.android.delivery2.utils;

import java.io.File;

/**
 * 文件清理
 */
public class DataCleanManager {

    /**
     * 删除目录下的文件；传入的是一个文件时删除这个文件（DownloadService 用它删除旧的安装包）
     */
    public static void deleteFilesByDirectory(File directory) {
        if (directory == null || !directory.exists()) {
            return;
        }
        if (directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                // Only direct entries are removed; a subdirectory that still has content is not
                // deleted.
                item.delete();
            }
        } else {
            directory.delete();
        }
    }
}
