/*
 * Keeps the byte ranges a download still has to fetch, with the progress of each, and saves them
 * to a side file so a stopped download can resume. load restores a plan only when the target
 * file's current length equals the saved size. prepare sets the target file's length and, when a
 * tail block is set, writes that block at the very end. nextRange and isDone scan the ranges in
 * list order for one that still has bytes left.
 */
package com.meta.android.mpg.mix.download;

import com.meta.android.mpg.mix.error.FileAccessException;
import com.meta.android.mpg.mix.error.FileStateException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * The ranges of a download still to fetch, saved beside the file so a stopped download resumes.
 */
public class SegmentPlan {

    final List<Range> segments = new ArrayList<>();
    String etag;
    long fileSize;
    // bytes written at the end of the file when it is prepared (a zip's central directory)
    byte[] bytes;

    /**
     * Reads the fields in the same order that save writes them. It returns null when the side file
     * is missing, cannot be read or is cut short, since an early end raises an IOException. Ranges
     * are appended to whatever the passed plan already holds.
     */
    static <T extends SegmentPlan> T load(T plan, File file, RandomAccessFile accessFile) {
        if (!file.isFile()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            plan.etag = in.readUTF();
            plan.fileSize = in.readLong();
            plan.bytes = new byte[in.readInt()];
            in.readFully(plan.bytes);
            for (int i = in.readInt(); i > 0; i--) {
                plan.segments.add(new Range(in.readLong(), in.readLong(), in.readLong()));
            }
            // A target file whose length differs from the saved size cannot match the saved
            // progress, so the plan is dropped.
            return accessFile.length() == plan.fileSize ? plan : null;
        } catch (IOException e) {
            return null;
        }
    }

    void save(File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // A null etag is written as an empty string, so a loaded plan never has a null etag.
            out.writeUTF(etag == null ? "" : etag);
            out.writeLong(fileSize);
            // A null block is saved with length zero and loads back as an empty array. prepare
            // then writes zero bytes for it.
            out.writeInt(bytes == null ? 0 : bytes.length);
            out.write(bytes == null ? new byte[0] : bytes);
            out.writeInt(segments.size());
            for (Range range : segments) {
                out.writeLong(range.start);
                out.writeLong(range.end);
                out.writeLong(range.done);
            }
        }
    }

    Range nextRange() {
        for (Range range : segments) {
            // A range is unfinished while start + done < end, so end is exclusive. For example,
            // start 100, end 200 and done 100 counts as finished.
            if (range.start + range.done < range.end) {
                return range;
            }
        }
        return null;
    }

    /**
     * A negative length means the size is unknown, and the plan cannot be laid out. Without range
     * support, any earlier ranges are replaced by one whole-file range from zero.
     */
    SegmentPlan prepare(RandomAccessFile file, long fileLen, boolean acceptRange)
            throws FileStateException, FileAccessException {
        if (fileLen < 0) {
            throw new FileStateException("file size unknown", 3L);
        }
        fileSize = fileLen;
        if (!acceptRange) {
            segments.clear();
            segments.add(new Range(0, fileLen, 0));
        }
        try {
            file.setLength(fileLen);
            if (bytes != null) {
                // Places the block so that its last byte is the file's last byte. For example, a
                // length of 1000 with a 50-byte block is written at offset 950.
                file.seek(fileLen - bytes.length);
                file.write(bytes);
            }
        } catch (IOException e) {
            throw new FileAccessException(e.getMessage(), 4L);
        }
        return this;
    }

    boolean isDone() {
        return nextRange() == null;
    }

    static class Range {
        /**
         * The fields are volatile so that a value written on one thread is seen by another thread
         * without locking.
         */
        volatile long start;
        volatile long end;
        volatile long done;

        Range(long start, long end, long done) {
            this.start = start;
            this.end = end;
            this.done = done;
        }
    }
}
