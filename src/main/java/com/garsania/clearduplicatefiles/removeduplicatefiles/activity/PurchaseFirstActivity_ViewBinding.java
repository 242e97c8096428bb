/*
 * Binds PurchaseFirstActivity's views from its layout. Each required view is found by id and cast
 * to its field type, and the three RippleView buttons and the policy text get debounced click
 * listeners that call the matching activity method. Lookups use Utils.findRequiredView, which
 * throws when an id is absent from the layout, so a layout missing any of these ids fails at bind
 * time. unbind does nothing, so the fields keep their views.
 */
package com.garsania.clearduplicatefiles.removeduplicatefiles.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andexert.library.RippleView;
import com.garsania.clearduplicatefiles.removeduplicatefiles.R;

public class PurchaseFirstActivity_ViewBinding implements Unbinder {
  public PurchaseFirstActivity_ViewBinding(final PurchaseFirstActivity target, View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'btnCloseClicked'");
    target.btnClose = Utils.castView(view, R.id.btnClose, "field 'btnClose'", RippleView.class);
    // A click only calls btnCloseClicked, which installs a ripple-complete listener; the
    // navigation itself runs from that listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnCloseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPayNow, "field 'btnPayNow' and method 'btnPayNowClicked'");
    target.btnPayNow = Utils.castView(view, R.id.btnPayNow, "field 'btnPayNow'", RippleView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnPayNowClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTrial3Days, "field 'btnTrial3Days' and method 'btnTrial3DaysClicked'");
    target.btnTrial3Days = Utils.castView(view, R.id.btnTrial3Days, "field 'btnTrial3Days'", RippleView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnTrial3DaysClicked();
      }
    });
    // txtPriceBuyNow gets no click listener; only the price lookup in the activity writes to it.
    target.txtPriceBuyNow = Utils.findRequiredViewAsType(source, R.id.txtPriceBuyNow, "field 'txtPriceBuyNow'", TextView.class);
    // txtPolicy has no field; only its click is bound, to open the policy link.
    view = Utils.findRequiredView(source, R.id.txtPolicy, "method 'txtPolicyClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.txtPolicyClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
