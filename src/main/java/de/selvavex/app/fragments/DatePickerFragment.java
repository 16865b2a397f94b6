/*
 * Shows a date picker dialog that opens on 1 January 1970 and will not allow any date later than
 * twelve years before today. The picked date goes to whatever listener was set through
 * setOnDateSetListener.
 */
package de.selvavex.app.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment {
    DatePickerDialog.OnDateSetListener onDateSetListener;

    public DatePickerFragment() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The listener is read only here, when the dialog is built, so it must be set before the
        // dialog is shown. Month 0 is January, as in Calendar.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), onDateSetListener, 1970, 0, 1);
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.YEAR, -12);
        datePickerDialog.getDatePicker().setMaxDate(cal.getTime().getTime());
        return datePickerDialog;
    }

    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener onDateSetListener) {
        this.onDateSetListener = onDateSetListener;
    }
}
