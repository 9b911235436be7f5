/*
 * Connects AdvertActivity's image and skip-button fields to views under a root view and sends
 * debounced skip taps to onViewClicked. unbind clears the fields and the listener and throws if
 * called a second time.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AdvertActivity_ViewBinding implements Unbinder {
  private AdvertActivity target;

  private View skipBtnView;

  /**
   * Uses the window's decor view as the root, so the content view must already be set.
   */
  public AdvertActivity_ViewBinding(AdvertActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AdvertActivity_ViewBinding(final AdvertActivity target, View source) {
    this.target = target;

    View view;
    target.advertImg = Utils.findRequiredViewAsType(source, R.id.advertImg, "field 'advertImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.skipBtn, "field 'skipBtn' and method 'onViewClicked'");
    target.skipBtn = Utils.castView(view, R.id.skipBtn, "field 'skipBtn'", Button.class);
    skipBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AdvertActivity target = this.target;
    // A second unbind throws instead of touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.advertImg = null;
    target.skipBtn = null;

    skipBtnView.setOnClickListener(null);
    skipBtnView = null;
  }
}
