package gallalix.customer.ui.views;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gallalix.customer.R;

/**
 * Shown before the camera opens. Its button calls IssueActivity.launchCamera through
 * android:onClick, which also clears this fragment from the back stack.
 */
public class DamageInstructionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_damage_instruction, container, false);
    }
}
