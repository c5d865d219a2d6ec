/*
 * Forwards text changes on the email and password fields to the activity's onEmailChange and
 * onPasswordChange, passing the four onTextChanged arguments through unchanged. Each watcher is
 * kept together with its view so that unbind removes exactly that instance. beforeTextChanged and
 * afterTextChanged do nothing. Unlike the AdvanceSearch binding, no view is stored into the
 * activity's fields.
 */
package org.bradarex.voterapp.ativity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.bradarex.voterapp.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View emailView;

  private TextWatcher emailTextWatcher;

  private View passwordView;

  private TextWatcher passwordTextWatcher;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id, naming the handler in the message.
    view = Utils.findRequiredView(source, R.id.email, "method 'onEmailChange'");
    emailView = view;
    // The watcher is kept in a field and not added inline, because removeTextChangedListener needs
    // the same instance.
    emailTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Per TextWatcher: p0 is the whole current text, p1 where the change starts, p2 how many
        // characters were replaced, and p3 how many were inserted.
        target.onEmailChange(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(emailTextWatcher);
    // findRequiredView checks only that the id exists; the cast to TextView further down throws
    // ClassCastException if the view is of another type.
    view = Utils.findRequiredView(source, R.id.password, "method 'onPasswordChange'");
    passwordView = view;
    passwordTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPasswordChange(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(passwordTextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind() may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Until their removal below, the watchers still reach the activity through the captured
    // constructor parameter.
    target = null;

    ((TextView) emailView).removeTextChangedListener(emailTextWatcher);
    emailTextWatcher = null;
    emailView = null;
    ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
    passwordTextWatcher = null;
    passwordView = null;
  }
}
