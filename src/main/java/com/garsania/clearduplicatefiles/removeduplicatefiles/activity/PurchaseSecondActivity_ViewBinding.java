/*
 * Connects the second purchase layout to PurchaseSecondActivity by storing its views in the
 * activity's fields and attaching debounced click listeners that call the matching click methods.
 * Utils.findRequiredView throws when an id is missing from the layout, and its message names the
 * field or method involved. The txtPolicy view only gets a listener and is not stored. unbind is
 * empty, so the references stay on the target.
 */
package com.garsania.clearduplicatefiles.removeduplicatefiles.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andexert.library.RippleView;
import com.garsania.clearduplicatefiles.removeduplicatefiles.R;

public class PurchaseSecondActivity_ViewBinding implements Unbinder {
	public PurchaseSecondActivity_ViewBinding(final PurchaseSecondActivity target, View source) {
		View view;
		// The local view is reused for each view that is both stored in a field and given a click
		// listener.
		view = Utils.findRequiredView(source, R.id.btnClose, "field 'btnClose' and method 'btnCloseClicked'");
		target.btnClose = Utils
				.castView(view, R.id.btnClose, "field 'btnClose'", RippleView.class);
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.btnCloseClicked();
			}
		});
		// Stored only so onCreate can set its underlined text; it gets no click listener here.
		target.txtContinueLimited = Utils
				.findRequiredViewAsType(source, R.id.txtContinueLimited, "field 'txtContinueLimited'", TextView.class);
		view = Utils.findRequiredView(source, R.id.btnContinueLimited, "field 'btnContinueLimited' and method 'btnContinueLimitedClicked'");
		target.btnContinueLimited = Utils
				.castView(view, R.id.btnContinueLimited, "field 'btnContinueLimited'", RippleView.class);
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.btnContinueLimitedClicked();
			}
		});
		view = Utils.findRequiredView(source, R.id.btnTrial3Days, "field 'btnTrial3Days' and method 'btnTrial3DaysClicked'");
		target.btnTrial3Days = Utils
				.castView(view, R.id.btnTrial3Days, "field 'btnTrial3Days'", RippleView.class);
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.btnTrial3DaysClicked();
			}
		});
		// Only the policy link is clicked without being kept in a field.
		Utils.findRequiredView(source, R.id.txtPolicy, "method 'txtPolicyClicked'").setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.txtPolicyClicked();
			}
		});
	}

	/**
	 * Clears nothing, so fields and listeners set in the constructor outlive the binding.
	 */
	@Override
	public void unbind() {
	}
}
