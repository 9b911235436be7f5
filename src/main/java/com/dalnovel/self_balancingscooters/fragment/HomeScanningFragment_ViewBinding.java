/*
 * Binds HomeScanningFragment's scanning label, GIF, device list and retry button into its fields,
 * and routes retry-button clicks to the fragment's onViewClicked(). unbind() nulls those fields
 * and detaches the listener; HomeScanningFragment calls it once, from onDestroyView.
 */
package com.dalnovel.self_balancingscooters.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnovel.self_balancingscooters.R;

import pl.droidsonroids.gif.GifImageView;

public class HomeScanningFragment_ViewBinding implements Unbinder {
  private HomeScanningFragment target;

  /**
   * Kept so unbind() can remove the click listener; the same view is also stored in
   * target.researchBtn.
   */
  private View researchBtnView;

  public HomeScanningFragment_ViewBinding(final HomeScanningFragment target, View source) {
    this.target = target;

    View view;
    target.scanningTv = Utils.findRequiredViewAsType(source, R.id.scanningTv, "field 'scanningTv'", TextView.class);
    target.scanningGif = Utils.findRequiredViewAsType(source, R.id.scanningGif, "field 'scanningGif'", GifImageView.class);
    target.deviceLv = Utils.findRequiredViewAsType(source, R.id.deviceLv, "field 'deviceLv'", ListView.class);
    // The button is found once and then cast, so the field and the listener share one instance. A
    // missing id or a view that is not a Button throws.
    view = Utils.findRequiredView(source, R.id.researchBtn, "field 'researchBtn' and method 'onViewClicked'");
    target.researchBtn = Utils.castView(view, R.id.researchBtn, "field 'researchBtn'", Button.class);
    researchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    HomeScanningFragment target = this.target;
    // A second call throws here, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scanningTv = null;
    target.scanningGif = null;
    target.deviceLv = null;
    target.researchBtn = null;

    researchBtnView.setOnClickListener(null);
    researchBtnView = null;
  }
}
