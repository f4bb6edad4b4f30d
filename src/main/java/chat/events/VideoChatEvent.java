package chat.events;

import app.core.event.bus.EventBus;

/**
 * The event channel of one-to-one calls: 4097 the peer accepted, 4098/4102/4104 the call ended,
 * 4100 show the small view, 4101 switched to voice, 4105 hang up as the app exits, 4112 no
 * network, 4113/4114 accepting started/answered.
 */
public class VideoChatEvent extends EventBus {
}
