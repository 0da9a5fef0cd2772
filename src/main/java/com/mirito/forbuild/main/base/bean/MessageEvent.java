package com.mirito.forbuild.main.base.bean;

/**
 * EventBus event: how many contacts are checked.
 */
public class MessageEvent {
    private final int size;

    public MessageEvent(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
