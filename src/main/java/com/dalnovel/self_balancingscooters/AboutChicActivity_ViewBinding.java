/*
 * Binds AboutChicActivity's three views by id and routes clicks on the back image and the jump
 * text to onViewClicked and onJumpClicked through debouncing listeners. unbind() clears the fields
 * and listeners and may run only once.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AboutChicActivity_ViewBinding implements Unbinder {
  private AboutChicActivity target;

  private View backImgView;
  private View tvJumpWebView;

  public AboutChicActivity_ViewBinding(AboutChicActivity target) {
    // Uses the window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public AboutChicActivity_ViewBinding(final AboutChicActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    // Kept so unbind() can clear the listener later.
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.uWebView = Utils.findRequiredViewAsType(source, R.id.uWebView, "field 'uWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.tv_jump_web, "field 'tvJumpWeb' and method 'onJumpClicked'");
    target.tvJumpWeb = Utils.castView(view, R.id.tv_jump_web, "field 'tvJumpWeb'", TextView.class);
    tvJumpWebView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJumpClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AboutChicActivity target = this.target;
    // A second unbind() throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.uWebView = null;
    target.tvJumpWeb = null;

    // Clearing the listeners drops their references to the activity.
    backImgView.setOnClickListener(null);
    backImgView = null;
    tvJumpWebView.setOnClickListener(null);
    tvJumpWebView = null;
  }
}
