/*
 * A DialogFragment that shows a DatePickerDialog preset to a date passed in as three strings.
 * newInstance stores the strings in the fragment arguments, onCreate copies them into fields, and
 * onCreateDialog parses them. The date-set listener is a plain field that must be set through
 * setOndateSet before the dialog is created.
 */
package de.selvavex.app.helper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class DatePickerHelper extends DialogFragment {

    String dobYear;
    String dobMonth;
    String dobDay;
    DatePickerDialog.OnDateSetListener ondateSet;

    /**
     * Each value must be a decimal integer string, with the month one-based. For example, "1990",
     * "5", "17" presets May 17, 1990.
     */
    public static DatePickerHelper newInstance(String dobYear, String dobMonth, String dobDay) {

        DatePickerHelper myFragment = new DatePickerHelper();
        Bundle args = new Bundle();
        args.putString("dob_year", dobYear);
        args.putString("dob_month", dobMonth);
        args.putString("dob_day", dobDay);
        myFragment.setArguments(args);

        return myFragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing argument leaves its field null. Integer.parseInt then throws
        // NumberFormatException in onCreateDialog.
        if (getArguments().getString("dob_year") != null) {
            dobYear = getArguments().getString("dob_year");
        }
        if (getArguments().getString("dob_month") != null) {
            dobMonth = getArguments().getString("dob_month");
        }
        if (getArguments().getString("dob_day") != null) {
            dobDay = getArguments().getString("dob_day");
        }

    }

    /**
     * With a null listener the picker still works, but the chosen date is reported to no one.
     */
    public void setOndateSet(DatePickerDialog.OnDateSetListener ondateSet) {

        this.ondateSet = ondateSet;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // DatePickerDialog expects a zero-based month
        final int year = Integer.parseInt(dobYear);
        // For example, a stored "5" becomes 4, which the picker displays as May.
        final int month = Integer.parseInt(dobMonth) - 1;
        final int day = Integer.parseInt(dobDay);
        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), ondateSet, year, month, day);
    }

}
