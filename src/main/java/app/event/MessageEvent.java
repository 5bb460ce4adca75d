/*
 * Event carrying one public text string, taken as-is from the constructor argument.
 */
package app.event;

public class MessageEvent extends BaseEvent {
    public String text = "";

    public MessageEvent(String text) {
        this.text = text;
    }
}
