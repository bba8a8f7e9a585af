/*
 * Runs HTTP GET downloads on two daemon worker threads that take jobs from one priority queue;
 * each job pairs a DownloadTask with its listener. enqueue stamps the task with a rising sequence
 * number, so the comparator can put higher priority first and, within one priority, the first
 * enqueued first. A worker calls onStart and fetches the URL. It either streams the body into
 * task.path with progress reports or buffers it in memory. It then calls onComplete with a status
 * code and a readable stream, all on the worker thread.
 */
package com.fentalix.controler.tools.download;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 下载队列：两个工作线程按 priority（大的先，同级先来先下）执行 HTTP GET。
 */
public final class DownloadManager {
    private static DownloadManager instance;
    /**
     * Entries are {task, listener} arrays, and the comparator reads only the task. Example:
     * priorities 5 and 1 give 1 - 5 = -4, so the priority-5 task comes out first. Two priority-5
     * tasks with order 3 and 7 compare as -1, so order 3 is taken first.
     */
    private final PriorityBlockingQueue<Object[]> queue = new PriorityBlockingQueue<Object[]>(16,
            new Comparator<Object[]>() {
                @Override
                public int compare(Object[] a, Object[] b) {
                    DownloadTask x = (DownloadTask) a[0];
                    DownloadTask y = (DownloadTask) b[0];
                    if (x.priority != y.priority) {
                        return y.priority - x.priority;
                    }
                    return x.order < y.order ? -1 : (x.order == y.order ? 0 : 1);
                }
            });
    /**
     * Source of DownloadTask.order. It is only touched inside the synchronized enqueue, so each
     * task gets a distinct, increasing value.
     */
    private long counter;

    private DownloadManager() {
        for (int i = 0; i < 2; i++) {
            Thread worker = new Thread("download-" + i) {
                @Override
                public void run() {
                    while (true) {
                        try {
                            Object[] job = queue.take();
                            download((DownloadTask) job[0], (DownloadListener) job[1]);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            };
            // Daemon workers do not keep the process alive. An interrupt while waiting in take
            // ends the loop and the thread.
            worker.setDaemon(true);
            worker.start();
        }
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public synchronized void enqueue(DownloadTask task, DownloadListener listener) {
        // order must be set before add, because the queue compares entries when they are inserted.
        task.order = counter++;
        queue.add(new Object[]{task, listener});
    }

    /** 丢弃还没开始的下载 */
    public void clear() {
        // Only jobs still waiting in the queue are removed. A download already taken by a worker
        // runs on and still calls onComplete.
        queue.clear();
    }

    private static void download(DownloadTask task, DownloadListener listener) {
        listener.onStart(task);
        int code;
        InputStream result = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(task.url).openConnection();
            conn.setUseCaches(task.useCache);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Any status other than 200 gives code 12 and a null stream, and the body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                code = 12;
            } else {
                InputStream in = conn.getInputStream();
                try {
                    if (task.path != null) {
                        File file = new File(task.path);
                        if (file.getParentFile() != null) {
                            file.getParentFile().mkdirs();
                        }
                        copy(in, new FileOutputStream(file), conn.getContentLength(), task, listener);
                        // The saved file is reopened for reading, so the listener gets the stored
                        // content instead of the consumed network stream. It stays readable after
                        // disconnect.
                        result = new FileInputStream(file);
                    } else {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        // In-memory downloads pass no listener and an unknown total, so they never
                        // report progress.
                        copy(in, out, -1, task, null);
                        result = new ByteArrayInputStream(out.toByteArray());
                    }
                } finally {
                    in.close();
                }
                code = 0;
            }
        } catch (IOException e) {
            // Failures while connecting, reading or writing all map to code 13. result is cleared
            // because a stream may already exist when in.close throws.
            code = 13;
            result = null;
            if (task.path != null) {
                new File(task.path).delete(); // 不留下半个文件
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Called after the connection is released, with code 0, 12 or 13.
        listener.onComplete(code, task, result);
    }

    private static void copy(InputStream in, OutputStream out, int total, DownloadTask task,
                             DownloadListener listener) throws IOException {
        try {
            byte[] buf = new byte[8192];
            long done = 0;
            int last = -1;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                // Progress fires only when the total is known and the whole-number percent
                // changes. Example: with a total of 200000, the first 8192-byte read gives
                // done*100/total = 4, reported once, and the next read gives 8. done is a long, so
                // done*100 does not overflow for large files.
                if (listener != null && total > 0 && (int) (done * 100 / total) != last) {
                    last = (int) (done * 100 / total);
                    listener.onProgress(task, last);
                }
            }
        } finally {
            // The output is closed even when reading fails, so the file handle is released before
            // the failed file is deleted.
            out.close();
        }
    }
}
