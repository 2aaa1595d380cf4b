package com.meta.android.mpg.mix.api;

/**
 * Where a download may come from besides its url; none is set by the builders.
 */
public interface SourceProvider {
}
