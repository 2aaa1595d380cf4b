/*
 * Downloads one URL into the builder's save file on the calling thread. start probes the server
 * for size, ETag and range support, reuses the saved segment plan only when ETag and size still
 * match, and then fetches each remaining range with retries, rewriting the plan file after each
 * one. Progress, speed, HTTP errors and the final state go to the builder's listeners, and the
 * plan file is deleted once every range is done.
 */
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

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

// fetches ranged parts; the plan saved after each lets a stopped run resume
public class FileDownloader implements Downloader {

    final DownloadBuilder builder;
    final URL url;
    /**
     * etag and fileSize are set by probe at the start of each run and compared with the saved
     * plan.
     */
    String etag;
    long fileSize;
    private boolean acceptRange;
    /**
     * Running count of bytes on disk toward fileSize, sent to the progress listener.
     */
    private long downloaded;

    // the builder holds the settings and listeners; the other arguments are its values
    FileDownloader(DownloadBuilder builder, URL url, String urlString, File saveFile, long totalBytes,
                   int retryCount, long segmentSize, long downloadedBytes, Long timeoutMillis,
                   DownloadCache cache, String checksum, SourceProvider sourceProvider, String tag,
                   int threadCount, long blockSize, DownloadCallback downloadCallback,
                   StateListener stateListener, ErrorListener errorListener, SpeedListener speedListener,
                   FinishListener finishListener, ProgressListener progressListener) {
        // Only builder and url are kept; every other setting is read from builder fields when it
        // is used.
        this.builder = builder;
        this.url = url;
    }

    @Override
    public void start() throws DownloadIoException {
        File planFile = new File(builder.saveFile.getPath() + ".plan");
        try (RandomAccessFile file = new RandomAccessFile(builder.saveFile, "rw")) {
            probe();
            SegmentPlan plan = loadPlan(planFile, file);
            // A plan saved for a different ETag or size is discarded and a fresh one prepared, so
            // old bytes are rewritten rather than mixed in.
            if (plan == null || !etag.equals(plan.etag) || plan.fileSize != fileSize) {
                plan = newPlan().prepare(file, fileSize, acceptRange);
            }
            // Starts from the full size and subtracts what each range still needs: size 1000 with
            // [0,400) done 100 and [400,1000) done 0 gives 1000 - 300 - 600 = 100.
            downloaded = fileSize;
            for (SegmentPlan.Range range : plan.segments) {
                downloaded -= range.end - range.start - range.done;
            }
            builder.progressListener.onProgress(downloaded);
            while (!plan.isDone()) {
                fetchWithRetry(plan.nextRange(), file);
                // Saving only after a range completes means a stopped run loses at most the
                // progress of the range in flight.
                plan.save(planFile);
            }
        } catch (IOException e) {
            builder.stateListener.onStateChanged(true, false, e, downloaded, builder.saveFile);
            // Errors that are already a DownloadIoException pass through; others are wrapped with
            // code 6.
            throw e instanceof DownloadIoException ? (DownloadIoException) e : new DownloadIoException(e, 6L);
        }
        // Runs after the file is closed; with the plan gone, a later start has nothing to resume.
        planFile.delete();
        builder.stateListener.onStateChanged(true, true, null, downloaded, builder.saveFile);
        // Only finishListener is optional; the other listeners and downloadCallback are called
        // without a null check.
        if (builder.finishListener != null) {
            builder.finishListener.onFinish(builder.saveFile);
        }
        builder.downloadCallback.onComplete(builder.url, builder.saveFile.getPath());
    }

    SegmentPlan loadPlan(File planFile, RandomAccessFile file) {
        return SegmentPlan.load(new SegmentPlan(), planFile, file);
    }

    SegmentPlan newPlan() throws IOException {
        SegmentPlan plan = new SegmentPlan();
        plan.etag = etag;
        // segmentSize must be positive. Size 250 with segmentSize 100 gives [0,100), [100,200) and
        // [200,250), while a size of 0 or -1 gives no segments.
        for (long start = 0; start < fileSize; start += builder.segmentSize) {
            plan.segments.add(new SegmentPlan.Range(start, Math.min(start + builder.segmentSize, fileSize), 0));
        }
        return plan;
    }

