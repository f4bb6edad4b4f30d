package app.core.event.bus;

import android.os.Handler;
import android.os.Looper;

import app.core.event.listener.EventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One channel of numbered events per channel class. Listeners register for event numbers; post
 * hands an event and its arguments to each listener registered for its number, on the main
 * thread.
 */
public class EventBus {
    private static final Map<Class<?>, EventBus> CHANNELS = new HashMap<>();
    private final Map<EventListener, int[]> listeners = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized EventBus getInstance(Class<?> channel) {
        EventBus bus = CHANNELS.get(channel);
        if (bus == null) {
            bus = newChannel(channel);
            CHANNELS.put(channel, bus);
        }
        return bus;
    }

    /** A channel class that is itself an EventBus is the channel: its events come from an instance of it. */
    private static EventBus newChannel(Class<?> channel) {
        if (EventBus.class.isAssignableFrom(channel)) {
            try {
                return (EventBus) channel.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("channel " + channel.getName(), e);
            }
        }
        return new EventBus();
    }

    public synchronized void register(EventListener listener, int[] eventTypes) {
        listeners.put(listener, eventTypes);
    }

    public synchronized void unregister(EventListener listener) {
        listeners.remove(listener);
    }

    public void post(final int eventType, final Object... args) {
        final List<EventListener> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<EventListener, int[]> entry : listeners.entrySet()) {
                for (int type : entry.getValue()) {
                    if (type == eventType) {
                        targets.add(entry.getKey());
                        break;
                    }
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : targets) {
                    listener.onEvent(EventBus.this, eventType, args);
                }
            }
        });
    }
}
