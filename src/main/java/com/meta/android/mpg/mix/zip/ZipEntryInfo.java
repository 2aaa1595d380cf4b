package com.meta.android.mpg.mix.zip;

/**
 * An entry of a zip and the bytes it takes, from its local header to the next one.
 */
public class ZipEntryInfo {

    public final String name;
    public final long start;
    public long end;

    public ZipEntryInfo(String name, long start) {
        this.name = name;
        this.start = start;
    }
}
