/*
 * Indexes the regular files under a root directory into a map from relative directory path to a
 * sorted list of full file paths, then opens or copies files through that index. scanFiles fills
 * filesByDir recursively. openFileAt and openFile rescan only while the map is null or empty, so
 * the first root scanned stays in use until the map is emptied. extractToFile copies a file found
 * by openFile onto disk. Static helpers for storage space and the rate dialog sit alongside and
 * share no state with the index.
 */
package com.fentalix.screensaver.view.content.cache;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.fentalix.screensaver.view.saver.core.ChannelInfo;
import com.fentalix.tool.ResourceLookup;
import com.fentalix.view.tools.view.SystemDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 按目录扫描并缓存文件列表，并从中读取文件
 */
public class FileCache {
    /**
     * Keys are null for the root and a relative path without its trailing slash, such as "img" or
     * "img/btn", for subdirectories. Values are ArrayLists of full paths in name order. A
     * directory whose listing is empty or unreadable gets no key.
     */
    private HashMap filesByDir; // 按目录存取的文件
    private int lastSlashIndex;
    private String parentPath;

    public FileCache() {
        filesByDir = new HashMap();
    }

    /**
     * A null dirPath or a failure while scanning is printed and leaves whatever was put so far; if
     * nothing was put, the next open call scans its own path instead.
     */
    public FileCache(String dirPath) {
        try {
            filesByDir = new HashMap();
            if (!dirPath.endsWith("/")) {
                dirPath = dirPath + "/";
            }
            scanFiles(dirPath, dirPath);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取data分区可用容量
     */
    public static long getAvailableDataBytes() {
        // Both factors are widened to long before multiplying; 3,000,000 free blocks of 4096 bytes
        // is 12,288,000,000, far beyond the int range.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return (((long) statFs.getAvailableBlocks()) * ((long) statFs.getBlockSize()));
    }

    /**
     * 渠道号为10时显示评价程序的对话框
     */
    public static void showRateDialog(Context context) {
        // Any channel other than 10 returns without showing anything. The same context is the
        // dialog's window context and the one RateAppDialog uses to open the market page.
        if (ChannelInfo.getChannelId() == 10) {
            SystemDialog systemDialogs = new RateAppDialog(context,
                context.getString(ResourceLookup.getStringId(context, "toast_evaluate_title")),
                context.getString(ResourceLookup.getStringId(context, "toast_evaluate_message")),
                context.getString(ResourceLookup.getStringId(context, "toast_evaluate_positive")),
                context.getString(ResourceLookup.getStringId(context, "toast_evaluate_negative")),
                context
            );
            systemDialogs.show();
        }
    }

    /**
     * Dropping every entry first keeps directories of a previously scanned root from mixing with
     * the new one.
     */
    private void rescan(String skinResPath) {
        if (filesByDir != null) {
            filesByDir.clear();
        }
        if (!skinResPath.endsWith("/")) {
            skinResPath = skinResPath + "/";
        }
        scanFiles(skinResPath, skinResPath);
    }

    public static long getExternalFreeBytes() {
        // "mounted" is Android's MEDIA_MOUNTED value, so absent or read-only storage reports 0
        // without querying StatFs.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return statFs.getAvailableBlocks() * (long) statFs.getBlockSize();
        }
        return 0;
    }

    public static long getExternalTotalBytes() {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return ((long) statFs.getBlockSize()) * statFs.getBlockCount();
        }
        return 0;
    }

    /**
     * skinResPath is the fixed root used only to derive map keys, while currentPath walks down the
     * tree.
     */
    private void scanFiles(String skinResPath, String currentPath) {
        if (!currentPath.endsWith("/")) {
            currentPath = currentPath + "/";
        }

        File file = new File(currentPath);
        String[] arrResult = file.list();
        if (arrResult != null && arrResult.length != 0) {
            ArrayList arrList = new ArrayList();
            List arrays = Arrays.asList(arrResult);
            // Arrays.asList is backed by arrResult, so this sorts the names in String order;
            // openFileAt's index counts positions in this order.
            Collections.sort(arrays);

            int index = 0;
            while (index < arrays.size()) {
                String fileString = currentPath + arrays.get(index);
                File entry = new File(fileString);
                // Anything that is not a regular file is recursed into, so a subdirectory's key is
                // put before its parent's; a non-directory lists as null and adds nothing.
                if (entry.isFile()) {
                    arrList.add(fileString);
                } else {
                    scanFiles(skinResPath, fileString);
                }
                index++;
            }

            // 根目录以null为键，子目录以相对路径为键
            int charIndex = skinResPath.length();
            // Example: root "/s/" (length 3) and currentPath "/s/img/a/" give substring(3, 8) =
            // "img/a"; the root itself has equal length and gets null.
            String dirKey = currentPath.length() == charIndex ? null : currentPath.substring(charIndex, currentPath.length() - 1);

            filesByDir.put(dirKey, arrList);
        }
    }

