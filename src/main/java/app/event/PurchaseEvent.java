/*
 * Event pairing a text with a count; BillingListener posts it with its payload and the number of
 * coins granted.
 */
package app.event;

public class PurchaseEvent extends BaseEvent {
    public String text = "";
    public int count = 0;

    public PurchaseEvent(String text, int count) {
        this.text = text;
        this.count = count;
    }
}