    private void fetchWithRetry(SegmentPlan.Range range, RandomAccessFile file) throws DownloadIoException {
        long began = System.currentTimeMillis();
        // range.done persists across attempts, so with range support each retry resumes where the
        // failed attempt stopped.
        long from = range.done;
        // Makes retryCount + 1 attempts in all, e.g. retryCount 2 allows three. The last failure
        // is wrapped with code 7 unless it is already a DownloadIoException.
        for (int attempt = 0; ; attempt++) {
            try {
                fetch(range, file);
                // Speed is the bytes gained for this range over the milliseconds since the first
                // attempt, failed attempts included.
                builder.speedListener.onSpeed(range.done - from, System.currentTimeMillis() - began);
                return;
            } catch (Exception e) {
                if (attempt >= builder.retryCount) {
                    throw e instanceof DownloadIoException ? (DownloadIoException) e : new DownloadIoException(e, 7L);
                }
            }
        }
    }

    private void fetch(SegmentPlan.Range range, RandomAccessFile file) throws IOException {
        // Without range support the server sends the body from byte 0, so this range's partial
        // progress is dropped and taken back off the running total.
        if (!acceptRange) {
            downloaded -= range.done;
            range.done = 0;
        }
        HttpURLConnection conn = open(acceptRange ? range(range.start + range.done, range.end) : null);
        try (InputStream in = conn.getInputStream()) {
            file.seek(range.start + range.done);
            byte[] buf = new byte[16384];
            // Each read asks for at most the bytes left in the range, e.g. 5000 left reads up to
            // 5000 rather than 16384, so nothing past range.end is written.
            for (int n; range.start + range.done < range.end
                    && (n = in.read(buf, 0, (int) Math.min(buf.length, range.end - range.start - range.done))) > 0; ) {
                file.write(buf, 0, n);
                range.done += n;
                downloaded += n;
                builder.progressListener.onProgress(downloaded);
            }
        } finally {
            conn.disconnect();
        }
        // A stream that ends early becomes an IOException, so fetchWithRetry tries again.
        if (range.start + range.done < range.end) {
            throw new IOException("connection closed at " + (range.start + range.done));
        }
    }

    private void probe() throws IOException {
        // Asks for the first byte only; a 206 answer shows the server honours Range.
        HttpURLConnection conn = open(range(0, 1));
        // The status and headers were already fetched inside open, before this disconnect.
        conn.disconnect();
        acceptRange = conn.getResponseCode() == 206;
        String contentRange = conn.getHeaderField("Content-Range");
        // For 206 the total size follows the slash in Content-Range, e.g. bytes 0-0/52428800 gives
        // 52428800. Otherwise Content-Length is used, which is -1 when unknown.
        fileSize = acceptRange ? Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1))
                : conn.getContentLengthLong();
        // A missing ETag becomes the text null, so runs against a server without ETags still pass
        // the plan's ETag check.
        etag = String.valueOf(conn.getHeaderField("ETag"));
    }

    byte[] fetchBytes(long start, long end) throws IOException {
        HttpURLConnection conn = open(range(start, end));
        // Reads exactly end - start bytes; readFully throws EOFException if the body is shorter.
        byte[] data = new byte[(int) (end - start)];
        try (DataInputStream in = new DataInputStream(conn.getInputStream())) {
            in.readFully(data);
        } finally {
            conn.disconnect();
        }
        return data;
    }

    private static String range(long start, long end) {
        // Turns the exclusive end into HTTP's inclusive form: range(0, 100) gives bytes=0-99.
        return "bytes=" + start + "-" + (end - 1);
    }

    private HttpURLConnection open(String range) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Defaults to 15 seconds, applied separately to connecting and to each read.
        int timeout = builder.timeoutMillis == null ? 15000 : builder.timeoutMillis.intValue();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        if (range != null) {
            conn.setRequestProperty("Range", range);
        }
        int code = conn.getResponseCode();
        // Any non-2xx status, such as 404 or 416, goes to the error listener and fails the call; a
        // 200 to a ranged request is accepted.
        if (code / 100 != 2) {
            conn.disconnect();
            builder.errorListener.onError(code);
            throw new IOException("HTTP " + code + " for " + builder.url);
        }
        return conn;
    }
}
