// Stand-in for the codbking date picker dialog: one date field (yyyy-MM-dd HH:mm) from the start date on; OK reports it.
package com.codbking.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DatePickDialog {
    private final Context context;
    private String title;
    private Date startDate = new Date();
    private OnSureLisener onSureLisener;
    private EditText input;

    public DatePickDialog(Context context) {
        this.context = context;
    }

    /**
     * This, setType and setOnChangeLisener do nothing: the one text field always holds date and
     * time, unlike the codbking picker, which uses them to limit years, choose its wheels and
     * report each change.
     */
    public void setYearLimt(int years) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(DateType type) {
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setOnChangeLisener(OnChangeLisener listener) {
    }

    public void setOnSureLisener(OnSureLisener listener) {
        onSureLisener = listener;
    }

    public void show() {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        input = new EditText(context);
        input.setText(format.format(startDate));
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        try {
                            Date date = format.parse(input.getText().toString());
                            if (onSureLisener != null && date != null) onSureLisener.onSure(date);
                        } catch (Exception e) {
                            // not a date: nothing is picked
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, null).create();
        dialog.show();
    }
}
