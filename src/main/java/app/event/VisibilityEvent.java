/*
 * Event carrying one public boolean flag; it has the same shape as ToggleEvent and differs only by
 * type.
 */
package app.event;

public class VisibilityEvent extends BaseEvent {
    public boolean flag = false;

    public VisibilityEvent(boolean flag) {
        this.flag = flag;
    }
}
