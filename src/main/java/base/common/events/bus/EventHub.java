package base.common.events.bus;

public class EventHub {
}
