/*
 * ButterKnife binder that finds the logout button and the explanation text by id and assigns them
 * to the fragment's public fields, failing when a view is missing or has the wrong type. unbind
 * clears both fields again.
 */
package de.selvavex.app.usecases.account;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.selvavex.app.R;

public class AccountFragment_ViewBinding implements Unbinder {
  private AccountFragment target;

  public AccountFragment_ViewBinding(AccountFragment target, View source) {
    this.target = target;

    target.buttonLogout = Utils.findRequiredViewAsType(source, R.id.logout_button, "field 'buttonLogout'", Button.class);
    target.noMyAccountExplanation = Utils.findRequiredViewAsType(source, R.id.no_myaccount_explanation, "field 'noMyAccountExplanation'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountFragment target = this.target;
    // A second unbind call throws, because target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonLogout = null;
    target.noMyAccountExplanation = null;
  }
}
