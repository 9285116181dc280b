/*
 * Wraps fragment transactions on an activity's fragment manager. The short overloads fill in
 * defaults: replace the container's content, keep it off the back stack, use the open transition
 * and no tag. clearHistory pops the back stack once per entry.
 */
package gallalix.customer;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.util.Log;

public class Nav {

    public static void loadFragment(Activity context, Fragment fragment, int id) {
        loadFragment(context, fragment, id, true, false, FragmentTransaction.TRANSIT_FRAGMENT_OPEN, null);
    }

    public static void loadFragment(Activity context, Fragment fragment, int id,
                                    boolean replace, boolean tagged) {
        loadFragment(context, fragment, id, replace, tagged, FragmentTransaction.TRANSIT_FRAGMENT_OPEN, null);
    }

    /**
     * The replace flag chooses replace or add. The tagged flag puts the transaction on the back
     * stack under tag, so Back undoes it. The tag is also the fragment's lookup tag and may be
     * null.
     */
    public static void loadFragment(Activity context, Fragment fragment, int id,
                                    boolean replace, boolean tagged, int transition, String tag) {
        FragmentManager manager = context.getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        if(replace) {
            transaction.replace(id, fragment, tag);
        } else {
            transaction.add(id, fragment, tag);
        }

        transaction.setTransition(transition);

        if(tagged) {
            String className = fragment.getClass().getName();
            Log.i("StudentActivity","Adding fragment " + className + " to backstack");
            transaction.addToBackStack(tag);
        }

        // The transaction is committed, not run right away, so the fragment is not attached yet
        // when this returns.
        transaction.commit();
    }

    public static void clearHistory(Activity context) {
        FragmentManager manager = context.getFragmentManager();
        // Counts the entries first and queues one pop per entry, emptying the stack.
        for (int i = 0; i < manager.getBackStackEntryCount(); ++i) {
            manager.popBackStack();
        }
    }
}
