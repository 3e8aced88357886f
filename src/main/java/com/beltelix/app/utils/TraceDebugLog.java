/*
 * Keeps timestamped debug lines in a static list and writes them on demand to debugLog.log in the
 * SD card debug directory. saveDebugLog starts a thread that appends every buffered line and
 * clears the buffer while holding the class lock, the same lock used by debugLog and
 * releaseDebugLog. After releasing the lock, the thread renames the log with a millisecond-stamped
 * name once it exceeds 1 MiB, so the next write starts a fresh file.
 */
package com.beltelix.app.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.beltelix.app.Constant;
import com.beltelix.app.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TraceDebugLog {

    private static ArrayList<String> arrayDebugLog = new ArrayList<String>();
    /**
     * The directory path is computed once, when the class loads.
     */
    private static String logDir = Utils.getSDCardPath() + Constant.DEBUG_LOG_DIR;

    @SuppressLint("SimpleDateFormat")
	private static String dateFormat() {
        // A new formatter each call gives a 14-digit stamp running from year to second.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        return df.format(new Date());
    }

    public static synchronized void debugLog (String content) {
        arrayDebugLog.add(dateFormat() + "---" + content);
    }

    public static void saveDebugLog () {
        // Writing happens on a new thread so the caller doesn't wait on file I/O; the buffer is
        // cleared only once every entry has been written. Holding the class lock meanwhile keeps
        // new entries and a second save waiting until then.
        new Thread() {
            @Override
            public void run() {
                synchronized (TraceDebugLog.class) {
                    for (int i = 0; i < arrayDebugLog.size(); i++) {
                        writeToSdCard(arrayDebugLog.get(i));
                    }
                    releaseDebugLog();
                }
                // Rotation runs outside the lock. For example, a 1,100,000-byte file is over the
                // 1,048,576 limit and is renamed.
                renameLog();
            }
        }.start();
    }

    private static void renameLog () {
        String oldFileName = Utils.getSDCardPath() + Constant.DEBUG_LOG_DIR + File.separator + "debugLog.log";
        if (!TextUtils.isEmpty(oldFileName) && Utils.getFileSize(oldFileName) > 1024 * 1024) {
            rename(oldFileName, "debugLog" + System.currentTimeMillis() + ".log");
        }
    }

    public static synchronized void releaseDebugLog () {
        arrayDebugLog.clear();
    }

    /**
     * The file is opened in append mode for each line, and the directory is created first if it is
     * missing. On an I/O error the stack trace is printed, the line is lost, and the caller's loop
     * carries on.
     */
    private static void writeToSdCard (String s) {
        FileOutputStream fos = null;
        try {
            File f = new File(logDir);
            if (!f.exists())
                f.mkdirs();
            fos = new FileOutputStream(logDir + File.separator + "debugLog.log", true);
            fos.write(s.getBytes());
            fos.write("\n".getBytes());
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public static void rename (String oldFileName, String newFileName) {
        if (!TextUtils.isEmpty(oldFileName)) {
            File source = new File(oldFileName);
            // newFileName is a bare file name, placed in the same debug directory as the source
            // file.
            File newFileNm = new File(Utils.getSDCardPath() + Constant.DEBUG_LOG_DIR + File.separator + newFileName);
            source.renameTo(newFileNm);
        }
    }
}
