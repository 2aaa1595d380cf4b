package com.meta.android.mpg.mix.download;

import com.meta.android.mpg.mix.api.Downloader;
import com.meta.android.mpg.mix.api.SourceProvider;
import com.meta.android.mpg.mix.cache.DownloadCache;
import com.meta.android.mpg.mix.error.DownloadIoException;
import com.meta.android.mpg.mix.listener.DownloadCallback;
import com.meta.android.mpg.mix.listener.ErrorListener;
import com.meta.android.mpg.mix.listener.FinishListener;
import com.meta.android.mpg.mix.listener.ProgressListener;
import com.meta.android.mpg.mix.listener.SpeedListener;
import com.meta.android.mpg.mix.listener.StateListener;
import com.meta.android.mpg.mix.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a url into the save file in parts of segmentSize with range requests, retrying a
 * part up to retryCount times. The plan is saved after each part, so a run that stopped resumes.
 */
public class FileDownloader implements Downloader {

    final URL url;
    final String urlString;
    final File saveFile;
    final int retryCount;
    final long segmentSize;
    private final int timeout;
    private final DownloadCallback downloadCallback;
    private final StateListener stateListener;
    private final ErrorListener errorListener;
    private final SpeedListener speedListener;
    private final FinishListener finishListener;
    private final ProgressListener progressListener;
    String etag;
    long fileSize;
    private boolean acceptRange;
    private long downloaded;

    FileDownloader(DownloadBuilder builder, URL url, String urlString, File saveFile, long totalBytes,
                   int retryCount, long segmentSize, long downloadedBytes, Long timeoutMillis,
                   DownloadCache cache, String checksum, SourceProvider sourceProvider, String tag,
                   int threadCount, long blockSize, DownloadCallback downloadCallback,
                   StateListener stateListener, ErrorListener errorListener, SpeedListener speedListener,
                   FinishListener finishListener, ProgressListener progressListener) {
        this.url = url;
        this.urlString = urlString;
        this.saveFile = saveFile;
        this.retryCount = retryCount;
        this.segmentSize = segmentSize;
        this.timeout = timeoutMillis == null ? 15000 : timeoutMillis.intValue();
        this.downloadCallback = downloadCallback;
        this.stateListener = stateListener;
        this.errorListener = errorListener;
        this.speedListener = speedListener;
        this.finishListener = finishListener;
        this.progressListener = progressListener;
    }

    @Override
    public void start() throws DownloadIoException {
        File planFile = new File(saveFile.getPath() + ".plan");
        try (RandomAccessFile file = new RandomAccessFile(saveFile, "rw")) {
            probe();
            SegmentPlan plan = loadPlan(planFile, file);
            if (plan == null || !etag.equals(plan.etag) || plan.fileSize != fileSize) {
                plan = newPlan().prepare(file, fileSize, acceptRange);
            }
            downloaded = fileSize;
            for (SegmentPlan.Range range : plan.segments) {
                downloaded -= range.end - range.start - range.done;
            }
            progressListener.onProgress(downloaded);
            while (!plan.isDone()) {
                fetchWithRetry(plan.nextRange(), file);
                plan.save(planFile);
            }
        } catch (IOException e) {
            stateListener.onStateChanged(true, false, e, downloaded, saveFile);
            throw e instanceof DownloadIoException ? (DownloadIoException) e : new DownloadIoException(e, 6L);
        }
        planFile.delete();
        stateListener.onStateChanged(true, true, null, downloaded, saveFile);
        if (finishListener != null) {
            finishListener.onFinish(saveFile);
        }
        downloadCallback.onComplete(urlString, saveFile.getPath());
    }

    SegmentPlan loadPlan(File planFile, RandomAccessFile file) {
        return SegmentPlan.load(new SegmentPlan(), planFile, file);
    }

    /**
     * A fresh plan: the file in parts of segmentSize.
     */
    SegmentPlan newPlan() throws IOException {
        SegmentPlan plan = new SegmentPlan();
        plan.etag = etag;
        for (long start = 0; start < fileSize; start += segmentSize) {
            plan.segments.add(new SegmentPlan.Range(start, Math.min(start + segmentSize, fileSize), 0));
        }
        return plan;
    }

    private void fetchWithRetry(SegmentPlan.Range range, RandomAccessFile file) throws DownloadIoException {
        long began = System.currentTimeMillis();
        long from = range.done;
        for (int attempt = 0; ; attempt++) {
            try {
                fetch(range, file);
                speedListener.onSpeed(range.done - from, System.currentTimeMillis() - began);
                return;
            } catch (Exception e) {
                LogUtil.e("part " + range.start + " failed, attempt " + attempt, e);
                if (attempt >= retryCount) {
                    throw e instanceof DownloadIoException ? (DownloadIoException) e : new DownloadIoException(e, 7L);
                }
            }
        }
    }

    private void fetch(SegmentPlan.Range range, RandomAccessFile file) throws IOException {
        if (!acceptRange) {
            downloaded -= range.done;
            range.done = 0;
        }
        HttpURLConnection conn = open(acceptRange ? range(range.start + range.done, range.end) : null);
        try (InputStream in = conn.getInputStream()) {
            file.seek(range.start + range.done);
            byte[] buf = new byte[16384];
            for (int n; range.start + range.done < range.end
                    && (n = in.read(buf, 0, (int) Math.min(buf.length, range.end - range.start - range.done))) > 0; ) {
                file.write(buf, 0, n);
                range.done += n;
                downloaded += n;
                progressListener.onProgress(downloaded);
            }
        } finally {
            conn.disconnect();
        }
        if (range.start + range.done < range.end) {
            throw new IOException("connection closed at " + (range.start + range.done));
        }
    }

    /**
     * Learns the size, the etag and whether the server takes range requests.
     */
    private void probe() throws IOException {
        HttpURLConnection conn = open(range(0, 1));
        conn.disconnect();
        acceptRange = conn.getResponseCode() == 206;
        String contentRange = conn.getHeaderField("Content-Range");
        fileSize = acceptRange ? Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1))
                : conn.getContentLengthLong();
        etag = String.valueOf(conn.getHeaderField("ETag"));
    }

    /**
     * Bytes start to end (exclusive) of the url.
     */
    byte[] fetchBytes(long start, long end) throws IOException {
        HttpURLConnection conn = open(range(start, end));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[16384];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            conn.disconnect();
        }
        return out.toByteArray();
    }

    private static String range(long start, long end) {
        return "bytes=" + start + "-" + (end - 1);
    }

    /**
     * A GET of the url, of the given range when there is one.
     */
    private HttpURLConnection open(String range) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        if (range != null) {
            conn.setRequestProperty("Range", range);
        }
        int code;
        try {
            code = conn.getResponseCode();
        } catch (IOException e) {
            errorListener.onError(-1);
            throw e;
        }
        if (code / 100 != 2) {
            conn.disconnect();
            errorListener.onError(code);
            throw new IOException("HTTP " + code + " for " + urlString);
        }
        return conn;
    }
}
