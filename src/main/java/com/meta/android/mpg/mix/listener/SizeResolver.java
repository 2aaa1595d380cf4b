package com.meta.android.mpg.mix.listener;

/** The source an entry comes from; a negative one leaves it out. */
public interface SizeResolver {

    int resolve(String name);
}
