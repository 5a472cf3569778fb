/*
 * Two empty non-static inner classes, Sync and Synced; each needs an enclosing Poster instance.
 */
package com.ixnebex.iyoumi.events;

/**
 * 海报
 */
public class Poster {

    public class Sync {
    }

    public class Synced {
    }
}
