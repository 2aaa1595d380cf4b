/*
 * Receives a set of names.
 */
package com.meta.android.mpg.mix.listener;

import java.util.Set;

public interface SetListener {

    void onResult(Set<String> names);
}
