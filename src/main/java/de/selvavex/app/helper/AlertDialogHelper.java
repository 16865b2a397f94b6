/*
 * Static helpers that build and show Android dialogs on a given Activity: a plain message, a
 * sign-up prompt, two consent dialogs and a no-connection prompt. The two consent methods first
 * read a boolean flag from the app's shared preferences. If the flag is set, they call the
 * listener's onAccepted right away and show nothing. Otherwise they show a dialog that the back
 * key or an outside tap cannot close; its confirm button stores the flag and calls onAccepted, and
 * its cancel button calls onDenied. Because the flag persists, later calls skip the dialog.
 */
package de.selvavex.app.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import de.selvavex.app.R;
import de.selvavex.app._app.MyApplication;
import de.selvavex.app.activities.LoginActivity;

public class AlertDialogHelper {

    /**
     * The OK button has a null listener, so clicking it only dismisses the dialog.
     */
    public static void showSipleTextDialog(final Activity activity, String title, String message) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNeutralButton(R.string.ok, null)
                .create();
        dialog.show();
    }

    public static void showBenefitsDialog(final Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.benefits_register_for_benefits)
                .setMessage(R.string.benefits_text)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.signUp, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Buttons added through the builder dismiss the dialog on click, so no
                        // explicit dismiss is needed before LoginActivity takes over in REGISTER
                        // mode.
                        LoginActivity.startwithLogout(activity, LoginActivity.MODE.REGISTER);
                    }
                })
                .create();
        dialog.show();
    }

    public static void showTermsConditionsDialog(final Activity activity, final TermsConditionsAcceptedListener listener) {
        // The default of false means the dialog shows whenever the key has never been written.
        // When the flag is already true, the listener runs synchronously, before this method
        // returns.
        boolean accepted = MyApplication.getSharedPreferences()
                .getBoolean("AGB_ACCEPTED", false);
        if (accepted) {
            listener.onAccepted();
        } else {
            // setCancelable(false) leaves the two buttons as the only way out, so each shown
            // dialog ends in exactly one listener callback.
            android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(activity)
                    .setTitle(R.string.terms_and_conditions_plus_privacy)
                    .setView(R.layout.dialog_terms_conditions)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // apply() writes to disk in the background, but the in-memory
                            // preferences already read true when onAccepted runs.
                            MyApplication.getSharedPreferences()
                                    .edit()
                                    .putBoolean("AGB_ACCEPTED", true)
                                    .apply();
                            listener.onAccepted();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            listener.onDenied();
                        }
                    })
                    .setCancelable(false)
                    .show();

            // This lookup must come after show(), because the layout passed to setView is only
            // inflated when the dialog is shown. Called earlier, findViewById would return null.
            dialog.findViewById(R.id.agb_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlLoader.loadURL(activity, "https://www.kiosk.example/datenschutz/");
                }
            });

            dialog.findViewById(R.id.data_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlLoader.loadURL(activity, "https://www.kiosk.example/datenschutz/");
                }
            });
        }
    }

    /**
     * Callback for the consent dialogs: onAccepted runs when the stored flag is already set or the
     * user confirms, and onDenied runs when the user presses cancel.
     */
    public static interface TermsConditionsAcceptedListener {
        void onAccepted();

        void onDenied();
    }

    /**
     * Follows the same flow as showTermsConditionsDialog but uses its own preference key and
     * layout, so accepting one dialog does not mark the other as accepted.
     */
    public static void showDSGVOTermsConditionsDialog(final Activity activity, final TermsConditionsAcceptedListener listener) {
        boolean accepted = MyApplication.getSharedPreferences()
                .getBoolean("SHAREDPREFERENCES_DSVGO_ACCEPTED", false);
        if (accepted) {
            listener.onAccepted();
        } else {
            android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(activity)
                    .setTitle(R.string.terms_and_conditions_plus_privacy)
                    .setView(R.layout.dialog_terms_conditions_dsvgo)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyApplication.getSharedPreferences()
                                    .edit()
                                    .putBoolean("SHAREDPREFERENCES_DSVGO_ACCEPTED", true)
                                    .apply();
                            listener.onAccepted();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            listener.onDenied();
                        }
                    })
                    .setCancelable(false)
                    .show();

            dialog.findViewById(R.id.agb_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlLoader.loadURL(activity, "https://www.kiosk.example/datenschutz/");
                }
            });

            dialog.findViewById(R.id.data_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlLoader.loadURL(activity, "https://www.kiosk.example/datenschutz/");
                }
            });
        }
    }

    /**
     * The dialog is created first and then configured through setButton on the instance. It is
     * returned so the caller keeps a handle to dismiss or cancel it later.
     */
    public static AlertDialog showNoConnectionDialog(final Activity myactivity) {
        final AlertDialog dialog = new AlertDialog.Builder(myactivity).create();
        dialog.setTitle("Kein Internet?");
        dialog.setMessage("Internetverbindung wird benötigt");

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, myactivity.getResources().getString(R.string.open_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                // Settings.ACTION_SETTINGS opens the top-level system settings screen rather than
                // a specific network page.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                dialog.dismiss();
                myactivity.startActivity(intent);
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, myactivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                // cancel(), unlike dismiss(), also fires any OnCancelListener the caller sets on
                // the returned dialog.
                dialog.cancel();

            }
        });

        dialog.show();
        return dialog;
    }

}
