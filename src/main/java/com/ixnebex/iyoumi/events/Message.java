/*
 * Two empty non-static inner classes, Sync and Synced; each needs an enclosing Message instance.
 */
package com.ixnebex.iyoumi.events;

/**
 * 消息
 */
public class Message {

    public class Sync {
    }

    public class Synced {
    }
}
