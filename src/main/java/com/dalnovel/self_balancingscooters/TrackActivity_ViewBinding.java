/*
 * Connects TrackActivity's annotated fields and click handler to its layout views. The constructor
 * looks up each id under the source view, casts it, assigns it to the activity's field, and
 * attaches listeners that route both backImg and shareTv clicks to onViewClicked. unbind reverses
 * all of this and can succeed only once.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.TextureMapView;

public class TrackActivity_ViewBinding implements Unbinder {
  private TrackActivity target;

  private View backImgView;
  private View shareTvView;

  @UiThread
  public TrackActivity_ViewBinding(TrackActivity target) {
    // The single-argument form searches the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TrackActivity_ViewBinding(final TrackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source, so the layout must contain every
    // id bound here.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    // The view is kept so that unbind can detach its listener.
    backImgView = view;
    // The debouncing listener suppresses rapid repeat clicks before delegating to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareTv, "field 'shareTv' and method 'onViewClicked'");
    target.shareTv = Utils.castView(view, R.id.shareTv, "field 'shareTv'", TextView.class);
    shareTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bmapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'bmapView'", TextureMapView.class);
    target.mileageTv = Utils.findRequiredViewAsType(source, R.id.mileageTv, "field 'mileageTv'", TextView.class);
    target.mileageUnitTv = Utils.findRequiredViewAsType(source, R.id.mileageUnitTv, "field 'mileageUnitTv'", TextView.class);
    target.startTimeTv = Utils.findRequiredViewAsType(source, R.id.startTimeTv, "field 'startTimeTv'", TextView.class);
    target.runTimeTv = Utils.findRequiredViewAsType(source, R.id.runTimeTv, "field 'runTimeTv'", TextView.class);
    target.averageSpeedTv = Utils.findRequiredViewAsType(source, R.id.averageSpeedTv, "field 'averageSpeedTv'", TextView.class);
    target.mapImg = Utils.findRequiredViewAsType(source, R.id.mapImg, "field 'mapImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    TrackActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.backImg = null;
    target.shareTv = null;
    target.bmapView = null;
    target.mileageTv = null;
    target.mileageUnitTv = null;
    target.startTimeTv = null;
    target.runTimeTv = null;
    target.averageSpeedTv = null;
    target.mapImg = null;

    // Detaching the listeners releases the anonymous classes that hold a reference to the
    // activity.
    backImgView.setOnClickListener(null);
    backImgView = null;
    shareTvView.setOnClickListener(null);
    shareTvView = null;
  }
}
