/*
 * Fills the eight view fields of a RecordsAdapter.ViewHolder from a row view and clears them again
 * on unbind. The constructor looks up each id under the given source view and fails if any is
 * missing or has the wrong type. unbind nulls the same eight fields and throws if it is called a
 * second time. No listeners are attached here, so unbind only drops references.
 */
package com.dalnovel.self_balancingscooters.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalnovel.self_balancingscooters.R;
import com.dalnovel.self_balancingscooters.view.roundedimageview.RoundedImageView;

public class RecordsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind; setting it to null is what marks the binding as cleared.
   */
  private RecordsAdapter.ViewHolder target;

  @UiThread
  public RecordsAdapter$ViewHolder_ViewBinding(RecordsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.selectImg = Utils.findRequiredViewAsType(source, R.id.selectImg, "field 'selectImg'", ImageView.class);
    // The type check is against the project's RoundedImageView, so the layout must use that class
    // for this id, not a plain ImageView.
    target.scooterImg = Utils.findRequiredViewAsType(source, R.id.scooterImg, "field 'scooterImg'", RoundedImageView.class);
    target.startTimeTv = Utils.findRequiredViewAsType(source, R.id.startTimeTv, "field 'startTimeTv'", TextView.class);
    target.scooterModeTv = Utils.findRequiredViewAsType(source, R.id.scooterModeTv, "field 'scooterModeTv'", TextView.class);
    target.runTimeTv = Utils.findRequiredViewAsType(source, R.id.runTimeTv, "field 'runTimeTv'", TextView.class);
    target.mileageTv = Utils.findRequiredViewAsType(source, R.id.mileageTv, "field 'mileageTv'", TextView.class);
    target.mileageUnitTv = Utils.findRequiredViewAsType(source, R.id.mileageUnitTv, "field 'mileageUnitTv'", TextView.class);
    target.averageSpeedTv = Utils.findRequiredViewAsType(source, R.id.averageSpeedTv, "field 'averageSpeedTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordsAdapter.ViewHolder target = this.target;
    // Guards against a double unbind, which would otherwise null fields on a holder that may
    // already be rebound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectImg = null;
    target.scooterImg = null;
    target.startTimeTv = null;
    target.scooterModeTv = null;
    target.runTimeTv = null;
    target.mileageTv = null;
    target.mileageUnitTv = null;
    target.averageSpeedTv = null;
  }
}
