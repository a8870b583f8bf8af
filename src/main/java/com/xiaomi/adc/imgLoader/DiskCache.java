/*
 * Caches bitmaps in an optional in-memory LruCache and as files in cacheDir, recording each file
 * in a journal of "key & millis" lines that journalMap mirrors. encodeKey turns a URL into the
 * file name, appendJournal stamps it with the current time, isInMemory and isInJournal answer
 * lookups, and loadJournal reconciles journal, map and directory, calling evictOldest above 1 MiB.
 * cacheDir and journalMap must be set before loadJournal or appendJournal run, because both
 * dereference them without checks.
 */
package com.xiaomi.adc.imgLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.LruCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DiskCache {
    LruCache<String, Bitmap> memoryCache;
    boolean memoryCacheEnabled = true;
    File cacheDir = null;
    /**
     * Values are millisecond times stored as decimal strings; evictOldest parses them to order
     * entries by age.
     */
    Map<String, String> journalMap;
    private File journalFile = null;
    private JournalLock journalLock = null;

    static volatile DiskCache instance;

    private DiskCache() {

    }

    /**
     * volatile lets the unsynchronized null check see a fully built instance, and the lock ensures
     * only one is created.
     */
    public static DiskCache getInstance() {
        if (instance == null) {
            synchronized (DiskCache.class) {
                if (instance == null) {
                    instance = new DiskCache();
                }
            }
        }
        return instance;
    }

    final void loadJournal() {
        // 将日志文件与缓存目录同步:只保留硬盘中仍存在的文件条目并重写日志,缓存总大小超过1M时进行清理。
        journalFile = new File(cacheDir, "journal");
        // A journal created here is empty, so the method returns before reconciling or measuring;
        // if creation throws, it skips reading and goes straight to measuring the directory.
        if (!journalFile.exists()) {
            try {
                journalFile.createNewFile();
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        List<String> fileList = new ArrayList<>();
        long cacheSize = 0L;
        for (String fileName : cacheDir.list()) {
            fileList.add(fileName);
        }
        if (journalFile.exists()) {
            FileReader fr = null;
            BufferedReader br = null;
            FileOutputStream fos = null;
            String tempLine;
            try {

                fr = new FileReader(this.journalFile);
                br = new BufferedReader(fr);


                while ((tempLine = br.readLine()) != null) {
                    // URL-safe Base64 keys contain no spaces, so the split gives the key and then
                    // the time; when a key recurs, the later, newer line overwrites the earlier
                    // one.
                    String[] lineSplitStr = tempLine.split(" & ");
                    if (fileList.contains(lineSplitStr[0])) {
                        journalMap.put(lineSplitStr[0], lineSplitStr[1]);
                    }
                }
                fileList.clear();
                // Opening without append truncates the file, so the rewrite leaves one line per
                // map entry and drops duplicate and stale lines.
                fos = new FileOutputStream(this.journalFile);
                StringBuffer sb = new StringBuffer();
                Iterator<Map.Entry<String, String>> it = journalMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    sb.append(entry.getKey() + " & " + entry.getValue() + "\n");

                }

                fos.write(sb.toString().getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The total includes the journal itself; the limit is 1,048,576 bytes, so 1,200,000 bytes
        // triggers eviction while exactly that limit does not.
        for (File cacheFile : cacheDir.listFiles()) {
            cacheSize += cacheFile.length();
        }
        Log.d("MiGameImgLoader", "DiskCache size :" + cacheSize);
        if (cacheSize > 1L * 1024 * 1024) {
            this.evictOldest();
        }
    }

    /**
     * LruCache.get also marks the entry as most recently used, so this check changes which bitmap
     * is dropped next.
     */
    final boolean isInMemory(String key) {
        if (memoryCacheEnabled && memoryCache != null) {
            return memoryCache.get(key) != null;
        }
        return false;
    }

    final boolean isInJournal(String encodedKey) {
        if (journalMap == null) {
            return false;
        }
        return journalMap.containsKey(encodedKey);
    }

    /**
     * Uses app-specific external storage when it is mounted or non-removable, otherwise internal
     * storage, and falls back to the literal package path only if the chosen call returned null.
     */
    static String getCacheDirPath(Context context) {
        String cacheDirPath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            File file = context.getExternalFilesDir(null);
            if (file != null) {
                cacheDirPath = file.getPath();
            }
        } else {
            File file = context.getFilesDir();
            if (file != null) {
                cacheDirPath = file.getPath();
            }
        }
        if (TextUtils.isEmpty(cacheDirPath)) {
            cacheDirPath = "data/data/" + context.getPackageName()
                    + "/cache/image_manager_disk_cache";
        }
        return cacheDirPath;
    }

    /**
     * URL-safe Base64 avoids '/', giving a legal file name; without NO_WRAP the encoder inserts
     * line breaks, which are stripped so the key fits on one journal line.
     */
    static String encodeKey(String url) {
        return new String(Base64.encode(url.getBytes(), Base64.URL_SAFE)).replace("\n", "");
    }

    /**
     * The map is updated even if the journal file is missing, which leaves the entry only in
     * memory; otherwise a line is appended, so a key may repeat until loadJournal compacts the
     * file.
     */
    final void appendJournal(String encodedUrl) {
        String time = String.valueOf(System.currentTimeMillis());
        journalMap.put(encodedUrl, time);
        FileOutputStream fos = null;
        try {
            if (this.journalFile == null) {
                this.journalFile = new File(this.cacheDir, "journal");
            }
            if (!this.journalFile.exists()) {
                return;
            }
            fos = new FileOutputStream(this.journalFile, true);
            fos.write((encodedUrl + " & " + time + "\n").getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void evictOldest() {
        TreeMap<Long, String> sortedCache = new TreeMap<>();
        LinkedList<String> urlList = new LinkedList<>();
        //删除日志中没有记录的缓存文件
        for (String cacheFileName : this.cacheDir.list()) {
            if (!"journal".equals(cacheFileName) && !journalMap.containsKey(cacheFileName)) {
                new File(this.cacheDir, cacheFileName).delete();
            }
        }
        // TreeMap iterates its keys in ascending order, so the oldest times come first.
        for (Map.Entry<String, String> entry : journalMap.entrySet()) {
            sortedCache.put(Long.parseLong(entry.getValue()), entry.getKey());
        }
        // Half the entries, rounded down, are removed: 7 entries evict the 3 oldest, and a single
        // entry evicts none.
        int removeNumber = sortedCache.size() / 2;

        for (long timestamp : sortedCache.keySet()) {
            if (removeNumber <= 0) {
                break;
            }
            String fileName = sortedCache.get(timestamp);
            urlList.add(fileName);
            removeNumber--;
        }
        sortedCache.clear();
        // The journal file still lists these keys; loadJournal drops them on its next run because
        // their files are gone.
        for (String url : urlList) {
            File file = new File(this.cacheDir, url);
            Log.d("MiGameImgLoader", "Delete cache:" + url);
            file.delete();
            journalMap.remove(url);
        }
        urlList.clear();
    }
}
