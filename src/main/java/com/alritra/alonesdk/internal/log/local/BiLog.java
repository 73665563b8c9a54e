package com.alritra.alonesdk.internal.log.local;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import rx.Observable;

/**
 * BI lines kept on the device: appended to the current file in the log folder, which is set
 * aside under a time-stamped name once it is full.
 */
public class BiLog {
    private static final BiLog INS = new BiLog();
    private static final long FULL = 64 * 1024;
    private String dir;

    public static BiLog get() {
        return INS;
    }

    public void init(String dir) {
        this.dir = dir;
        new File(dir).mkdirs();
    }

    public Observable<String> log(String line) {
        File file = new File(dir, "current.log");
        synchronized (this) {
            try (FileOutputStream out = new FileOutputStream(file, true)) {
                out.write(line.getBytes(Charset.forName("UTF-8")));
            } catch (IOException e) {
                return Observable.error(e);
            }
        }
        return Observable.just(file.getAbsolutePath());
    }

    /**
     * Returns where the log now is.
     */
    public synchronized String moveLog(String path) {
        File file = new File(path);
        if (file.length() < FULL) {
            return path;
        }
        File moved = new File(dir, System.currentTimeMillis() + ".log");
        return file.renameTo(moved) ? moved.getAbsolutePath() : path;
    }
}
