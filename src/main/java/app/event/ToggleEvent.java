/*
 * Event carrying one public boolean flag, set by its only constructor.
 */
package app.event;

public class ToggleEvent extends BaseEvent {
    public boolean flag = false;

    public ToggleEvent(boolean flag) {
        this.flag = flag;
    }
}
