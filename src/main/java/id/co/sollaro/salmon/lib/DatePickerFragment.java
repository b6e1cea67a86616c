/*
 * Opens a date picker dialog that starts at the date already typed in an EditText, or at today
 * when the field is blank. The chosen date is written back into the field as dd/MM/yyyy.
 */
package id.co.sollaro.salmon.lib;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    EditText editText;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment. Recreated so,
     * it has no field to fill and closes.
     */
    public DatePickerFragment() { }

    public DatePickerFragment(EditText editText){
        this.editText = editText;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int y,m,d;
        if (editText == null) { dismiss(); return super.onCreateDialog(savedInstanceState); }

        if (editText.getText().toString().trim().equalsIgnoreCase("")) {
            final Calendar c = Calendar.getInstance();
            y = c.get(Calendar.YEAR);
            m = c.get(Calendar.MONTH);
            d = c.get(Calendar.DAY_OF_MONTH);
        }else{
            // Text is expected as dd/MM/yyyy
            d = Integer.parseInt(editText.getText().toString().trim().substring(0,2));
            // The text is read at fixed positions: characters 0–1 are the day, 3–4 the month and
            // 6–9 the year. Text shorter than ten characters, or non-digits in those places,
            // throws. The picker wants a 0-based month, hence the minus one.
            m = Integer.parseInt(editText.getText().toString().trim().substring(3,5)) - 1;
            y = Integer.parseInt(editText.getText().toString().trim().substring(6,10));
        }

        return new DatePickerDialog(getActivity(),
                DatePickerDialog.THEME_HOLO_LIGHT, this, y, m, d);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker reports a 0-based month, so one is added back to match the format that is
        // parsed above.
        editText.setText(
                addZero(day)+"/"+addZero(month+1)+"/"+year
        );
    }

    /**
     * Pads a value to two digits: 7 becomes "07" and 12 stays "12".
     */
    private String addZero(int i) {
        if (i < 10) {
            return "0" + i;
        } else {
            return "" + i;
        }
    }
}
