/*
 * Looks up the connecting label, the connecting GIF and the close button in the inflated view. The
 * first two are stored in the fragment's fields, and close-button clicks go to the fragment's
 * no-argument onViewClicked(). unbind() may run only once per binder.
 */
package com.dalnovel.self_balancingscooters.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnovel.self_balancingscooters.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * Wires HomeConnectingFragment's views and the close button's click to the fragment. unbind()
 * undoes every assignment made here.
 */
public class HomeConnectingFragment_ViewBinding implements Unbinder {
  private HomeConnectingFragment target;

  /**
   * Used only so unbind() can detach the listener, because the fragment has no field for the close
   * button.
   */
  private View closeBtnView;

  public HomeConnectingFragment_ViewBinding(final HomeConnectingFragment target, View source) {
    this.target = target;

    View view;
    target.connectingTv = Utils.findRequiredViewAsType(source, R.id.connectingTv, "field 'connectingTv'", TextView.class);
    target.connectingGif = Utils.findRequiredViewAsType(source, R.id.connectingGif, "field 'connectingGif'", GifImageView.class);
    // findRequiredView throws if the layout has no view with this id, so the layout must keep
    // closeBtn.
    view = Utils.findRequiredView(source, R.id.closeBtn, "method 'onViewClicked'");
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    HomeConnectingFragment target = this.target;
    // Target is nulled before the fields are cleared, so a second call fails here instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.connectingTv = null;
    target.connectingGif = null;

    // Removing the listener drops the button's reference to the anonymous class, which holds the
    // fragment.
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
