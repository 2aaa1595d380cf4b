/*
 * One zip entry's name and start offset; end stays mutable so it can be filled in after
 * construction.
 */
package com.meta.android.mpg.mix.zip;

public class ZipEntryInfo {

    public final String name;
    public final long start;
    public long end;

    public ZipEntryInfo(String name, long start) {
        this.name = name;
        this.start = start;
    }
}
