/*
 * Thin wrapper over the default EventBus that registers a subscriber only once and posts events.
 */
package cn.lanbedor.ibst.Utils;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's events (common.Event) over the default EventBus.
 */
public class EventUtil {

    public static void register(Object subscriber) {
        // The check prevents the exception EventBus throws when the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void sendEvent(Object event) {
        EventBus.getDefault().post(event);
    }
}
