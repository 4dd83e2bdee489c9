/*
 * Gives background tasks and dialogs one static slot to report to: sendEvent calls mListener
 * synchronously on the caller's thread and drops the event when none is set.
 */
package com.pelvevex.libs.utils;

/**
 * Hands events to the one screen that listens, set as mListener while it is resumed.
 */
public class InterfaceUtils {
    public static EventListener mListener;

    public interface EventListener {
        void eventCompleted(String eventName, String[] param);
    }

    public static void sendEvent(String eventName, String[] param) {
        if (mListener != null) {
            mListener.eventCompleted(eventName, param);
        }
    }
}
