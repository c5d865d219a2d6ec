/*
 * Wires CNICFragment's two @OnClick methods to their views: ib_close calls onCloseClick and
 * iv_advance_search calls onAdvanceSearchClick. Each goes through a DebouncingOnClickListener,
 * which filters out rapid repeat taps. CNICFragment.onResume creates it through ButterKnife.bind,
 * and unbind removes both listeners and may run only once.
 */
package org.bradarex.voterapp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.bradarex.voterapp.R;

public class CNICFragment_ViewBinding implements Unbinder {
  private CNICFragment target;

  private View ibCloseView;

  private View ivAdvanceSearchView;

  @UiThread
  public CNICFragment_ViewBinding(final CNICFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout and names the method in its
    // message.
    view = Utils.findRequiredView(source, R.id.ib_close, "method 'onCloseClick'");
    ibCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_advance_search, "method 'onAdvanceSearchClick'");
    ivAdvanceSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAdvanceSearchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ibCloseView.setOnClickListener(null);
    ibCloseView = null;
    ivAdvanceSearchView.setOnClickListener(null);
    ivAdvanceSearchView = null;
  }
}
