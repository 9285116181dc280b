/*
 * Callback that reports the index chosen in an alert dialog.
 */
package gallalix.customer.events;

public interface AlertDialogListener {

    void onIndex(Integer index);
}
