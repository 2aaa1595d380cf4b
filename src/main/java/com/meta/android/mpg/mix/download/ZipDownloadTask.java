/*
 * Plans which byte ranges of a zip archive to fetch. The factory reports the names the filter
 * accepts and keeps the ranges of entries whose resolved index is non-negative, plus any bytes
 * before the first entry. It then merges touching ranges that share an index, clips them at segEnd
 * and cuts them into parts near segSize. Finally it stores the parts, highest index first, with
 * the etag, file size and byte array. The overrides only delegate to SegmentPlan.
 */
package com.meta.android.mpg.mix.download;

import com.meta.android.mpg.mix.error.FileAccessException;
import com.meta.android.mpg.mix.error.FileStateException;
import com.meta.android.mpg.mix.listener.Filter;
import com.meta.android.mpg.mix.listener.SetListener;
import com.meta.android.mpg.mix.listener.SizeResolver;
import com.meta.android.mpg.mix.util.LogUtil;
import com.meta.android.mpg.mix.zip.ZipEntryInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ZipDownloadTask extends SegmentPlan {

  static ZipDownloadTask create(File zipFile, RandomAccessFile accessFile) {
    // Builds a task from an existing file through SegmentPlan.load on a fresh instance, rather
    // than from an entry list.
    return SegmentPlan.load(new ZipDownloadTask(), zipFile, accessFile);
  }

  static ZipDownloadTask create(List<ZipEntryInfo> entries,
      Filter filter,
      SetListener setListener, SizeResolver sizeResolver,
      String etag, byte[] bytes, long segEnd, long fileSize, long segSize) {
    ZipDownloadTask task = new ZipDownloadTask();
    List<Segment> segments = new ArrayList<>();
    Set<String> set = new HashSet<>();

    // first step: collect the accepted entry names and resolve a source for each entry
    for (ZipEntryInfo entry : entries) {
      if (filter.accept(entry.name)) {
        set.add(entry.name);
      }
    }

    setListener.onResult(set);
    long startPos = Long.MAX_VALUE;

    // The smallest entry start is tracked over every entry, including those with a negative index,
    // so the leading gap is measured from the archive's first entry.
    for (ZipEntryInfo entry : entries) {
      int sourceIndex = sizeResolver.resolve(entry.name);
      if (entry.start < startPos) {
        startPos = entry.start;
      }

      if (sourceIndex >= 0) {
        segments.add(new Segment(entry.start, entry.end, sourceIndex));
      }

    }

    // Bytes before the first entry are kept under index 0; for example, a first entry starting at
    // 128 adds [0, 128).
    if (startPos > 0L) {
      segments.add(new Segment(0L, startPos, 0));
    }

    // second step: sort & merge
    Collections.sort(segments, (o1, o2) ->
    {
      return Long.compare(o1.start, o2.start);
    });
    Iterator<Segment> iterator = segments.iterator();
    Segment last = null;

    while (iterator.hasNext()) {
      Segment segment = iterator.next();
      boolean shouldRemove = false;
      // For example, [0,128) and [128,900) with the same index become one range [0,900). The
      // second range is removed, and last stays on the grown range so a third touching range can
      // join it too.
      if (last != null && last.end == segment.start
          && last.sourceIndex == segment.sourceIndex) {
        last.end = segment.end;
        shouldRemove = true;
        iterator.remove();
      }

      if (!shouldRemove) {
        last = segment;
      }
    }

    // third step: split below segEnd into parts of at most segSize, a short tail joins the previous part
    List<Segment> parts = new ArrayList<>();
    for (Segment segment : segments) {
      // Ranges that start at or past segEnd are dropped, and ranges that cross it are cut back to
      // end at segEnd.
      if (segment.start >= segEnd) {
        continue;
      }

      if (segment.end > segEnd) {
        segment.end = segEnd;
      }

      long start = segment.start;
      while (start < segment.end) {
        long len = Math.min(segSize, segment.end - start);
        Segment part = new Segment(start, start + len,
            segment.sourceIndex);
        start += len;
        parts.add(part);
        // Example with segSize 400 and a range [0,900): [0,400) leaves 500, then [400,800) leaves
        // 100. Since 100 is under 200, that part grows to [400,900).
        if (segment.end - start < segSize / 2L) {
          part.end = segment.end;
          break;
        }
      }
    }

    // Highest index comes first. Parts with an equal index keep their start order because
    // Collections.sort is stable.
    Collections.sort(parts, (o1, o2) -> o2.sourceIndex - o1.sourceIndex);
    Iterator<Segment> partIterator = parts.iterator();

    long totalDownloadSize;
    // Sums the part lengths only for the log line below, reusing last as the loop variable.
    for (totalDownloadSize = 0L; partIterator.hasNext(); totalDownloadSize += last.end - last.start) {
      last = partIterator.next();
      LogUtil.d("", last);
    }

    LogUtil.d("<h4xd6d> initZipFrom fileSize:%s, totalDownloadSize:%s, segEnd:%s, segSize:%s, sigInfoSize:%s", fileSize, totalDownloadSize, segEnd, segSize, parts.size());
    task.segments.addAll(parts);
    task.etag = etag;
    task.fileSize = fileSize;
    task.bytes = bytes;
    return task;
  }

  @Override
  SegmentPlan.Range nextRange() {
    return super.nextRange();
  }

  @Override
  ZipDownloadTask prepare(RandomAccessFile file, long fileLen,
      boolean acceptRange) throws FileStateException, FileAccessException {
    super.prepare(file, fileLen, acceptRange);
    return this;
  }

  @Override
  boolean isDone() {
    return super.isDone();
  }

  /**
   * A range together with the index it came from; the Range's third value is always 0 here.
   */
  private static class Segment extends SegmentPlan.Range {

    private volatile int sourceIndex;

    private Segment(long startPos, long endPos, int sourceIndex) {
      super(startPos, endPos, 0L);
      this.sourceIndex = sourceIndex;
    }
  }
}
