/*
 * Robolectric tests of the account screen against the server. Each test creates its own reader,
 * signs in through the shared helpers and opens the account entry from the drawer. The tests cover
 * filling the profile from server data, editing and saving fields that are then read back from the
 * server, the sex toggle and the birth date picker, and the switches stored in shared preferences.
 * They also cover clearing the storage, logout, and the registration offer for a guest. The after
 * method closes the main screen, so every test begins with its own sign-in.
 */
package de.selvavex.app.usecases.account;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import de.selvavex.app.R;
import de.selvavex.app._app.AppConstants;
import de.selvavex.app.activities.LoginActivity;
import de.selvavex.app.activities.MainActivity;
import de.selvavex.app.controller.DataManager;
import de.selvavex.app.controller.ImageManager;
import de.selvavex.app.model.Account;

import static de.selvavex.app.usecases.DrawerScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** My account (issue 7, job 3), from the drawer after a sign-in, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

    /**
     * Set in each test by signIn, because the tests sign in different readers.
     */
    private MainActivity main;

    @After
    public void tearDown() throws Exception {
        endApp();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The preferences file from which the tests read the reader ID and the two switch states.
     */
    private SharedPreferences prefs() {
        return main.getSharedPreferences("de.norlevex.selvavex", Context.MODE_PRIVATE);
    }

    /**
     * The profile arrives from a request answered on a background thread, so the email row is
     * polled with await (up to 400 rounds with a 50 ms pause each) until it shows this reader's
     * email.
     */
    private void openAccount(String email) {
        main = signIn(email);
        open(main, AppConstants.MENUITEM_MYACCOUNT);
        assertTrue("profile shown", await(() -> email.equals(text(R.id.accountrow_text_email))));
    }

    /**
     * The picker is taken as the latest dialog after the birth-date row is tapped.
     */
    private DatePickerDialog birthDatePicker() {
        click(main, R.id.accountrow_text_dob);
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The sex state is read from the row's tag: "w", "m", or "" when none is set.
     */
    private Object sex() {
        return main.findViewById(R.id.accountrow_text_sex).getTag();
    }

    @Test
    public void profileIsShownEditedAndSaved() throws Exception {
        // The extra JSON starts with a comma because newReader appends it right after the password
        // field.
        String email = newReader("Berta", ",\"sex\":\"w\",\"date_of_birth\":\"1985-06-15\",\"address_city\":\"Graz\"");
        openAccount(email);
        assertEquals("Berta", text(R.id.accountrow_text_firstname));
        // The server's date 1985-06-15 is shown as day, month and year with leading zeros.
        assertEquals("15.06.1985", text(R.id.accountrow_text_dob));
        assertEquals("Graz", text(R.id.accountrow_text_city));
        assertEquals("w", sex());

        ((EditText) main.findViewById(R.id.accountrow_text_firstname)).setText(" Bertha ");
        ((EditText) main.findViewById(R.id.accountrow_text_city)).setText("Linz");
        // One tap turns "w" into "m"; the server check at the end expects "m".
        click(main, R.id.accountrow_text_sex);
        DatePickerDialog picker = birthDatePicker();
        // DatePicker months count from zero, so June is 5.
        assertArrayEquals(new int[]{1985, 5, 15}, new int[]{picker.getDatePicker().getYear(), picker.getDatePicker().getMonth(), picker.getDatePicker().getDayOfMonth()});
        // Month 2 is March; right after choosing, the row shows 5.3.1991 without padding, and
        // after saving it shows 05.03.1991.
        picker.updateDate(1991, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("5.3.1991", text(R.id.accountrow_text_dob));

        assertNotNull(shadowOf(main).getOptionsMenu().findItem(R.id.account_menu_save));
        // Resetting first keeps an older toast from satisfying the await.
        ShadowToast.reset();
        shadowOf(main).clickMenuItem(R.id.account_menu_save);
        assertTrue(await(() -> main.getString(R.string.data_refreshed).equals(ShadowToast.getTextOfLatestToast())));
        // The spaces around the first name are trimmed when saving.
        assertEquals("Bertha", text(R.id.accountrow_text_firstname));
        assertEquals("05.03.1991", text(R.id.accountrow_text_dob));
        // The reader is fetched from the server by its stored ID and email, to prove the save
        // reached the server: city, sex and ISO birth date included.
        String kept = server("readerGetByIdAndEmail", "{\"id_reader\":\"" + prefs().getString("ID", "") + "\",\"email\":\"" + email + "\"}");
        assertTrue(kept, kept.contains("\"firstname\":\"Bertha\"") && kept.contains("\"address_city\":\"Linz\"")
                && kept.contains("\"sex\":\"m\"") && kept.contains("\"date_of_birth\":\"1991-03-05\""));
    }

    @Test
    public void profileWithoutBirthDateSexOrZip() throws Exception {
        // A zip of "0" is sent and is expected to show as an empty field.
        openAccount(newReader("Dora", ",\"address_zip\":\"0\""));
        assertEquals("", text(R.id.accountrow_text_dob));
        assertEquals("", text(R.id.accountrow_text_zip));
        // no sex yet: neutral, then w, m, w
        assertEquals("", sex());
        click(main, R.id.accountrow_text_sex);
        assertEquals("w", sex());
        click(main, R.id.accountrow_text_sex);
        click(main, R.id.accountrow_text_sex);
        assertEquals("w", sex());
        // no birth date: the picker starts at 1.1.1970 and ends 12 years ago
        DatePickerDialog picker = birthDatePicker();
        assertArrayEquals(new int[]{1970, 0, 1}, new int[]{picker.getDatePicker().getYear(), picker.getDatePicker().getMonth(), picker.getDatePicker().getDayOfMonth()});
        // getMaxDate gives milliseconds, so a Calendar converts them and only the year is
        // compared.
        Calendar latest = Calendar.getInstance();
        latest.setTimeInMillis(picker.getDatePicker().getMaxDate());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 12, latest.get(Calendar.YEAR));
    }

    @Test
    public void switchesAndClearingTheStorage() throws Exception {
        String email = newReader("Emma", "");
        main = signIn(email);
        // A 2 KB file is written under the storage path before the account screen opens, so the
        // storage row shows a size above 0 MB.
        File page = new File(ImageManager.INSTANCE.getStoragePath(), "2/1/101/page.jpg");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), new byte[2048]);
        open(main, AppConstants.MENUITEM_MYACCOUNT);
        assertTrue(await(() -> email.equals(text(R.id.accountrow_text_email))));

        CompoundButton push = main.findViewById(R.id.accountrow_switch_push), mouse = main.findViewById(R.id.accountrow_switch_mouse);
        // Defaults for a new reader: notifications on, pointer support off.
        assertTrue(push.isChecked() && !mouse.isChecked());
        push.performClick();
        mouse.performClick();
        // Each switch click is stored at once, without the save item. The fallback defaults are
        // the opposite of the expected values, so a missing key fails.
        assertFalse(prefs().getBoolean("SHOWNOTIFICATIONS", true));
        assertTrue(prefs().getBoolean("DEVICE_POINTER_SUPPORT", false));

        assertNotEquals("0 MB", text(R.id.accountrow_info_storage));
        // Clearing deletes the files, shows a toast and updates the size row to "0 MB".
        click(main, R.id.accountrow_clear_storage);
        assertEquals(main.getString(R.string.data_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals("0 MB", text(R.id.accountrow_info_storage));
        assertFalse(page.exists());

        // mouse operation on: the categories screen shows its scroll buttons
        open(main, AppConstants.MENUITEM_CATEGORIES);
        assertTrue(main.findViewById(R.id.scrollTop).isShown() && main.findViewById(R.id.scrollBottom).isShown());
    }

    @Test
    public void logoutReturnsToTheLoginScreen() throws Exception {
        String email = newReader("Frida", "");
        openAccount(email);
        click(main, R.id.logout_button);
        Intent next = started(main, LoginActivity.class);
        // Logout starts the login screen in mode NONE and finishes the main screen.
        assertEquals(LoginActivity.MODE.NONE, next.getSerializableExtra(LoginActivity.EXTRA_MODE));
        assertTrue(main.isFinishing());
        // The fallback "x" makes a missing key fail; logout must store an empty ID.
        assertEquals("", prefs().getString("ID", "x"));
        // no automatic sign-in: the login form shows, with the last email
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        idle();
        // The new login screen must not start the main screen again on its own.
        assertNull(started(login, MainActivity.class));
        assertEquals(email, ((EditText) login.findViewById(R.id.anmel_input_email)).getText().toString());
    }

    @Test
    public void guestIsOfferedTheRegistration() {
        main = signInAsGuest();
        open(main, AppConstants.MENUITEM_MYACCOUNT);
        // For a guest, no profile row is inflated; a dialog offers registration instead.
        assertNull(main.findViewById(R.id.accountrow_text_email));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.signUp), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = started(main, LoginActivity.class);
        assertEquals(LoginActivity.MODE.REGISTER, next.getSerializableExtra(LoginActivity.EXTRA_MODE));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        idle();
        assertTrue(login.findViewById(R.id.login_popup_reg_body).isShown());
    }

    @Test
    public void profileWhoseSexWasNeverSetShowsTheNeutralIcon() throws Exception {
        openAccount(newReader("Greta", ""));
        Account account = DataManager.INSTANCE.getAccount();
        // Calling onAccountChanged directly with this account exercises the null-sex path without
        // a server round trip.
        account.setSex(null); // as the server sends it before the reader chose one
        ((AccountFragment) main.getSupportFragmentManager().findFragmentByTag(AppConstants.MENUITEM_MYACCOUNT)).onAccountChanged(account);
        // A null sex gives the empty tag, while the other fields are still filled.
        assertEquals("", sex());
        assertEquals("Greta", text(R.id.accountrow_text_firstname));
    }
}
