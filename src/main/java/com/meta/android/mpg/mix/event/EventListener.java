/*
 * The callback that EventCenter.post calls for each message under a registered code.
 */
package com.meta.android.mpg.mix.event;

public interface EventListener {

    void onEvent(EventMessage msg);
}
