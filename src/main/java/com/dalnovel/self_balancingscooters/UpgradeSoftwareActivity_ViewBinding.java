/*
 * Connects UpgradeSoftwareActivity's @BindView fields and its click handler to views in the
 * layout, and undoes that in unbind. The constructor looks up each view by id, casts it to the
 * field's type, and sends taps on backImg and updateBtn to onViewClicked. unbind clears the fields
 * and listeners and can run once.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UpgradeSoftwareActivity_ViewBinding implements Unbinder {
  private UpgradeSoftwareActivity target;

  private View backImgView;
  private View updateBtnView;

  /**
   * Searches from the activity window's decor view.
   */
  public UpgradeSoftwareActivity_ViewBinding(UpgradeSoftwareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UpgradeSoftwareActivity_ViewBinding(final UpgradeSoftwareActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is absent; the description names both
    // the field and the handler.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    // Kept so unbind can still remove the listener after the target field has been nulled.
    backImgView = view;
    // Passes the tapped view to onViewClicked, which tells the two views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.currentTv = Utils.findRequiredViewAsType(source, R.id.currentTv, "field 'currentTv'", TextView.class);
    target.stateTv = Utils.findRequiredViewAsType(source, R.id.stateTv, "field 'stateTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.contentTv, "field 'contentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.updateBtn, "field 'updateBtn' and method 'onViewClicked'");
    target.updateBtn = Utils.castView(view, R.id.updateBtn, "field 'updateBtn'", Button.class);
    updateBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.needLy = Utils.findRequiredViewAsType(source, R.id.needLy, "field 'needLy'", LinearLayout.class);
    target.logoImg = Utils.findRequiredViewAsType(source, R.id.logoImg, "field 'logoImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    UpgradeSoftwareActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.currentTv = null;
    target.stateTv = null;
    target.titleTv = null;
    target.timeTv = null;
    target.contentTv = null;
    target.updateBtn = null;
    target.needLy = null;
    target.logoImg = null;

    backImgView.setOnClickListener(null);
    backImgView = null;
    updateBtnView.setOnClickListener(null);
    updateBtnView = null;
  }
}
