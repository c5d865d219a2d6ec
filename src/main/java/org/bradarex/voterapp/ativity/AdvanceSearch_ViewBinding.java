/*
 * Connects an inflated AdvanceSearch layout to the activity. The constructor looks up four
 * required views and stores them in the activity's fields, and attaches debounced click listeners
 * that call onSearchClick and onSeparatorClick. The two button views are also kept here so that
 * unbind can detach their listeners. unbind then nulls the activity's fields and the kept views,
 * and may run only once.
 */
package org.bradarex.voterapp.ativity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.bradarex.voterapp.R;

public class AdvanceSearch_ViewBinding implements Unbinder {
  private AdvanceSearch target;

  private View btnSearchView;

  private View btnSeparatorView;

  @UiThread
  public AdvanceSearch_ViewBinding(final AdvanceSearch target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type. The message names the field.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.loadingScreen = Utils.findRequiredViewAsType(source, R.id.loading_screen, "field 'loadingScreen'", FrameLayout.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'imageView'", ImageView.class);
    // The description names the handler, so a layout without btn_search fails with a message that
    // points at onSearchClick.
    View view = Utils.findRequiredView(source, R.id.btn_search, "method 'onSearchClick'");
    btnSearchView = view;
    // A DebouncingOnClickListener drops a click that comes before the main looper has run the
    // reset posted by the previous click, so a rapid double tap starts one search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
    // view is reused for the second button; btnSearchView already holds the first.
    view = Utils.findRequiredView(source, R.id.btn_separator, "method 'onSeparatorClick'");
    btnSeparatorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSeparatorClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local so that its fields can still be cleared after this.target is
    // nulled.
    AdvanceSearch target = this.target;
    // A second unbind throws, as in the other bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.recyclerView = null;
    target.loadingScreen = null;
    target.imageView = null;

    // Removing the listeners stops the buttons from holding the anonymous listeners, which capture
    // the activity.
    btnSearchView.setOnClickListener(null);
    btnSearchView = null;
    btnSeparatorView.setOnClickListener(null);
    btnSeparatorView = null;
  }
}
