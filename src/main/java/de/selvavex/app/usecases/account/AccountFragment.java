/*
 * Shows the signed-in user's profile and app settings, and lets the user edit and save them.
 * onAttach keeps the host activity as the MainInterface and registers with DataManager for account
 * changes; onCreate opens the shared preferences through that activity; onCreateView then either
 * hides the form for an incomplete user or binds the fields, wires their handlers and fills them
 * via setInfos. Birth dates arrive as yyyy-MM-dd, are shown as dd.MM.yyyy, and are kept as
 * separate year, month and day strings for the date picker. The save menu item copies the form
 * back into the Account and passes it to MainActivity; onDetach removes the DataManager
 * registration.
 */
package de.selvavex.app.usecases.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import de.selvavex.app.BuildConfig;
import de.selvavex.app.R;
import de.selvavex.app._app.AppConstants;
import de.selvavex.app._app.MyApplication;
import de.selvavex.app.activities.LoginActivity;
import de.selvavex.app.activities.MainActivity;
import de.selvavex.app.controller.DataManager;
import de.selvavex.app.controller.ImageManager;
import de.selvavex.app.fragments.MainFragment;
import de.selvavex.app.interfaces.MainInterface;
import de.selvavex.app.model.Account;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import timber.log.Timber;

/**
 * Fragment to edit the current user data.
 */
public class AccountFragment extends Fragment implements MainFragment, DataManager.onAccountChangedListener {
    /**
     * Public so that AccountFragment_ViewBinding can assign it; in the complete-user branch of
     * onCreateView, findViewById assigns the same id to it again.
     */
    public Button buttonLogout;
    public TextView noMyAccountExplanation;
    /**
     * Id of the account last shown by setInfos; it is sent together with the account when saving.
     */
    public String uId;
    private SharedPreferences mPrefs;
    private EditText firstName;
    private EditText lastName;
    private EditText hNr;
    private EditText city;
    private EditText zip;
    private EditText street;
    private EditText phone;
    private TextView eMail;
    private TextView dob;
    private ImageButton sex;
    private ImageView storageClear;
    private TextView storageSize;
    private SwitchCompat pushNotifications;
    private SwitchCompat mouseOperations;
    private MainInterface mListener;
    private Activity myContext;
    /**
     * The Account object that sendUserUpdate writes the form into; it stays null until setInfos
     * receives a non-null account, and until then saving does nothing.
     */
    private Account account;

    /**
     * The v-prefixed fields hold the values copied from the last account given to setInfos; setSex
     * also updates vsex.
     */
    private String vfirstName;
    private String vlastName;
    private String vhNr;
    private String vcity;
    private String vzip;
    private String veMail;
    /**
     * Birth date parts as strings, with the month 1-based, filled by splitDob and passed to
     * DatePickerFragment to preset the picker.
     */
    public String dob_year;
    public String dob_month;
    public String dob_day;
    private String vdob;
    private String vsex;
    private String vphone;
    private String vstreet;

