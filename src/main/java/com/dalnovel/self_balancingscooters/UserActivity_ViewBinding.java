/*
 * Connects UserActivity's view fields to its layout and sends taps on twelve views to a single
 * onViewClicked handler. The constructor finds each view by id and casts it to its field's type.
 * Views that take taps are also kept in private fields so unbind can remove their listeners.
 * unbind nulls all 23 target fields and all twelve listeners; it works once, and a second call
 * throws.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnovel.self_balancingscooters.view.roundedimageview.RoundedImageView;

public class UserActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is set in the constructor and cleared first in unbind, which uses
   * null as the already-unbound marker.
   */
  private UserActivity target;

  /**
   * One reference per clickable view, held only so unbind can clear its listener; fields that only
   * show text need no such copy.
   */
  private View backImgView;
  private View headImgView;
  private View nameLyView;
  private View telephoneLyView;
  private View emailLyView;
  private View genderLyView;
  private View ageLyView;
  private View storeLyView;
  private View serialNumberLyView;
  private View modifyPasswordLyView;
  private View logoutView;
  private View accountCancellationView;

  /**
   * Searches from the activity window's decor view.
   */
  public UserActivity_ViewBinding(UserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each clickable view goes through the same three steps: find the required view, cast it and
   * assign it to the target field, then attach a debouncing listener that forwards to
   * onViewClicked.
   */
  public UserActivity_ViewBinding(final UserActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only fields are found and cast in one call, and get no listener.
    target.countryTv = Utils.findRequiredViewAsType(source, R.id.countryTv, "field 'countryTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.headImg, "field 'headImg' and method 'onViewClicked'");
    // headImg is cast to RoundedImageView, so the layout must use that class for this id or the
    // cast fails.
    target.headImg = Utils.castView(view, R.id.headImg, "field 'headImg'", RoundedImageView.class);
    headImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All twelve listeners call the same method; the handler receives the tapped view to tell
        // them apart.
        target.onViewClicked(p0);
      }
    });
    target.accountTv = Utils.findRequiredViewAsType(source, R.id.accountTv, "field 'accountTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nameLy, "field 'nameLy' and method 'onViewClicked'");
    target.nameLy = Utils.castView(view, R.id.nameLy, "field 'nameLy'", LinearLayout.class);
    nameLyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.telephoneTv = Utils.findRequiredViewAsType(source, R.id.telephoneTv, "field 'telephoneTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.telephoneLy, "field 'telephoneLy' and method 'onViewClicked'");
    target.telephoneLy = Utils.castView(view, R.id.telephoneLy, "field 'telephoneLy'", LinearLayout.class);
    telephoneLyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.emailTv = Utils.findRequiredViewAsType(source, R.id.emailTv, "field 'emailTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.emailLy, "field 'emailLy' and method 'onViewClicked'");
    target.emailLy = Utils.castView(view, R.id.emailLy, "field 'emailLy'", LinearLayout.class);
    emailLyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.genderTv = Utils.findRequiredViewAsType(source, R.id.genderTv, "field 'genderTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.genderLy, "field 'genderLy' and method 'onViewClicked'");
    target.genderLy = Utils.castView(view, R.id.genderLy, "field 'genderLy'", LinearLayout.class);
    genderLyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ageTv = Utils.findRequiredViewAsType(source, R.id.ageTv, "field 'ageTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ageLy, "field 'ageLy' and method 'onViewClicked'");
    target.ageLy = Utils.castView(view, R.id.ageLy, "field 'ageLy'", LinearLayout.class);
    ageLyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.storeTv = Utils.findRequiredViewAsType(source, R.id.storeTv, "field 'storeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.storeLy, "field 'storeLy' and method 'onViewClicked'");
    target.storeLy = Utils.castView(view, R.id.storeLy, "field 'storeLy'", LinearLayout.class);
    storeLyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // serialNumberTv only shows text, while serialNumberLy, bound next, takes the tap.
    target.serialNumberTv = Utils.findRequiredViewAsType(source, R.id.serialNumberTv, "field 'serialNumberTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.serialNumberLy, "field 'serialNumberLy' and method 'onViewClicked'");
    target.serialNumberLy = Utils.castView(view, R.id.serialNumberLy, "field 'serialNumberLy'", LinearLayout.class);
    serialNumberLyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.modifyPasswordLy, "field 'modifyPasswordLy' and method 'onViewClicked'");
    target.modifyPasswordLy = Utils.castView(view, R.id.modifyPasswordLy, "field 'modifyPasswordLy'", LinearLayout.class);
    modifyPasswordLyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "field 'logout' and method 'onViewClicked'");
    // logout and account_cancellation are TextViews used as buttons and are bound like the layouts
    // above.
    target.logout = Utils.castView(view, R.id.logout, "field 'logout'", TextView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.account_cancellation, "field 'account_cancellation' and method 'onViewClicked'");
    target.account_cancellation = Utils.castView(view, R.id.account_cancellation, "field 'account_cancellation'", TextView.class);
    // The id and field keep the underscore name, while the held view reference is named
    // accountCancellationView.
    accountCancellationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two are bound last and get no listener.
    target.storeAndSerialNumberLy = Utils.findRequiredViewAsType(source, R.id.storeAndSerialNumberLy, "field 'storeAndSerialNumberLy'", LinearLayout.class);
    target.modifyPasswordTv = Utils.findRequiredViewAsType(source, R.id.modifyPasswordTv, "field 'modifyPasswordTv'", TextView.class);
  }

  @Override
  public void unbind() {
    UserActivity target = this.target;
    // A second unbind throws here, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The target fields are nulled through the local copy, since this.target was cleared just
    // above.
    target.backImg = null;
    target.countryTv = null;
    target.headImg = null;
    target.accountTv = null;
    target.nameTv = null;
    target.nameLy = null;
    target.telephoneTv = null;
    target.telephoneLy = null;
    target.emailTv = null;
    target.emailLy = null;
    target.genderTv = null;
    target.genderLy = null;
    target.ageTv = null;
    target.ageLy = null;
    target.storeTv = null;
    target.storeLy = null;
    target.serialNumberTv = null;
    target.serialNumberLy = null;
    target.modifyPasswordLy = null;
    target.logout = null;
    target.account_cancellation = null;
    target.storeAndSerialNumberLy = null;
    target.modifyPasswordTv = null;

    // Each listener is set to null before its view reference is dropped, so the views no longer
    // call into the activity.
    backImgView.setOnClickListener(null);
    backImgView = null;
    headImgView.setOnClickListener(null);
    headImgView = null;
    nameLyView.setOnClickListener(null);
    nameLyView = null;
    telephoneLyView.setOnClickListener(null);
    telephoneLyView = null;
    emailLyView.setOnClickListener(null);
    emailLyView = null;
    genderLyView.setOnClickListener(null);
    genderLyView = null;
    ageLyView.setOnClickListener(null);
    ageLyView = null;
    storeLyView.setOnClickListener(null);
    storeLyView = null;
    serialNumberLyView.setOnClickListener(null);
    serialNumberLyView = null;
    modifyPasswordLyView.setOnClickListener(null);
    modifyPasswordLyView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    // accountCancellationView is the last of the twelve held views to be detached; adding a new
    // clickable means adding a matching pair of lines here.
    accountCancellationView.setOnClickListener(null);
    accountCancellationView = null;
  }
}
