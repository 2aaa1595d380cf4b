/*
 * Reads a remote zip's end record and central directory before any entry data. It then works out
 * the byte span each entry occupies and hands those entries to ZipDownloadTask, which builds the
 * plan. loadPlan also delegates restoring a saved plan to ZipDownloadTask. All parsing reads fixed
 * little-endian offsets of the zip format from buffers fetched through the inherited fetchBytes.
 */
package com.meta.android.mpg.mix.download;

import com.meta.android.mpg.mix.api.SourceProvider;
import com.meta.android.mpg.mix.cache.DownloadCache;
import com.meta.android.mpg.mix.error.FileStateException;
import com.meta.android.mpg.mix.listener.Action;
import com.meta.android.mpg.mix.listener.CacheProvider;
import com.meta.android.mpg.mix.listener.ChunkListener;
import com.meta.android.mpg.mix.listener.DownloadCallback;
import com.meta.android.mpg.mix.listener.ErrorListener;
import com.meta.android.mpg.mix.listener.FileListener;
import com.meta.android.mpg.mix.listener.Filter;
import com.meta.android.mpg.mix.listener.FinishListener;
import com.meta.android.mpg.mix.listener.ProgressListener;
import com.meta.android.mpg.mix.listener.SetListener;
import com.meta.android.mpg.mix.listener.SizeResolver;
import com.meta.android.mpg.mix.listener.SpeedListener;
import com.meta.android.mpg.mix.listener.StateListener;
import com.meta.android.mpg.mix.zip.ZipEntryInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Downloads a zip: reads its central directory first, then fetches the entries' bytes in the
 * parts that ZipDownloadTask plans.
 */
public class ZipDownloader extends FileDownloader {

    // the end record (22 bytes) and the longest comment it may carry
    private static final int MAX_TAIL = 22 + 65535;

    /**
     * These fields are not used here; they are only passed on to ZipDownloadTask.create.
     */
    private final Filter filter;
    private final SetListener setListener;
    private final SizeResolver sizeResolver;

    ZipDownloader(DownloadBuilder builder, URL url, String urlString, File saveFile, long totalBytes,
                  int retryCount, long segmentSize, long downloadedBytes, Long timeoutMillis,
                  DownloadCache cache, String checksum, SourceProvider sourceProvider, String tag,
                  int threadCount, long blockSize, Filter filter, SetListener setListener,
                  SizeResolver sizeResolver, ChunkListener chunkListener, CacheProvider cacheProvider,
                  FileListener fileListener, DownloadCallback downloadCallback, StateListener stateListener,
                  ErrorListener errorListener, SpeedListener speedListener, FinishListener finishListener,
                  Action runnable, ProgressListener progressListener) {
        super(builder, url, urlString, saveFile, totalBytes, retryCount, segmentSize, downloadedBytes,
                timeoutMillis, cache, checksum, sourceProvider, tag, threadCount, blockSize, downloadCallback,
                stateListener, errorListener, speedListener, finishListener, progressListener);
        this.filter = filter;
        this.setListener = setListener;
        this.sizeResolver = sizeResolver;
    }

    @Override
    SegmentPlan loadPlan(File planFile, RandomAccessFile file) {
        return ZipDownloadTask.create(planFile, file);
    }

    @Override
    SegmentPlan newPlan() throws IOException {
        // Fetches at most the last MAX_TAIL bytes. A file shorter than that gives a start of 0, so
        // the whole file is fetched. For example, a size of 100000 gives a start of 100000 - 65557
        // = 34443.
        long tailStart = Math.max(0, fileSize - MAX_TAIL);
        ByteBuffer tail = ByteBuffer.wrap(fetchBytes(tailStart, fileSize)).order(ByteOrder.LITTLE_ENDIAN);
        // The search starts at the last offset where a 22-byte record still fits. It moves back
        // one byte at a time until the four-byte signature matches.
        int end = tail.limit() - 22;
        while (end >= 0 && tail.getInt(end) != 0x06054b50) {
            end--;
        }
        // Running past the start of the fetched window means no end record exists within the
        // largest possible comment length.
        if (end < 0) {
            throw new FileStateException("no zip end record in " + builder.url, 8L);
        }
        // The masks read the entry count at offset 10 and the directory offset at 16 as unsigned.
        // A count stored as 0xFFFF therefore reads as 65535, not -1.
        int count = tail.getShort(end + 10) & 0xffff;
        long cdOffset = tail.getInt(end + 16) & 0xffffffffL;
        // When the directory begins inside the fetched tail, it is copied from there up to the
        // tail's end, end record included. For example, a tail start of 34443 and a directory at
        // 90000 copy from index 55557. Otherwise a second fetch reads from the directory to the
        // end of the file.
        byte[] cdBytes = cdOffset >= tailStart
                ? Arrays.copyOfRange(tail.array(), (int) (cdOffset - tailStart), tail.limit())
                : fetchBytes(cdOffset, fileSize);
        ByteBuffer cd = ByteBuffer.wrap(cdBytes).order(ByteOrder.LITTLE_ENDIAN);
        List<ZipEntryInfo> entries = new ArrayList<>();
        // Each directory record is a fixed 46-byte header followed by a name, an extra field and a
        // comment. Their lengths at offsets 28, 30 and 32 move p to the next record. The name is
        // decoded as UTF-8, and the value at offset 42 becomes the entry's start.
        for (int i = 0, p = 0; i < count; i++) {
            int nameLength = cd.getShort(p + 28) & 0xffff;
            entries.add(new ZipEntryInfo(new String(cdBytes, p + 46, nameLength, StandardCharsets.UTF_8),
                    cd.getInt(p + 42) & 0xffffffffL));
            p += 46 + nameLength + (cd.getShort(p + 30) & 0xffff) + (cd.getShort(p + 32) & 0xffff);
        }
        // After sorting by start, each entry ends where the next one begins, and the last one ends
        // at the directory. For example, starts 0, 500 and 1200 with the directory at 2000 give
        // the spans 0–500, 500–1200 and 1200–2000.
        Collections.sort(entries, (a, b) -> Long.compare(a.start, b.start));
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).end = i + 1 < entries.size() ? entries.get(i + 1).start : cdOffset;
        }
        return ZipDownloadTask.create(entries, filter, setListener, sizeResolver, etag, cdBytes, cdOffset,
                fileSize, builder.segmentSize);
    }
}
