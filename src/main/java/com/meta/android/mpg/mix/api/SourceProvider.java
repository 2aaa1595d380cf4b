/*
 * Declares no methods, so it carries no behaviour of its own.
 */
package com.meta.android.mpg.mix.api;

public interface SourceProvider {
}
