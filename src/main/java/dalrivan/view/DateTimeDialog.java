/*
 * Shows a full-width dialog anchored to the bottom with three NumberPickers for year, month and
 * day, and reports the chosen date as strings through ResultCallBack. The constructor builds the
 * dialog and starts all three pickers at today. Year and month changes go through onValueChange,
 * which recomputes the last valid day. The ok button reads the three pickers, calls the callback
 * and dismisses. Callers construct the dialog and then call show.
 */
package dalrivan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;

import com.dalrivan.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年月日选择对话框，天数随所选年月变化
 */
public class DateTimeDialog implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    /**
     * The year picker reaches back this many years, so it spans 61 values ending at the current
     * year.
     */
    private static final int YEAR_SPAN = 60;

    private Dialog mDialog;
    private ResultCallBack mCallBack;
    private NumberPicker wvYear;
    private NumberPicker wvMonth;
    private NumberPicker wvDay;

    public interface ResultCallBack {
        void onSelected(String year, String month, String day);
    }

    /**
     * @param theme 对话框样式，0 为默认样式
     */
    public DateTimeDialog(Context context, ResultCallBack callBack, int theme) {
        mCallBack = callBack;
        mDialog = new Dialog(context, theme == 0 ? R.style.dialog_transform : theme);
        mDialog.setContentView(R.layout.dialog_date_time);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mDialog.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mDialog.findViewById(R.id.tv_ok).setOnClickListener(this);
        wvYear = (NumberPicker) mDialog.findViewById(R.id.wv_year);
        wvMonth = (NumberPicker) mDialog.findViewById(R.id.wv_month);
        wvDay = (NumberPicker) mDialog.findViewById(R.id.wv_day);

        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        wvYear.setMinValue(year - YEAR_SPAN);
        wvYear.setMaxValue(year);
        wvYear.setValue(year);
        wvYear.setWrapSelectorWheel(false);
        wvMonth.setMinValue(1);
        wvMonth.setMaxValue(12);
        // Calendar.MONTH counts from 0, so the +1 puts the current month into the picker's 1 to 12
        // range; for example 0 becomes 1.
        wvMonth.setValue(now.get(Calendar.MONTH) + 1);
        wvDay.setMinValue(1);
        wvDay.setMaxValue(now.getActualMaximum(Calendar.DAY_OF_MONTH));
        wvDay.setValue(now.get(Calendar.DAY_OF_MONTH));
        for (NumberPicker picker : new NumberPicker[]{wvYear, wvMonth, wvDay}) {
            // Blocking descendant focus keeps each picker's inner text field from taking focus, so
            // values are changed by scrolling instead of through the soft keyboard.
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
        wvYear.setOnValueChangedListener(this);
        wvMonth.setOnValueChangedListener(this);
    }

    public void show() {
        mDialog.show();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Day 1 is set explicitly after clear so the calendar lies inside the chosen month.
        // getActualMaximum then gives, for example, 29 for February of a leap year and 28
        // otherwise, and NumberPicker lowers a larger current day to the new maximum.
        calendar.set(wvYear.getValue(), wvMonth.getValue() - 1, 1);
        wvDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // Only the year is left unpadded; month and day are zero-padded to two digits, so
                // month 3 gives "03".
                mCallBack.onSelected(String.valueOf(wvYear.getValue()),
                        String.format(Locale.CHINA, "%02d", wvMonth.getValue()),
                        String.format(Locale.CHINA, "%02d", wvDay.getValue()));
                mDialog.dismiss();
                break;
            case R.id.tv_cancel:
                mDialog.dismiss();
                break;
        }
    }
}
