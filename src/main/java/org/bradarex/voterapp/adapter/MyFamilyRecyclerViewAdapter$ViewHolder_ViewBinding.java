/*
 * Fills each view field of a MyFamilyRecyclerViewAdapter.ViewHolder by looking up its id in a
 * source view, then clears those fields on unbind. The constructor does all lookups at once.
 * Butter Knife's required lookup throws if an id is absent or its view has a different type, so a
 * layout mismatch fails when the binding is created. unbind may then run once: it nulls the same
 * fields the constructor set, and a second call throws.
 */
package org.bradarex.voterapp.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import org.bradarex.voterapp.R;

public class MyFamilyRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; setting this to null marks the bindings as cleared.
   */
  private MyFamilyRecyclerViewAdapter.ViewHolder target;

  @UiThread
  public MyFamilyRecyclerViewAdapter$ViewHolder_ViewBinding(MyFamilyRecyclerViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted text names the field in the error thrown when the view is missing or has the
    // wrong type.
    target.tv_serial_number = Utils.findRequiredViewAsType(source, R.id.tv_serial_number, "field 'tv_serial_number'", TextView.class);
    target.tvBlockCode = Utils.findRequiredViewAsType(source, R.id.tv_block_code, "field 'tvBlockCode'", TextView.class);
    target.tvPollingStationName = Utils.findRequiredViewAsType(source, R.id.tv_polling_name, "field 'tvPollingStationName'", TextView.class);
    target.tv_family_number = Utils.findRequiredViewAsType(source, R.id.tv_family_number, "field 'tv_family_number'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_father_name = Utils.findRequiredViewAsType(source, R.id.tv_father_name, "field 'tv_father_name'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
    target.ivSerialNumber = Utils.findRequiredViewAsType(source, R.id.iv_serial_number, "field 'ivSerialNumber'", SimpleDraweeView.class);
    target.ivFamilyNumber = Utils.findRequiredViewAsType(source, R.id.iv_family_number, "field 'ivFamilyNumber'", SimpleDraweeView.class);
    target.ivName = Utils.findRequiredViewAsType(source, R.id.iv_name, "field 'ivName'", SimpleDraweeView.class);
    target.ivFatherName = Utils.findRequiredViewAsType(source, R.id.iv_father_name, "field 'ivFatherName'", SimpleDraweeView.class);
    // The iv_cnic id is looked up as a TextView, so the layout must put a TextView under it or
    // this line throws.
    target.tvCNIC = Utils.findRequiredViewAsType(source, R.id.iv_cnic, "field 'tvCNIC'", TextView.class);
    target.ivAddress = Utils.findRequiredViewAsType(source, R.id.iv_address, "field 'ivAddress'", SimpleDraweeView.class);
    target.ivAge = Utils.findRequiredViewAsType(source, R.id.iv_age, "field 'ivAge'", SimpleDraweeView.class);
    target.searchResult = Utils.findRequiredViewAsType(source, R.id.search_result, "field 'searchResult'", ScrollView.class);
    target.loadingScreen = Utils.findRequiredViewAsType(source, R.id.loading_screen, "field 'loadingScreen'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFamilyRecyclerViewAdapter.ViewHolder target = this.target;
    // Reading target and nulling it before clearing fields makes a repeated unbind fail here
    // instead of writing to the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field assigned in the constructor is nulled, so the holder keeps no view references
    // after unbinding.
    target.tv_serial_number = null;
    target.tvBlockCode = null;
    target.tvPollingStationName = null;
    target.tv_family_number = null;
    target.tv_name = null;
    target.tv_father_name = null;
    target.tv_address = null;
    target.tv_age = null;
    target.ivSerialNumber = null;
    target.ivFamilyNumber = null;
    target.ivName = null;
    target.ivFatherName = null;
    target.tvCNIC = null;
    target.ivAddress = null;
    target.ivAge = null;
    target.searchResult = null;
    target.loadingScreen = null;
  }
}
