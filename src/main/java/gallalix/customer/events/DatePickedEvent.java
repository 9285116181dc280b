/*
 * Callback that hands a picked date, as a string, to its listener.
 */
package gallalix.customer.events;

public interface DatePickedEvent {

    void datePicked(String date);
}
