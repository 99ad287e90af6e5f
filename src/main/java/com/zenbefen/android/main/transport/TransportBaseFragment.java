/*
 * Shared screen for the transport queries: it inflates one layout with a departure label, a
 * terminal field with suggestions, a date label and a search button, and lets subclasses fill it
 * in. getContentView binds the views, calls the subclass's initView and then wires the date dialog
 * and the button. The button calls search with an empty string, which subclasses override. The
 * date dialog offers today and the next fourteen days as month-day labels, and getDate turns the
 * chosen label back into a year-month-day string.
 */
package com.zenbefen.android.main.transport;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.zenbefen.android.base.BaseFragment;
import com.garriza.android.changzhou.R;

import java.util.Calendar;

/**
 * 交通公共父类
 */
public class TransportBaseFragment extends BaseFragment {

	protected TextView tvDate;
	protected Button btnSearch;
	protected AutoCompleteTextView etTermainl;
	protected TextView tvDeparture;
	protected View vTitle;

	public static final String KEYWORDS = "keywords";
	public static final String DATE = "date";
	public static final String CITY = "常州";

	public TransportBaseFragment() {
	}

	public TransportBaseFragment(String title) {
		super(title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public View getContentView(LayoutInflater mInflater) {
		this.mInflater = mInflater;

		// Inflated without a parent; mParentView is the view handed back to BaseFragment.
		mParentView = mInflater.inflate(R.layout.transprot_layout, null);

		initBaseViews();
		tvDate = (TextView) mParentView.findViewById(R.id.tvDate);
		vTitle = mParentView.findViewById(R.id.vTitle);
		btnSearch = (Button) mParentView.findViewById(R.id.btnSearch);
		etTermainl = (AutoCompleteTextView) mParentView
				.findViewById(R.id.etTerminal);
		tvDeparture = (TextView) mParentView.findViewById(R.id.tvDeparture);
		// Order matters: the views must be bound before initView uses them, and initView runs
		// before the date and button listeners are set.
		initView();
		setListener();

		return mParentView;
	}

	protected void initView() {

	}

	private void setListener() {
		// The label and the dialog share this one array, so a dialog index maps straight to a
		// label.
		final String[] dates = getDates();
		// Today is selected by default.
		tvDate.setText(dates[0]);
		tvDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setItems(dates, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvDate.setText(dates[which]);
					}
				});
				builder.create().show();
			}
		});

		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty argument means a normal search; only the airport screen's menu passes
				// "quick".
				search("");
			}
		});

	}

	protected String getDate() {
		// Turns the label into year-M-d with no zero padding. For example, "3月7日" becomes "3-7",
		// and the year of that date (next year if its month is before the current month) is put in front of it.
		String date = ("" + tvDate.getText()).replace("月", "-").replace("日", "");
		Calendar c=Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Reads the month from the text before the dash; labels made by getDates always contain
		// one.
		if (Integer.parseInt(date.substring(0, date.indexOf("-"))) < c.get(Calendar.MONTH) + 1) {
			year++;
		}
		return year + "-" + date;
	}

	protected void search(String terminalStr) {
	}

	/**
	 * Fifteen labels starting today; for example, on January 30 the list begins "1月30日", "1月31日",
	 * "2月1日", and Calendar's month is zero-based, hence the +1.
	 */
	protected String[] getDates() {
		String[] datas = new String[15];
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < datas.length; i++) {
			datas[i] = (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE)
					+ "日";
			// Calendar.add rolls the day over month and year ends.
			c.add(Calendar.DATE, 1);
		}
		return datas;
	}

}
