/*
 * Connects a RateLimitingActivity to the switches, radio group and buttons, range seek bars,
 * layout and text view of its layout, and disconnects them in unbind. Each view is found by id
 * under a root view and stored in the matching activity field. Only the back image also gets a
 * click listener, which calls the activity's no-argument onViewClicked. unbind may run only once;
 * it nulls every field and then removes that listener.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaygoo.widget.RangeSeekBar;
import com.kyleduo.switchbutton.SwitchButton;

public class RateLimitingActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null here means the bindings were already cleared.
   */
  private RateLimitingActivity target;

  /**
   * The only view whose listener unbind has to remove.
   */
  private View backImgView;

  @UiThread
  public RateLimitingActivity_ViewBinding(RateLimitingActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RateLimitingActivity_ViewBinding(final RateLimitingActivity target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view that is not of the expected class, ends the binding with an
    // exception naming the field. The SwitchButton and RangeSeekBar views must be those library
    // classes.
    target.autoBalanceSb = Utils.findRequiredViewAsType(source, R.id.autoBalanceSb, "field 'autoBalanceSb'", SwitchButton.class);
    target.turnDirEnableSb = Utils.findRequiredViewAsType(source, R.id.turnDirEnableSb, "field 'turnDirEnableSb'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    backImgView = view;
    // Clicks pass through DebouncingOnClickListener, which drops rapid repeats. The clicked view
    // is not passed on, because this onViewClicked takes no argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.soundEffectEnableSb = Utils.findRequiredViewAsType(source, R.id.soundEffectEnableSb, "field 'soundEffectEnableSb'", SwitchButton.class);
    target.soundEffectLy = Utils.findRequiredViewAsType(source, R.id.soundEffectLy, "field 'soundEffectLy'", LinearLayout.class);
    target.soundEffectRG = Utils.findRequiredViewAsType(source, R.id.soundEffectRG, "field 'soundEffectRG'", RadioGroup.class);
    target.soundEffectRbtn1 = Utils.findRequiredViewAsType(source, R.id.soundEffectRbtn1, "field 'soundEffectRbtn1'", RadioButton.class);
    target.soundEffectRbtn2 = Utils.findRequiredViewAsType(source, R.id.soundEffectRbtn2, "field 'soundEffectRbtn2'", RadioButton.class);
    target.soundEffectRbtn3 = Utils.findRequiredViewAsType(source, R.id.soundEffectRbtn3, "field 'soundEffectRbtn3'", RadioButton.class);
    target.soundEffectRbtn4 = Utils.findRequiredViewAsType(source, R.id.soundEffectRbtn4, "field 'soundEffectRbtn4'", RadioButton.class);
    target.soundEffectRbtn5 = Utils.findRequiredViewAsType(source, R.id.soundEffectRbtn5, "field 'soundEffectRbtn5'", RadioButton.class);
    target.rateLimitingSb = Utils.findRequiredViewAsType(source, R.id.rateLimitingSb, "field 'rateLimitingSb'", SwitchButton.class);
    target.rateLimitingRsb = Utils.findRequiredViewAsType(source, R.id.rateLimitingRsb, "field 'rateLimitingRsb'", RangeSeekBar.class);
    target.rateLimitingLy = Utils.findRequiredViewAsType(source, R.id.rateLimitingLy, "field 'rateLimitingLy'", LinearLayout.class);
    target.rateLimitingTv = Utils.findRequiredViewAsType(source, R.id.rateLimitingTv, "field 'rateLimitingTv'", TextView.class);
    target.platformAngleSettingRsb = Utils.findRequiredViewAsType(source, R.id.platformAngleSettingRsb, "field 'platformAngleSettingRsb'", RangeSeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RateLimitingActivity target = this.target;
    // Rejects a repeated call before any field is touched; target is cleared on the next line, so
    // every later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.autoBalanceSb = null;
    target.turnDirEnableSb = null;
    target.backImg = null;
    target.soundEffectEnableSb = null;
    target.soundEffectLy = null;
    target.soundEffectRG = null;
    target.soundEffectRbtn1 = null;
    target.soundEffectRbtn2 = null;
    target.soundEffectRbtn3 = null;
    target.soundEffectRbtn4 = null;
    target.soundEffectRbtn5 = null;
    target.rateLimitingSb = null;
    target.rateLimitingRsb = null;
    target.rateLimitingLy = null;
    target.rateLimitingTv = null;
    target.platformAngleSettingRsb = null;

    // Uses the remembered view because target.backImg is already null here; removing the listener
    // also drops its reference to the activity.
    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
