package gallalix.customer.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gallalix.customer.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CarDetailsActivity_ViewBinding implements Unbinder {
  private CarDetailsActivity target;

  @UiThread
  public CarDetailsActivity_ViewBinding(CarDetailsActivity target) {
    // Uses the window's decor view as root, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CarDetailsActivity_ViewBinding(CarDetailsActivity target, View source) {
    this.target = target;

    // Required bindings throw if the id is missing or the view has another type. The quoted field
    // name appears in that message.
    target.detailsListView = Utils.findRequiredViewAsType(source, R.id.detailsListView, "field 'detailsListView'", ListView.class);
    target.actionBtn = Utils.findRequiredViewAsType(source, R.id.actionBtn, "field 'actionBtn'", RelativeLayout.class);
    target.actionTxt = Utils.findRequiredViewAsType(source, R.id.actionTxt, "field 'actionTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarDetailsActivity target = this.target;
    // Unbind works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's references to its views.
    target.detailsListView = null;
    target.actionBtn = null;
    target.actionTxt = null;
  }
}
