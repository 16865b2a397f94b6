/*
 * Robolectric tests that start LoginActivity against the replacement BackendServer from TestHost,
 * type into its fields and click its buttons. They then check several results: the next activity
 * started, and the entries the app keeps in the "de.norlevex.selvavex" preferences. They also
 * check MyApplication's login mode, field errors and toasts, and what the server holds, read back
 * through server(). Replies arrive asynchronously, so waitFor and idleFor alternate idling the
 * main looper with short sleeps until a condition holds or the rounds run out. stopServer and
 * restartServer take the server off its port for part of a test and must be paired in a finally
 * block, so later tests find it again. setUp marks the first run as done, so the tutorial appears
 * only where a test asks for it.
 */
package de.selvavex.app.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import de.selvavex.app.BuildConfig;
import de.selvavex.app.R;
import de.selvavex.app.TestHost;
import de.selvavex.app._app.MyApplication;
import de.selvavex.app.usecases.tutorial.TutorialActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the login screen, from the launcher against the replacement server: sign-in,
 * registration, password reset, guest, Facebook, the start with stored credentials or a mode.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The preferences file holding the reader's ID, EMAIL, PASSWORD, IP and flags; tests both seed
     * it and read it back.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Starts the server once per JVM, and on every call binds the app's JsonSpiceService for
        // the new Application of this test.
        TestHost.start();
        // The login mode is static on MyApplication, so it is set back to NORMAL_MODE before each
        // test.
        MyApplication.setLoginMode(MyApplication.LoginMode.NORMAL_MODE);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("de.norlevex.selvavex", Context.MODE_PRIVATE);
        // commit() writes at once, so the activity built afterwards already reads false and does
        // not open the tutorial.
        prefs.edit().putBoolean("firstrun", false).commit();
    }

    @After
    public void tearDown() throws Exception {
        // Facebook tests put an identity in this property; clearing it keeps it from leaking into
        // the next test.
        System.clearProperty("facebook.identity");
    }

    @Test
    public void signInWithEmailAndPassword() throws Exception {
        // The reader must exist on the server before the form can sign in.
        addReader("lisa.login.l5@mail.example", "lesen123");
        LoginActivity login = start(null);
        assertFalse(login.isFinishing()); // the Play services check on resume let the screen stay
        type(login, R.id.anmel_input_email, "lisa.login.l5@mail.example");
        type(login, R.id.anmel_input_passwort, "lesen123");
        login.findViewById(R.id.button_login).performClick();
        // Accepts the dialog the sign-in shows before MainActivity is started.
        confirmDialog();
        assertEquals(MainActivity.class.getName(), nextActivity(login).getComponent().getClassName());
        // Reads the reader back by the stored ID and the email; the first name was derived by
        // addReader from the email.
        assertTrue(server("readerGetByIdAndEmail", "{\"id_reader\":\"" + prefs.getString("ID", "")
                + "\",\"email\":\"lisa.login.l5@mail.example\"}").contains("\"firstname\":\"Lisa\""));
        assertEquals("lisa.login.l5@mail.example", prefs.getString("EMAIL", ""));
        assertEquals("lesen123", prefs.getString("PASSWORD", ""));
        // The default true makes a missing key fail as well, so the flag must be stored as false.
        assertFalse(prefs.getBoolean("INCOMPLETE_USER", true));
        assertEquals(MyApplication.LoginMode.NORMAL_MODE, MyApplication.getLoginMode());
    }

    @Test
    public void missingOrWrongPasswordIsShownAndTheScreenStaysUsable() throws Exception {
        addReader("paul.falsch.l5@mail.example", "richtig1");
        LoginActivity login = start(null);
        EditText email = login.findViewById(R.id.anmel_input_email);
        EditText password = login.findViewById(R.id.anmel_input_passwort);
        email.setText("paul.falsch.l5@mail.example");
        login.findViewById(R.id.button_login).performClick();
        // A missing password is reported at once on the click, without a server call.
        assertEquals(login.getString(R.string.password_is_missing), String.valueOf(password.getError()));

        password.setText("falsch1");
        login.findViewById(R.id.button_login).performClick();
        // The wrong password is only known from the server's reply, so it is awaited; both fields
        // get an error.
        waitFor(() -> login.getString(R.string.wrong_password).equals(String.valueOf(password.getError())));
        assertEquals(login.getString(R.string.wrong_email), String.valueOf(email.getError()));
        // The splash is hidden again and no ID is stored, so the form stays usable for another
        // try.
        assertEquals(View.GONE, login.findViewById(R.id.splashscreenid).getVisibility());
        assertEquals("", prefs.getString("ID", ""));

        password.setText("richtig1");
        login.findViewById(R.id.button_login).performClick();
        // With the right password the same form signs in.
        confirmDialog();
        assertEquals(MainActivity.class.getName(), nextActivity(login).getComponent().getClassName());
    }

    @Test
    public void freeModeReaderSignsInWithoutStoringThePassword() throws Exception {
        LoginActivity login = start(null);
        type(login, R.id.anmel_input_email, "free.user@mail.example");
        type(login, R.id.anmel_input_passwort, "YOUR_FREE_USER_PASSWORD");
        login.findViewById(R.id.button_login).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity(login).getComponent().getClassName());
        assertEquals(MyApplication.LoginMode.FREE_MODE, MyApplication.getLoginMode());
        // A fixed ID is stored for this mode.
        assertEquals("1", prefs.getString("ID", ""));
        // The default "x" means the key must be present and empty, so the password is stored blank
        // instead of being left out.
        assertEquals("", prefs.getString("PASSWORD", "x"));
    }

    @Test
    public void register() throws Exception {
        LoginActivity login = start(null);
        // Switches the panel to the registration form.
        login.findViewById(R.id.login_popup_reg_but).performClick();
        fillRegistration(login, "lena.neu.l5@mail.example", "neu12345", "neu12345");
        // The month is counted from 0, so 4 is May: the field shows "20.5.1991" and the server
        // keeps "1991-5-20".
        pickDate(login.findViewById(R.id.textView_reg_dateOfbirth), 1991, 4, 20);
        assertEquals("20.5.1991", ((TextView) login.findViewById(R.id.textView_reg_dateOfbirth)).getText().toString());
        // One click on the gender button is expected to store "w" on the server.
        login.findViewById(R.id.button_reg_gender).performClick();
        ((CheckBox) login.findViewById(R.id.checkbock_reg_data_privacy)).setChecked(true);
        login.findViewById(R.id.btn_register).performClick();
        confirmDialog();
        assertEquals(MainActivity.class.getName(), nextActivity(login).getComponent().getClassName());
        assertEquals("lena.neu.l5@mail.example", prefs.getString("EMAIL", ""));
        String reader = server("readerGetByIdAndEmail", "{\"id_reader\":\"" + prefs.getString("ID", "")
                + "\",\"email\":\"lena.neu.l5@mail.example\"}");
        // The reader is read back to check the date, gender and first name typed by
        // fillRegistration.
        assertTrue(reader, reader.contains("\"date_of_birth\":\"1991-5-20\"") && reader.contains("\"sex\":\"w\"")
                && reader.contains("\"firstname\":\"Lena\""));
    }

    @Test
    public void registrationChecksBadEmailShortOrUnmatchedPasswordAndTerms() throws Exception {
        LoginActivity login = start(null);
        login.findViewById(R.id.login_popup_reg_but).performClick();
        // An address without "@", a four-letter password and a repeat that differs, so all three
        // field errors appear on one click.
        fillRegistration(login, "keine-adresse", "kurz", "anders12");
        login.findViewById(R.id.btn_register).performClick();
        assertEquals(login.getString(R.string.not_validated_email), error(login, R.id.editView_reg_email));
        assertEquals(login.getString(R.string.password_is_to_short), error(login, R.id.editView_reg_password));
        assertEquals(login.getString(R.string.pass1_equals_not_pass2), error(login, R.id.editView_reg_password2));

        fillRegistration(login, "ohne.agb.l5@mail.example", "neu12345", "neu12345");
        login.findViewById(R.id.btn_register).performClick();
        // With valid fields but the terms unticked, only a toast is shown, and the earlier email
        // error is gone.
        assertEquals(login.getString(R.string.missing_agbandprivacy), ShadowToast.getTextOfLatestToast());
        assertEquals(null, error(login, R.id.editView_reg_email));
        // Gives any request time to arrive before checking that nothing was started and the server
        // has no such reader.
        idleFor(20);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(server("readerExists", "{\"email\":\"ohne.agb.l5@mail.example\"}").contains("\"response\":false"));
    }

    @Test
    public void secondRegistrationWithTheSameEmailGetsTheDuplicateMessage() throws Exception {
        // The email already exists, so the second registration must be refused by the server.
        addReader("doppelt.l5@mail.example", "zuerst12");
        LoginActivity login = start(null);
        login.findViewById(R.id.login_popup_reg_but).performClick();
        fillRegistration(login, "doppelt.l5@mail.example", "anders123", "anders123");
        ((CheckBox) login.findViewById(R.id.checkbock_reg_data_privacy)).setChecked(true);
        login.findViewById(R.id.btn_register).performClick();
        // The duplicate is known only from the reply; the same message is shown both on the field
        // and as a toast.
        waitFor(() -> error(login, R.id.editView_reg_email) != null);
        assertEquals(login.getString(R.string.user_duplicate), error(login, R.id.editView_reg_email));
        assertEquals(login.getString(R.string.user_duplicate), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void passwordResetForKnownAndUnknownEmail() throws Exception {
        addReader("vergesslich.l5@mail.example", "vergessen1");
        LoginActivity login = start(null);
        type(login, R.id.anmel_input_email, "vergesslich.l5@mail.example");
        // null resets the email already typed in the login form.
        resetPassword(login, null);
        waitFor(() -> login.getString(R.string.email_was_send).equals(ShadowToast.getTextOfLatestToast()));
        // A second reset for an address the server does not know, typed in the dialog.
        resetPassword(login, "niemand.l5@mail.example");
        waitFor(() -> login.getString(R.string.no_account_with_this_email).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void continueAsGuestThenRegisterLater() throws Exception {
        LoginActivity login = start(null);
        // Continuing as a guest shows the terms dialog first.
        login.findViewById(R.id.btn_no_register).performClick();
        confirmDialog(); // terms
        assertEquals(MainActivity.class.getName(), nextActivity(login).getComponent().getClassName());
        // The guest is stored as incomplete, with a generated email under the app's service
        // domain.
        assertTrue(prefs.getBoolean("INCOMPLETE_USER", false));
        String guestId = prefs.getString("ID", "");
        assertTrue(prefs.getString("EMAIL", "").endsWith(".incomplete@app-service.example"));

        // The logout intent reopens the login screen on the registration form for the same stored
        // guest.
        LoginActivity again = start(logoutIntent(LoginActivity.MODE.REGISTER));
        fillRegistration(again, "gast.spaeter.l5@mail.example", "spaeter1", "spaeter1");
        ((CheckBox) again.findViewById(R.id.checkbock_reg_data_privacy)).setChecked(true);
        again.findViewById(R.id.btn_register).performClick();
        // Now that the reader is a regular one, a data-protection dialog is shown.
        confirmDialog(); // data protection, now that the reader is a regular one
        assertEquals(MainActivity.class.getName(), nextActivity(again).getComponent().getClassName());
        // The guest's ID is kept, so the registration completes the existing reader rather than
        // creating a new one.
        assertEquals(guestId, prefs.getString("ID", ""));
        assertEquals("gast.spaeter.l5@mail.example", prefs.getString("EMAIL", ""));
        assertFalse(prefs.getBoolean("INCOMPLETE_USER", true));
    }

    @Test
    public void guestRefusedByTheServerIsToldAndCanTryAgain() throws Exception {
        LoginActivity login = start(null);
        // Every call now gets status 500, so the guest request is refused.
        HttpServer failing = stopServer(500);
        try {
            login.findViewById(R.id.btn_no_register).performClick();
            confirmDialog(); // terms
            // The toast is expected to name the status code.
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("500"));
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            // Restarted in finally, so a failed assertion does not leave the port to the
            // status-only server.
            restartServer(failing);
        }
        // The terms were accepted once, so the second click goes straight to MainActivity with no
        // dialog.
        login.findViewById(R.id.btn_no_register).performClick(); // the terms stay accepted
        assertEquals(MainActivity.class.getName(), nextActivity(login).getComponent().getClassName());
    }

    @Test
    public void guestRegisteringWhileTheServerRefusesIsTold() throws Exception {
        LoginActivity login = start(null);
        login.findViewById(R.id.btn_no_register).performClick();
        confirmDialog(); // terms
        // Consumes the first start, so the check at the end sees only what the registration would
        // start.
        nextActivity(login);
        LoginActivity again = start(logoutIntent(LoginActivity.MODE.REGISTER));
        fillRegistration(again, "gast.fehler.l5@mail.example", "spaeter1", "spaeter1");
        ((CheckBox) again.findViewById(R.id.checkbock_reg_data_privacy)).setChecked(true);
        HttpServer failing = stopServer(500);
        try {
            again.findViewById(R.id.btn_register).performClick();
            // A 500 on registration is shown as the generic unknown_error toast, and nothing is
            // started.
            waitFor(() -> again.getString(R.string.unknown_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            restartServer(failing);
        }
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void facebookRegistersANewReaderThenSignsInTheKnownOne() throws Exception {
        // The Facebook identity for this test, given as JSON; tearDown clears it.
        System.setProperty("facebook.identity",
                "{\"id\":\"7701\",\"name\":\"Fritz Buch\",\"email\":\"fritz.fb.l5@mail.example\",\"gender\":\"male\"}");
        LoginActivity login = start(null);
        login.findViewById(R.id.login_facebook).performClick();
        // A dialog asks for what the identity lacks, birthday and consent, before registering.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog fb = ShadowDialog.getLatestDialog();
        // Month 0 is January, so the server keeps "1985-1-2"; the identity's male gender is kept
        // as "m".
        pickDate(fb.findViewById(R.id.facebook_dialog_birthday), 1985, 0, 2);
        ((CheckBox) fb.findViewById(R.id.facebook_dialog_checkbox)).setChecked(true);
        fb.findViewById(R.id.dialogButtonOK).performClick();
        confirmDialog();
        assertEquals(MainActivity.class.getName(), nextActivity(login).getComponent().getClassName());
        assertEquals("fritz.fb.l5@mail.example", prefs.getString("EMAIL", ""));
        // The stored password is the one generateFbPw derives from the Facebook id and the email,
        // not one the user typed.
        assertEquals(LoginActivity.generateFbPw("7701", "fritz.fb.l5@mail.example"), prefs.getString("PASSWORD", ""));
        assertTrue(prefs.getBoolean("FACEBOOK", false));
        String reader = server("readerGetByIdAndEmail", "{\"id_reader\":\"" + prefs.getString("ID", "")
                + "\",\"email\":\"fritz.fb.l5@mail.example\"}");
        assertTrue(reader, reader.contains("\"date_of_birth\":\"1985-1-2\"") && reader.contains("\"sex\":\"m\""));

        // Forgets the stored reader, so the second start has to find it again through Facebook.
        prefs.edit().remove("ID").remove("EMAIL").remove("PASSWORD").commit();
        LoginActivity again = start(null);
        // The known Facebook reader signs in with no dialog and no confirmation.
        again.findViewById(R.id.login_facebook_reg).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity(again).getComponent().getClassName());
        assertEquals("fritz.fb.l5@mail.example", prefs.getString("EMAIL", ""));
    }

    @Test
    public void facebookEmailRegisteredWithoutFacebookIsTold() throws Exception {
        // The email already belongs to a reader registered without Facebook.
        addReader("erna.ohnefb.l5@mail.example", "eigenes1");
        System.setProperty("facebook.identity",
                "{\"id\":\"7702\",\"name\":\"Erna Buch\",\"email\":\"erna.ohnefb.l5@mail.example\"}");
        LoginActivity login = start(null);
        login.findViewById(R.id.login_facebook).performClick();
        // The Facebook sign-in is refused with a toast, and no ID is stored.
        waitFor(() -> login.getString(R.string.email_was_used_for_registration_without_facebook).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", prefs.getString("ID", ""));
    }

    @Test
    public void storedCredentialsSignInAtStart() throws Exception {
        // Stored credentials make the screen sign in on its own at start.
        prefs.edit().putString("ID", "3").putString("EMAIL", "super.user@mail.example").putString("PASSWORD", "super123").commit();
        LoginActivity login = start(null);
        confirmDialog();
        assertEquals(MainActivity.class.getName(), nextActivity(login).getComponent().getClassName());
        // These stored credentials sign in with SUPER_MODE.
        assertEquals(MyApplication.LoginMode.SUPER_MODE, MyApplication.getLoginMode());
    }

    @Test
    public void storedPasswordRefusedAtStartShowsTheFormWithItsErrors() throws Exception {
        // The server holds a different password from the one stored next.
        addReader("geaendert.l5@mail.example", "neues123"); // the server now holds another password than the one stored
        prefs.edit().putString("ID", "9").putString("EMAIL", "geaendert.l5@mail.example").putString("PASSWORD", "altes123").commit();
        LoginActivity login = start(null);
        EditText password = login.findViewById(R.id.anmel_input_passwort);
        // The automatic sign-in fails, and the form shows the same errors as a wrong manual entry.
        waitFor(() -> login.getString(R.string.wrong_password).equals(String.valueOf(password.getError())));
        assertEquals(login.getString(R.string.wrong_email), error(login, R.id.anmel_input_email));
        assertEquals(View.GONE, login.findViewById(R.id.splashscreenid).getVisibility());

        // Typing the server's password signs in, and the stored password is updated to it.
        password.setText("neues123");
        login.findViewById(R.id.button_login).performClick();
        confirmDialog();
        assertEquals(MainActivity.class.getName(), nextActivity(login).getComponent().getClassName());
        assertEquals("neues123", prefs.getString("PASSWORD", ""));
    }

    @Test
    public void serverDownAtTheAutomaticSignInShowsTheFormForAnotherTry() throws Exception {
        prefs.edit().putString("ID", "3").putString("EMAIL", "super.user@mail.example").putString("PASSWORD", "super123").commit();
        String failed = RuntimeEnvironment.getApplication().getString(R.string.unknown_error);
        // Status 0 leaves the port empty, so requests fail to connect instead of getting a status.
        stopServer(0);
        LoginActivity login;
        try {
            // Declared outside the try so the form can be used after the server is back.
            login = start(null); // its IP request fails
            waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            restartServer(null);
        }
        // With the server restarted, the form's button has to complete the sign-in.
        signInAgainFromTheForm(login);
    }

    @Test
    public void signInFailingAfterTheKeyAtTheAutomaticSignInShowsTheFormForAnotherTry() throws Exception {
        prefs.edit().putString("ID", "3").putString("EMAIL", "super.user@mail.example").putString("PASSWORD", "super123").commit();
        // Sessions the server holds before the start; a new one shows the key request was
        // answered.
        int sessions = TestHost.server.state().getAsJsonObject("sessions").entrySet().size();
        LoginActivity login = start(null);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 2000 && prefs.getString("IP", "").isEmpty(); i++) { // task by task, up to the one that asks for the key
            // Steps one main-thread task at a time, so the key's reply is not handled before the
            // server is stopped; when idle, a short sleep lets background work post.
            if (main.isIdle()) Thread.sleep(5); else main.runOneTask();
        }
        // Polls the server's own state up to 200 times at 50 ms each, about 10 seconds, for the
        // new session.
        for (int i = 0; i < 200 && TestHost.server.state().getAsJsonObject("sessions").entrySet().size() == sessions; i++) {
            Thread.sleep(50); // the key is answered; its reply waits on the main thread
        }
        // The key's reply is still queued; stopping now makes the following sign-in request fail.
        stopServer(0);
        try {
            waitFor(() -> login.getString(R.string.unknown_error).equals(ShadowToast.getTextOfLatestToast())); // the sign-in request fails
        } finally {
            restartServer(null);
        }
        signInAgainFromTheForm(login);
    }

    /** After a failed automatic sign-in: no splash, the form filled with the stored credentials, and its button signs in. */
    private static void signInAgainFromTheForm(LoginActivity login) throws Exception {
        // Shared by both automatic sign-in failures: the splash is gone and the stored email is in
        // the form.
        assertEquals(View.GONE, login.findViewById(R.id.splashscreenid).getVisibility());
        assertEquals("super.user@mail.example", ((EditText) login.findViewById(R.id.anmel_input_email)).getText().toString());
        login.findViewById(R.id.button_login).performClick();
        confirmDialog();
        assertEquals(MainActivity.class.getName(), nextActivity(login).getComponent().getClassName());
    }

    @Test
    public void firstRunShowsTheTutorial() {
        // On a first run the tutorial is started and the flag is set back to false.
        prefs.edit().putBoolean("firstrun", true).commit();
        LoginActivity login = start(null);
        // Read directly without waiting, so the tutorial must be started while the activity
        // starts.
        assertEquals(TutorialActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs.getBoolean("firstrun", true));
    }

    @Test
    public void logoutReopensTheLoginScreenInTheModeAsked() throws Exception {
        // A logout in LOGIN mode opens the panel on the sign-in form.
        LoginActivity login = start(logoutIntent(LoginActivity.MODE.LOGIN));
        // The panel's slide is stepped to its end before its state is read.
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, settledPanel(login));
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_popup_anm_body).getVisibility());
        assertEquals(View.INVISIBLE, login.findViewById(R.id.login_popup_reg_body).getVisibility());

        // stored credentials: the register tab opens without signing in
        prefs.edit().putString("ID", "2").putString("EMAIL", "stored.l5@mail.example").putString("PASSWORD", "gespeichert1").commit();
        LoginActivity register = start(logoutIntent(LoginActivity.MODE.REGISTER));
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, settledPanel(register));
        assertEquals(View.VISIBLE, register.findViewById(R.id.login_popup_reg_body).getVisibility());
        assertEquals(View.INVISIBLE, register.findViewById(R.id.login_popup_anm_body).getVisibility());
        // Gives an automatic sign-in time to happen before asserting that nothing was started.
        idleFor(20);
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    // ------------------------------------------------------------------------------- helpers

    private LoginActivity start(Intent intent) {
        // Without an intent the activity starts as the launcher would; with one, as a logout
        // reopens it.
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        }
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Runs the tasks posted during startup before the test looks at the screen.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The panel's state once its slide has run (Robolectric draws no frames, so they are stepped here as drawing would). */
    private static SlidingUpPanelLayout.PanelState settledPanel(Activity activity) {
        SlidingUpPanelLayout panel = activity.findViewById(R.id.sliding_layout);
        // 60 frames of 16 ms, about one second of looper time; computeScroll moves the panel one
        // step per frame.
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            panel.computeScroll();
        }
        return panel.getPanelState();
    }

    private static Intent logoutIntent(LoginActivity.MODE mode) {
        // A plain activity calls startwithLogout, which is expected to finish it and start the
        // login screen with FLAG_ACTIVITY_CLEAR_TASK.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LoginActivity.startwithLogout(from, mode);
        assertTrue(from.isFinishing());
        // The intent it started is returned and used to build the LoginActivity under test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        return intent;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Fills all five registration fields, with a fixed first and last name.
     */
    private static void fillRegistration(Activity activity, String email, String password, String repeat) {
        type(activity, R.id.editView_reg_firstname, "Lena");
        type(activity, R.id.editView_reg_lastname, "Neu");
        type(activity, R.id.editView_reg_email, email);
        type(activity, R.id.editView_reg_password, password);
        type(activity, R.id.editView_reg_password2, repeat);
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        // null when the field has no error, so tests can assert that an error is gone.
        return error == null ? null : error.toString();
    }

    /** Opens the date picker by its view and sets the date there (month from 0). */
    private static void pickDate(View trigger, int year, int month, int day) {
        trigger.performClick();
        ShadowLooper.idleMainLooper();
        // The latest dialog must be the date picker that the click opened.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the picker's button posted, so the field shows the date.
        ShadowLooper.idleMainLooper();
    }

    /** The "password forgotten" text, then the dialog's button, with the email given (null: as filled in). */
    private static void resetPassword(LoginActivity activity, String email) {
        // The reset text is found by its string under the login body, since the lookup goes by
        // text rather than by id; if nothing matches, the click throws.
        TextView forgotten = find(activity.findViewById(R.id.login_popup_anm_body), activity.getString(R.string.password_forgotten));
        forgotten.performClick();
        ShadowLooper.idleMainLooper();
        // The reset dialog opened by the click, from the support library.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (email != null) {
            ((EditText) dialog.findViewById(R.id.email_to_reset)).setText(email);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static TextView find(View view, String text) {
        // Depth-first; the first TextView whose text has the same characters wins, and null means
        // none was found.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for the terms or data-protection dialog and accepts it. */
    private static void confirmDialog() throws InterruptedException {
        // Only a showing support AlertDialog counts; a DatePickerDialog does not qualify, because
        // it is not of that type.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static Intent nextActivity(Activity activity) throws InterruptedException {
        // peek leaves the intent in the queue while waiting; get then takes it, so each started
        // activity is returned once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void addReader(String email, String password) throws Exception {
        assertTrue(server("readerAdd", "{\"firstname\":\"" + email.substring(0, 1).toUpperCase() + email.substring(1, email.indexOf('.'))
                + "\",\"email\":\"" + email + "\",\"password\":\"" + password + "\"}").contains("\"response\":true"));
    }

    /** A plain call of the replacement server (to set up readers and read back what it keeps). */
    private static String server(String f, String json) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST, with the function name and the
        // URL-encoded JSON as form fields.
        HttpURLConnection c = (HttpURLConnection) new URL(BuildConfig.SERVER_ADRESS + "json_main.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("f=" + f + "&json=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The whole reply body is read as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Stops the replacement server; with a status other than 0, a stand-in on its port answers every call with it. */
    private static HttpServer stopServer(int status) throws Exception {
        // The shared instance is stopped; callers must call restartServer, normally in finally.
        TestHost.server.stop();
        if (status == 0) {
            return null;
        }
        // Bound to loopback on the server's port; a length of -1 sends the status with no body.
        HttpServer standIn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port()), 0);
        standIn.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        standIn.start();
        return standIn;
    }

    /** Starts the replacement server again on its port (its data read afresh). */
    private static void restartServer(HttpServer standIn) throws Exception {
        if (standIn != null) {
            // Stopped with no delay, so the port is free for the restart.
            standIn.stop(0);
        }
        // TestHost.server is replaced, so later state() calls read the new instance.
        TestHost.server = BackendServer.start(port());
    }

    private static int port() throws Exception {
        // The port comes from the same SERVER_ADRESS setting the app uses.
        return new URL(BuildConfig.SERVER_ADRESS).getPort();
    }

    private static void idleFor(int rounds) throws InterruptedException {
        // Each round runs the posted tasks and then sleeps 50 ms, so 20 rounds give replies about
        // a second to arrive.
        for (int i = 0; i < rounds; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 seconds, stopping as soon as the condition holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One more idle runs what the last change posted, before the final check fails with "timed
        // out".
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
