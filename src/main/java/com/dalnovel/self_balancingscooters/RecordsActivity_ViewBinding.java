/*
 * Binds the views of the records screen into fields of a RecordsActivity and wires three of them
 * to its click handler. The constructor looks up each id under a root view, casts it to the
 * field's type and stores it directly on the activity. The back image, the edit text and the
 * delete button also get a debouncing click listener that calls the activity's onViewClicked.
 * unbind reverses all of this once: it clears the activity fields, then detaches the listeners
 * from the views kept in this object.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

public class RecordsActivity_ViewBinding implements Unbinder {
  private RecordsActivity target;

  /**
   * The clickable views are held here as well as on the activity, so unbind can still detach their
   * listeners after the activity's fields have been nulled.
   */
  private View backImgClickable;

  private View editTvClickable;

  private View deleteBtnClickable;

  public RecordsActivity_ViewBinding(RecordsActivity target) {
    // The window's decor view serves as the search root, so every id is looked up in the whole
    // activity layout, which must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public RecordsActivity_ViewBinding(final RecordsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is absent, so a layout without
    // backImg fails at bind time instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    backImgClickable = view;
    // All three listeners call the same onViewClicked, which must tell the views apart by the view
    // it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.editTv, "field 'editTv' and method 'onViewClicked'");
    target.editTv = Utils.castView(view, R.id.editTv, "field 'editTv'", TextView.class);
    editTvClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.swipeTarget = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'swipeTarget'", RecyclerView.class);
    target.allSelectCb = Utils.findRequiredViewAsType(source, R.id.allSelectCb, "field 'allSelectCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn' and method 'onViewClicked'");
    target.deleteBtn = Utils.castView(view, R.id.deleteBtn, "field 'deleteBtn'", Button.class);
    deleteBtnClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.bottomLy = Utils.findRequiredViewAsType(source, R.id.bottomLy, "field 'bottomLy'", LinearLayout.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
  }

  @Override
  public void unbind() {
    RecordsActivity target = this.target;
    // A second unbind throws, so each binding may be released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.editTv = null;
    target.swipeTarget = null;
    target.allSelectCb = null;
    target.deleteBtn = null;
    target.bottomLy = null;
    target.swipeToLoadLayout = null;

    // Clearing the listeners drops the anonymous handlers that capture the activity, so the views
    // no longer reach it.
    backImgClickable.setOnClickListener(null);
    backImgClickable = null;
    editTvClickable.setOnClickListener(null);
    editTvClickable = null;
    deleteBtnClickable.setOnClickListener(null);
    deleteBtnClickable = null;
  }
}
