/*
 * Event with no fields, so its type alone tells receivers what happened.
 */
package app.event;

public class CloseEvent extends BaseEvent {
    public CloseEvent() {
    }
}
