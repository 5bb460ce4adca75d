/*
 * Event with no fields, identified only by its type, in the same way as CloseEvent.
 */
package app.event;

public class RefreshEvent extends BaseEvent {
    public RefreshEvent() {
    }
}
