/*
 * Binds RegionActivity's region list, side bar and back image, and makes a debounced click on the
 * back image call the activity's no-argument onViewClicked(). unbind clears the three fields and
 * that listener, and throws if it is called twice.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnovel.self_balancingscooters.view.SideBar;

public class RegionActivity_ViewBinding implements Unbinder {
  private RegionActivity target;

  /**
   * Kept only so unbind can remove the back listener.
   */
  private View backImgView;

  public RegionActivity_ViewBinding(RegionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegionActivity_ViewBinding(final RegionActivity target, View source) {
    this.target = target;

    View view;
    target.regionLv = Utils.findRequiredViewAsType(source, R.id.regionLv, "field 'regionLv'", ListView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.sideBar, "field 'sideBar'", SideBar.class);
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no view, since only one view is wired to it.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RegionActivity target = this.target;
    // target is nulled before the fields, so a repeated call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.regionLv = null;
    target.sideBar = null;
    target.backImg = null;

    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
