/*
 * Two empty non-static inner classes, Sync and Synced; each needs an enclosing Ad instance.
 */
package com.ixnebex.iyoumi.events;

/**
 * 广告
 */
public class Ad {

    public class Sync {
    }

    public class Synced {
    }
}
