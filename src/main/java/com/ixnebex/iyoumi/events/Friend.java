/*
 * Two empty non-static inner classes, Sync and Synced; each needs an enclosing Friend instance.
 */
package com.ixnebex.iyoumi.events;

/**
 * 好友
 */
public class Friend {

    public class Sync {
    }

    public class Synced {
    }
}
