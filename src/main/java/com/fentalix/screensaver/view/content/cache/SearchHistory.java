/*
 * Remembers search strings in a set that is loaded once from "search.record" in the app's files
 * directory when the singleton is built. addRecord appends each record to that file and to the
 * set. containsRecord reads only the in-memory set, so the file is read back only at construction.
 */
package com.fentalix.screensaver.view.content.cache;

import android.content.Context;

import com.fentalix.controler.tools.file.FileStore;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

public class SearchHistory {
    private Set records;
    private String dirPath; // 存放位置
    private String recordFileName; // 文件名
    private FileStore storage;
    private String lineSeparator; // 行分隔符
    private static SearchHistory instance;

    private SearchHistory(Context context) {
        records = new HashSet();
        dirPath = context.getFilesDir().toString();
        recordFileName = "search.record";
        storage = new FileStore();
        lineSeparator = "\r\n";
        loadRecords();
    }

    /**
     * The first caller's context fixes the file location; contexts passed later are ignored.
     */
    public static SearchHistory getInstance(Context context) {
        if (instance == null) {
            instance = new SearchHistory(context);
        }
        return instance;
    }


    public SearchHistory() {
    }

    private void loadRecords() {
        try {
            BufferedInputStream bis = storage.openInput(dirPath, recordFileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(bis));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // readLine strips the "\r\n" that addRecord writes, so lines come back as the
                // original strings, and repeated lines collapse into one set entry.
                records.add(line);
            }
            reader.close();
            bis.close();
        } catch (FileNotFoundException ex) {
            // 记录文件不存在时忽略
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void addRecord(String record) {
        try {
            storage.write(dirPath, recordFileName, new ByteArrayInputStream(
                    (record + lineSeparator).getBytes()), true);
            // The set changes only after the write succeeds, so a failed write leaves
            // containsRecord unchanged; a record already present is written to the file again.
            records.add(record);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean containsRecord(String record) {
        return records.contains(record);
    }
}
