package gallalix.customer.ui.views;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gallalix.customer.R;

/**
 * The picker of where the car is damaged. Each place calls IssueActivity.locateDamage and the done
 * button IssueActivity.setDamages, both through android:onClick; a place's hint is its label.
 */
public class CarDamageLocationsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_car_damage_locations, container, false);
    }
}
