/*
 * An immutable name and type pair that identifies an event. EventTracker copies both into each
 * tracked event's map.
 */
package com.meta.android.mpg.mix.event;

public class EventKey {

    private final String name;
    private final String type;

    public EventKey(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
