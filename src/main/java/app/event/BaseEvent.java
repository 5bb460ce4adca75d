/*
 * Empty common supertype for the event classes in this package; it holds no data of its own.
 */
package app.event;

public class BaseEvent {
    public BaseEvent() {
    }
}
