/*
 * Maps numeric results of two server actions (adding a reader and resetting a reader password) to
 * user feedback on the login screen, and can restart the app. It is a single-constant enum, so the
 * activity references it holds last for the whole process. The three-argument handleError picks a
 * private handler by action, and that handler switches on the result code. The handlers call
 * methods on the stored LoginActivity directly, so registerLogin must run before handleError is
 * called with either action. restartApp schedules a relaunch of LoginActivity and then ends the
 * process.
 */
package de.selvavex.app.controller;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import de.selvavex.app.R;
import de.selvavex.app.activities.LoginActivity;
import de.selvavex.app.activities.MainActivity;

import timber.log.Timber;

/**
 * This ErrorManager contains all error Codes + Defs
 * it also handles the error and triggers functions in LoginActivity
 *
 */

public  enum ErrorManager {
    /**
     * The only constant, so every caller shares one set of fields.
     */
    INSTANCE;

    /**
     * Set by registerLogin and cleared by deregisterLogin; both private handlers use it as the
     * Toast context and call its methods.
     */
    private LoginActivity loginActivity;
    private MainActivity mainActivity;

    /**
     * registerLogin/deregisterLogin
     *
     * manages the loginActivity which can be used for callbacks
     *
     * @param activity
     */
    public void registerLogin(LoginActivity activity) {
        this.loginActivity = activity;
    }

    public void deregisterLogin() {
        // Drops the activity reference that the process-wide singleton would otherwise keep after
        // the login screen is gone.
        this.loginActivity = null;
    }

    public void initMain(MainActivity activity) {
        // Stored only; no method shown here reads it.
        this.mainActivity = activity;
    }


    /**
     * handleError
     *
     * logs the Error and shows feedback to the user
     *
     * @param code
     */
    public void handleError(int code) {
        Timber.e("code: " + code);
    }

    public void handleError(int action, int code, String msg) {
        Timber.e("errorHandling code: " + code + " message: " + msg);

        // Any action other than the two INTERFACE_ constants gets only the log line above. For
        // example, action 10002 with code 9002 shows the "no account with this email" toast.
        switch (action){
            case INTERFACE_READER_ADD:
                errorHandling_ReaderAdd(code);
                break;
            case INTERFACE_READER_PASSWORD_RESET:
                errorHandling_ReaderPasswordReset(code, msg);
                break;
        }
    }

    private void errorHandling_ReaderAdd(int code) {
        Timber.e("");
        switch (code) {
            // Code 1062 shows the duplicate-user text twice: once as a toast and once through
            // shakeTextandsetError with argument 3 on the login screen.
            case READER_ADD_EMAIL_DUPLICATE:
                Toast.makeText(loginActivity,loginActivity.getText(R.string.user_duplicate),Toast.LENGTH_LONG).show();
                loginActivity.shakeTextandsetError(3, loginActivity.getString(R.string.user_duplicate));
                break;
            default:
                Toast.makeText(loginActivity,loginActivity.getText(R.string.unknown_error),Toast.LENGTH_LONG).show();
        }
    }

    private void errorHandling_ReaderPasswordReset(int code, String msg) {
        switch (code) {
            // Codes 100 and 111 share this branch. A toast appears only when msg contains "token
            // updated."; otherwise only the debug log is written. msg must be non-null here.
            case READER_PR_INSERTED_CODE:
            case READER_PR_UPDATED_CODE:
                Timber.d("READER_PR_UPDATED_CODE");
                if (msg.contains(READER_PR_TOKEN_UPDATED)){
                    Toast.makeText(loginActivity,loginActivity.getString(R.string.email_was_send),Toast.LENGTH_LONG).show();
                }
                break;
            // The parameter-error and token-exists codes are only logged, with no message to the
            // user.
            case READER_PR_SEND_PARAMETER_ERROR:
                Timber.e("READER_PR_SEND_PARAMETER_ERROR");
                break;
            case READER_PR_EMAIL_NOT_FOUND:
                Toast.makeText(loginActivity,loginActivity.getString(R.string.no_account_with_this_email),Toast.LENGTH_LONG).show();
                break;
            case READER_PR_TOKEN_ALREADY_EXISTS:
                Timber.e("READER_PR_TOKEN_ALREADY_EXISTS");
                break;
            case READER_PR_EMAIL_COULD_NOT_BE_SEND:
                Toast.makeText(loginActivity,loginActivity.getString(R.string.email_could_not_be_send),Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(loginActivity,loginActivity.getText(R.string.unknown_error),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * restartApp
     * @param activity - activity used as context for the restart
     *
     * restarts the app (LoginActivity) after 100 ms by intent
     */
    public void restartApp(Activity activity) {
        Timber.e("RestartApp !!!");
        Intent mStartActivity = new Intent(activity, LoginActivity.class);
        // A fixed request id, so FLAG_CANCEL_CURRENT below replaces any pending restart intent
        // created by an earlier call.
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(activity, mPendingIntentId, mStartActivity,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        // The alarm fires 100 ms after now, in wall-clock time. It has to be set before
        // System.exit, because nothing runs after the process ends.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }

    /**
     * Matched as a substring of the server message, not compared for equality.
     */
    public static final String READER_PR_TOKEN_UPDATED = "token updated."; //message when the reset mail was sent

    /**
     * Action selectors passed as the first argument of handleError.
     */
    public static final int INTERFACE_READER_ADD = 10001;
    public static final int INTERFACE_READER_PASSWORD_RESET = 10002;

    /**
     * Success codes for a password reset request; the 9001 to 9004 codes below are its failures.
     */
    public static final int READER_PR_INSERTED_CODE = 100;
    public static final int READER_PR_UPDATED_CODE = 111;


    public static final int READER_PR_SEND_PARAMETER_ERROR = 9001;
    public static final int READER_PR_EMAIL_NOT_FOUND = 9002;
    public static final int READER_PR_TOKEN_ALREADY_EXISTS = 9003;
    public static final int READER_PR_EMAIL_COULD_NOT_BE_SEND = 9004;
    /**
     * MySQLErrorCodes
     */
    public static final int READER_ADD_EMAIL_DUPLICATE = 1062;

    /**
     * internal error Def
     */
     public static final int NO_CODE_IN_RESPONSE = 20001;

}