    /**
     * The map is scanned only while it is null or empty. Once filled, later skinResPath values are
     * ignored. The index is a position in the sorted file list of directory lastPath. A missing
     * directory or index is caught, and the method returns null.
     */
    public InputStream openFileAt(String lastPath, int index, String skinResPath) {
        if (filesByDir == null || filesByDir.size() == 0) {
            rescan(skinResPath);
        }

        FileInputStream fis = null;
        String filePath = null;
        try {
            // One trailing slash is removed so "img/" and "img" both match key "img".
            if (lastPath.endsWith("/")) {
                lastPath = lastPath.substring(0, lastPath.length() - 1);
            }
            // A missing key makes get return null and the next call throw NullPointerException,
            // which the general catch turns into a null result.
            filePath = (String) ((ArrayList) filesByDir.get(lastPath)).get(index);
            fis = new FileInputStream(new File(filePath));
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return fis;
    }

    /**
     * The lookup key is the part before the last slash, or null for a root-level name. For
     * example, "img/a.png" searches key "img", and the path ending in "/img/a.png" is opened.
     */
    public InputStream openFile(String lastPath, String skinResPath) {
        ArrayList arrayList;
        InputStream fis = null;

        if (filesByDir == null || filesByDir.size() == 0) {
            rescan(skinResPath);
        }

        try {

            lastSlashIndex = lastPath.lastIndexOf("/");

            // A name with no slash maps to the root key null, matching how scanFiles stores the
            // root directory.
            if (lastSlashIndex == -1) {
                parentPath = null;
            } else {
                parentPath = lastPath.substring(0, lastSlashIndex);
            }

            arrayList = (ArrayList) filesByDir.get(parentPath);
            if (arrayList != null) {
                for (int i = 0; i < arrayList.size(); i++) {
                    // Matching on "/" + lastPath ties the name to whole path segments, so "a.png"
                    // does not match a path ending in "ba.png".
                    if (((String) arrayList.get(i)).endsWith("/" + lastPath)) {
                        fis = new FileInputStream((String) arrayList.get(i));
                    }
                }
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return fis;
    }

    /**
     * Returns skinUIPath + skinResPath untouched if it exists, otherwise copies the source there.
     * Example: "/d/ui" and "img/a.png" target "/d/ui/img/a.png" with parent "/d/ui/img". Returns
     * null when no source is found or copying fails.
     */
    public File extractToFile(String skinResPath, String skinUIPath) {
        File newFile = null;
        if (!skinUIPath.endsWith("/")) {
            skinUIPath += "/";
        }

        File file = new File(skinUIPath + skinResPath);
        if (!file.exists()) {

            try {
                String dir = "";
                if (skinResPath.lastIndexOf("/") == -1) {
                    dir = skinUIPath;
                } else {
                    dir = skinUIPath + skinResPath.substring(0, skinResPath
                            .lastIndexOf("/"));
                }

                InputStream fis = null;
                BufferedOutputStream bos = null;
                try {
                    // skinUIPath is scanned only if the index is empty; once filled, the source
                    // comes from whichever root was scanned first.
                    fis = openFile(skinResPath, skinUIPath);
                    if (fis != null) {
                        BufferedInputStream bis = new BufferedInputStream(fis);
                        if (!new File(dir).exists()) {
                            new File(dir).mkdirs();
                        }
                        newFile = file;

                        newFile.createNewFile();
                        bos = new BufferedOutputStream(
                                new FileOutputStream(newFile));
                        while (true) {
                            int data = bis.read();
                            if (data == -1) {
                                break;
                            }
                            bos.write(data);
                        }
                        bos.flush();
                        bis.close();
                        bos.close();
                        fis.close();
                    }
                } catch (IOException ex) {
                    // Deleting the partly written target matters because the exists check above
                    // would otherwise return it as finished on the next call.
                    file.delete();
                    ex.printStackTrace();
                    newFile = null;
                } finally {
                    try {
                        if (fis != null) {
                            fis.close();
                        }
                        if (bos != null) {
                            bos.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                newFile = null;
            }
        } else {
            newFile = file;
        }
        return newFile;
    }
}
