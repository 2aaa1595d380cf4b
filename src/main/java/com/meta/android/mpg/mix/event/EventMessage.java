/*
 * An immutable message whose integer code selects which EventCenter listeners receive it.
 */
package com.meta.android.mpg.mix.event;

public class EventMessage {

    private final int code;

    public EventMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