    /**
     * DataManager calls this while the fragment is registered: it refreshes the views from the new
     * account and shows a toast.
     */
    @Override
    public void onAccountChanged(Account account) {
        setInfos(account);
        Toast.makeText(getActivity(), R.string.data_refreshed, Toast.LENGTH_SHORT).show();
    }



    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment AccountFragment.
     */

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    /**
     * Scales bytes into the largest 1024-based unit. Zero or a negative size returns "0 MB"
     * directly, which also avoids log10 of zero.
     */
    public static String readableFileSize(long size) {
        // TODO: Labels in Ressource verschieben
        if (size <= 0) return "0 MB";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // Computes floor(log base 1024 of size). For 1536 bytes, log10(1536)/log10(1024) ≈ 1.06,
        // so the value is 1 and 1536/1024 formats as "1.5 kB" (the decimal separator follows the
        // default locale). For 500 bytes it is 0, which gives "500 B".
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mListener is set in onAttach, which the framework calls before onCreate. This is the
        // same preferences file that ReloginManager reads EMAIL and PASSWORD from.
        mPrefs = ((Activity) mListener).getSharedPreferences("de.norlevex.selvavex", Context.MODE_PRIVATE);


    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("AccountFragment onResume");

    } // onResume()

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement MainInterface fails the cast, and the exception is
        // rethrown with the activity's name in its message.
        try {
            myContext = activity;
            mListener = (MainInterface) activity;
            // Registers this fragment so that account updates reach onAccountChanged; onDetach
            // sets the registration back to null.
            DataManager.INSTANCE.setOnAccountChangedListener(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();

        DataManager.INSTANCE.setOnAccountChangedListener(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_account, null);

        // Fills buttonLogout and noMyAccountExplanation through AccountFragment_ViewBinding before
        // either branch below uses them.
        ButterKnife.bind(this, rootView);

        // For an incomplete user only the logout button and the explanation stay in use. The form
        // fields remain null and setHasOptionsMenu is not called, so no save menu appears.
        if (mPrefs.getBoolean("INCOMPLETE_USER", false)) {

            View gridLayout = rootView.findViewById(R.id.grid_layout);
            gridLayout.setVisibility(View.GONE);

            // The build flag picks the button's role: it either closes the app's whole task or
            // sends the user to registration.
            if(BuildConfig.AUTO_INCOMPLETE_LOGIN) {
                noMyAccountExplanation.setVisibility(View.VISIBLE);
                buttonLogout.setText(R.string.my_account_close_app);
                buttonLogout.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finishAffinity();
                    }
                });
            } else {
                buttonLogout.setText("Zur Registrierung");
                buttonLogout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                buttonLogout.setOnClickListener(v -> mListener.requestLogout(LoginActivity.MODE.REGISTER));
            }

        } else {

            // bind form fields
            firstName = rootView.findViewById(R.id.accountrow_text_firstname);
            lastName = rootView.findViewById(R.id.accountrow_text_lastname);
            eMail = rootView.findViewById(R.id.accountrow_text_email);
            phone = rootView.findViewById(R.id.accountrow_text_phone);
            sex = rootView.findViewById(R.id.accountrow_text_sex);
            dob = rootView.findViewById(R.id.accountrow_text_dob);
            street = rootView.findViewById(R.id.accountrow_text_address);
            hNr = rootView.findViewById(R.id.accountrow_text_hnr);
            zip = rootView.findViewById(R.id.accountrow_text_zip);
            city = rootView.findViewById(R.id.accountrow_text_city);
            buttonLogout = rootView.findViewById(R.id.logout_button);
            storageSize = rootView.findViewById(R.id.accountrow_info_storage);
            storageClear = rootView.findViewById(R.id.accountrow_clear_storage);
            pushNotifications = rootView.findViewById(R.id.accountrow_switch_push);
            mouseOperations = rootView.findViewById(R.id.accountrow_switch_mouse);

            // Button Logout
            buttonLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Plain logout: MODE.NONE asks the host not to open the register screen.
                    mListener.requestLogout(LoginActivity.MODE.NONE);
                }
            });

            // DOB Button
            dob.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Presets the picker with the current date parts; null or non-numeric parts
                    // make the picker fall back to 1 Jan 1970.
                    DatePickerFragment picker = DatePickerFragment.newInstance(dob_year, dob_month, dob_day);
                    picker.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {

                            // The picker's month is 0-based. For day 5, month 2 and year 1990 the
                            // text is "5.3.1990", with no zero padding; splitDob with "." then
                            // stores day "5", month "3" and year "1990" so the picker reopens on
                            // that date.
                            String dob = (day + "." + (month + 1) + "." + year);
                            getDob().setText(dob);
                            splitDob(dob, ".");
                        }
                    });
                    picker.show(myContext.getFragmentManager(), "datePicker");
                }
            });

            // Speichermanagement
            storageClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the cached files, then measures the folder again; success is
                    // reported only if less than 1 byte remains. The size label is refreshed in
                    // both cases.
                    ImageManager.INSTANCE.deleteFiles(ImageManager.INSTANCE.getStoragePath());
                    if (ImageManager.getFileSize(ImageManager.INSTANCE.getStoragePath()) < 1) {
                        Toast.makeText(getActivity(), R.string.data_deleted, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), R.string.data_could_not_be_deleted, Toast.LENGTH_SHORT).show();
                    }

                    storageSize.setText(readableFileSize(ImageManager.getFileSize(ImageManager.INSTANCE.getStoragePath())));
                }
            });

            // Geschlecht Button
            sex.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSex();
                    sex.getTag().equals(vsex);
                }
            });

            // Notifications default to on and pointer support to off; each switch writes its
            // preference at once with apply, without waiting for the save menu.
            pushNotifications.setChecked(mPrefs.getBoolean("SHOWNOTIFICATIONS", true));
            pushNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mPrefs.edit().putBoolean("SHOWNOTIFICATIONS", isChecked).apply();
                }
            });

            mouseOperations.setChecked(mPrefs.getBoolean("DEVICE_POINTER_SUPPORT", false));
            mouseOperations.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mPrefs.edit().putBoolean("DEVICE_POINTER_SUPPORT", isChecked).apply();
                }
            });




            // show the cursor once the first name field is tapped
            firstName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstName.setCursorVisible(true);
                }
            });

            // set Infos
            setInfos(DataManager.INSTANCE.getAccount());
            // Only the complete-user branch enables the options menu, so only this branch can
            // reach sendUserUpdate.
            setHasOptionsMenu(true);

        }
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
    }

    /**
     * Cycles the tag set by setSex: "" goes to "w", "w" goes to "m" and "m" goes back to "w", so
     * tapping never returns to the neutral "".
     */
    public void toggleSex() {
        if (sex.getTag().equals("")) {
            sex.setImageResource(R.drawable.ic_switch_women);
            sex.setTag("w");
        } else if (sex.getTag().equals("w")) {
            sex.setImageResource(R.drawable.ic_switch_men);
            sex.setTag("m");
        } else if (sex.getTag().equals("m")) {
            sex.setImageResource(R.drawable.ic_switch_women);
            sex.setTag("w");
        }
    }


    /**
     * A null account is ignored. Otherwise the values are always copied into the v-fields and the
     * account is stored, but the views are written only when the form was bound, that is, for a
     * complete user after onCreateView.
     */
    public void setInfos(Account account){

        if(account != null) {

            this.account = account;

            vfirstName = account.getFirstname();
            vlastName = account.getLastname();
            veMail = account.getEmail();
            vphone = account.getPhone();
            vsex = account.getSex();
            vdob = account.getDateOfBirth();
            vstreet = account.getAddressStreet();
            vhNr = account.getAddressHouseNr();

            // A null zip becomes "" so that the equals checks further down run on a string.
            if (account.getAddressZip() != null) {
                vzip = account.getAddressZip();
            } else {
                vzip = "";
            }

            vcity = account.getAddressCity();

            if (account != null && firstName != null) {

                // The server date form is yyyy-MM-dd, so splitting on "-" primes the picker, for
                // example "1990-03-05" gives year "1990", month "03" and day "05".
                if (account.getDateOfBirth() != null && account.getDateOfBirth().length() > 0) {
                    splitDob(account.getDateOfBirth(), "-");
                }

                uId = account.getId();
                firstName.setText(vfirstName);
                lastName.setText(vlastName);
                eMail.setText(veMail);
                phone.setText(vphone);
                setSex(vsex);
                dob.setText(formatDate(vdob));
                street.setText(vstreet);
                hNr.setText(vhNr);
                // The zip values "0" and "null" are shown as an empty field.
                if(vzip.equals("0") || vzip.equals("null")) {
                    zip.setText("");
                } else {
                    zip.setText(vzip);
                }
                // The storage size is measured again on every refresh.
                storageSize.setText(readableFileSize(ImageManager.getFileSize(ImageManager.INSTANCE.getStoragePath())));
                city.setText(vcity);
            } else {
                Timber.e("ReaderGetByIdAndEmail_Response_ == NULL");
            }

        }

    }

    /**
     * Anything but "w" or "m", null included, shows the neutral icon with tag "".
     */
    private void setSex(String sex) {
        vsex = sex;
        if ("w".equals(vsex)) {
            this.sex.setImageResource(R.drawable.ic_switch_women);
            this.sex.setTag("w");
        } else if ("m".equals(vsex)) {
            this.sex.setImageResource(R.drawable.ic_switch_men);
            this.sex.setTag("m");
        } else {
            this.sex.setImageResource(R.drawable.ic_switch_nothing);
            this.sex.setTag("");
        }
    }
    /**
     * The token order depends on the delimiter: "-" reads year-month-day and "." reads
     * day.month.year. Any other delimiter leaves the fields unchanged. Input with fewer than three
     * tokens makes nextToken throw NoSuchElementException.
     */
    public void splitDob(String s, String delimiter) {

        StringTokenizer st = new StringTokenizer(s, delimiter);

        if (delimiter.equalsIgnoreCase("-")) {
            dob_year = st.nextToken();
            dob_month = st.nextToken();
            dob_day = st.nextToken();
        }

        if (delimiter.equalsIgnoreCase(".")) {
            dob_day = st.nextToken();
            dob_month = st.nextToken();
            dob_year = st.nextToken();
        }
    }

    /**
     * Turns a yyyy-MM-dd date into display form, for example "1990-03-05" into "05.03.1990". A
     * null or empty input returns "".
     */
    public String formatDate(String postDate) {

        String date = "";

        if (postDate != null && postDate.length() > 0) {
            SimpleDateFormat readformat = new SimpleDateFormat("yyyy-MM-dd");
            Date d = null;
            try {
                d = readformat.parse(postDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            DateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
            date = dateFormat.format(d);
        } else {
            date = "";
        }

        return date;
    }

    /**
     * The reverse of formatDate, used when saving. "5.3.1990" parses despite the missing padding
     * and gives "1990-03-05"; input that cannot be parsed returns "".
     */
    public String formatDateToIso(String s) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        final SimpleDateFormat targetDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date date = dateFormat.parse(s);
            return targetDateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Writes the trimmed form values into the stored Account and hands it to MainActivity with
     * uId. The sex comes from the button tag, so it is "" when neutral, and the birth date is
     * converted to ISO form first.
     */
    public void sendUserUpdate() {


        if (account != null) {
            // Formular Inhalte in Account übernehmen
            account.setFirstname(String.valueOf(firstName.getText()).trim());


            account.setLastname(String.valueOf(lastName.getText()).trim());
            account.setEmail(String.valueOf(eMail.getText()).trim());
            account.setPhone(String.valueOf(phone.getText()).trim());
            account.setSex(String.valueOf(sex.getTag()).trim());
            account.setDateOfBirth(formatDateToIso(String.valueOf(dob.getText()).trim()));
            account.setAddressStreet(String.valueOf(street.getText()).trim());
            account.setAddressHouseNr(String.valueOf(hNr.getText()).trim());
            account.setAddressZip(String.valueOf(zip.getText()).trim());
            account.setAddressCity(String.valueOf(city.getText()).trim());

            ((MainActivity) getActivity()).Request_ReaderSetInformationAndAddress(uId, account);
        }
    }


    private void hideKeyboard() {
        ((MainActivity) getActivity()).hideSoftKeyboard();
    }


    public TextView getDob() {
        return dob;
    }

    /**
     * The date parts travel in the arguments bundle; the listener is kept only in a field set by
     * setOnDateSetListener.
     */
    public static class DatePickerFragment extends DialogFragment {

        DatePickerDialog.OnDateSetListener onDateSetListener;

        private String yearText;
        private String monthText;
        private String dayText;

        public static DatePickerFragment newInstance(String p_year, String p_month, String p_day) {
            DatePickerFragment f = new DatePickerFragment();

            Bundle args = new Bundle();

            args.putString("dob_year", p_year);
            args.putString("dob_month", p_month);
            args.putString("dob_day", p_day);

            f.setArguments(args);

            return f;
        }


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Missing arguments leave the text fields null; Integer.parseInt(null) then throws the
            // NumberFormatException that onCreateDialog catches.
            if (this.getArguments().getString("dob_year") != null) {
                yearText = this.getArguments().getString("dob_year");
            }

            if (this.getArguments().getString("dob_month") != null) {
                monthText = this.getArguments().getString("dob_month");
            }

            if (this.getArguments().getString("dob_day") != null) {
                dayText = this.getArguments().getString("dob_day");
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            int year, month, day;
            try {
                year = Integer.parseInt(yearText);
                // The stored month is 1-based and DatePickerDialog expects 0-based, so "03"
                // becomes 2.
                month = Integer.parseInt(monthText) - 1;
                day = Integer.parseInt(dayText);
            } catch (NumberFormatException e) {
                // If any part is missing or not numeric, all three parts fall back together to 1
                // Jan 1970.
                year = 1970;
                month = 0;
                day = 1;
            }

            // Create a new instance of DatePickerDialog and return it
            final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), onDateSetListener, year, month, day);

            // The latest date the picker allows is today minus 12 years.
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            c.add(Calendar.YEAR, -12);
            datePickerDialog.getDatePicker().setMaxDate(c.getTime().getTime());

            return datePickerDialog;
        }


        public void setOnDateSetListener(DatePickerDialog.OnDateSetListener dateSetListener) {
            onDateSetListener = dateSetListener;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The save menu is inflated only in NORMAL_MODE, so in other login modes the form cannot
        // be saved.
        if (MyApplication.getLoginMode() == MyApplication.LoginMode.NORMAL_MODE) {
            inflater.inflate(R.menu.save_menu, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Sends the update and then hides the soft keyboard; returning true marks the item as
            // handled.
            case R.id.account_menu_save:
                sendUserUpdate();
                hideKeyboard();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Asks the host to switch to the MENUITEM_BIBLIOTHEK entry and returns false.
     */
    @Override
    public boolean allowBackPressed() {
        mListener.onClickMenuItem(AppConstants.MENUITEM_BIBLIOTHEK);
        return false;
    }
}
