/*
 * Shows a phone date picker that keeps one selected day in a Calendar and keeps a day-number
 * button, a date label and a MonthView grid in step with it. The day changes in two ways. A tap in
 * the grid reaches the anonymous MonthViewDateClickListner. The left and right arrows step one day
 * at a time through onClick. Both paths update the Calendar, refresh the labels and report to the
 * registered OnDateSelectedListener. The future-date flag can be set before or after the view
 * exists.
 */
package com.prinevio.ichframework.utils.calendar;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.Constants;

import java.util.Calendar;

public class CalendarDatePickerFragment extends Fragment implements View.OnClickListener {

	private MonthView monthView;
	private TextView btnCalendar;
	private TextView mCurrentSelectedDate;
	/**
	 * Selected day. It starts at the current instant, so its time-of-day fields keep that creation
	 * time even after later set(year, month, day) calls.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	private boolean isShowFutureDateDisable;
	private OnDateSelectedListener mOnDateSelectedListener;

	/**
	 * Register an callback to be invoked when date is selected.
	 *
	 * Use this method by passing onDateSelectedListener to listen selected date
	 * from calendar.
	 *
	 * @param onDateSelectedListener
	 */
	public void setOnDateSelectedListener(final OnDateSelectedListener onDateSelectedListener) {
		this.mOnDateSelectedListener = onDateSelectedListener;
	}

	/**
	 * Stores the flag and, if the view already exists, passes the inverse to MonthView, because
	 * enableFutureDate takes "allowed" rather than "disabled". Before onCreateView the grid is
	 * null, so only the flag is kept and initUi applies it.
	 */
	public void setFutureDateDisable(final boolean status) {
		isShowFutureDateDisable = status;
		if (null != monthView) {
			monthView.enableFutureDate(!status);
		}
	}

	public boolean isFutureDateDisable() {
		return isShowFutureDateDisable;
	}

	public interface OnDateSelectedListener {
		public void onDateSelected(Calendar mCalendar);
	}

	/**
	 * Only date taps are handled; the grid's own arrow callbacks are empty, so paging inside
	 * MonthView does not change the selection.
	 */
	private MonthView.MonthViewDateClickListner mCalendarSelectedDateListener = new MonthView.MonthViewDateClickListner() {

		@Override
		public void onRightClickListener(Calendar mDate) {

		}

		@Override
		public void onLeftClickListener(Calendar mDate) {

		}

		@Override
		public void onDateClickListener(Calendar mDate) {
			Log.d("Date Clicked",
					mDate.get(Calendar.MONTH) + " " + mDate.get(Calendar.DAY_OF_MONTH) + " " + mDate.get(Calendar.YEAR)
							+ " ");
			mCurrentSelectedDate.setText(Constants.mDateFormatter.format(mDate.getTime()));
			btnCalendar.setText(mDate.get(Calendar.DAY_OF_MONTH) + "");
			// Copies only year, month and day, so mCalendar keeps its own instance and time of
			// day, and the arrows then step from the tapped day.
			mCalendar.set(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));
			toggleCalendarView();
			if (mOnDateSelectedListener != null) {
				// The listener receives the grid's Calendar object, not mCalendar.
				mOnDateSelectedListener.onDateSelected(mDate);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_calendar_date_picker, container, false);
		initUi(view);
		return view;
	}

	private void initUi(View view) {

		btnCalendar = (TextView) view.findViewById(R.id.cal_icon);
		ImageView ivLeftArrow = (ImageView) view.findViewById(R.id.iv_left_arrow);
		ImageView ivRightArrow = (ImageView) view.findViewById(R.id.iv_right_arrow);
		mCurrentSelectedDate = (TextView) view.findViewById(R.id.tv_current_selected_date);

		monthView = (MonthView) view.findViewById(R.id.calendar_view);
		monthView.setOnMonthViewClickListener(mCalendarSelectedDateListener);
		// Only the disabled case is pushed; a false flag leaves MonthView's own setting untouched.
		if (isShowFutureDateDisable) {
			monthView.enableFutureDate(false);
		}

		btnCalendar.setOnClickListener(this);
		// Shows today's day of month, because mCalendar starts at the current instant.
		btnCalendar.setText(mCalendar.get(Calendar.DAY_OF_MONTH) + "");

		ivLeftArrow.setOnClickListener(this);
		ivRightArrow.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		if (v.getId() == R.id.iv_left_arrow || v.getId() == R.id.iv_right_arrow) {
			leftRightArrowDateAction(v.getId());
		} else if (v.getId() == R.id.cal_icon) {
			toggleCalendarView();
		}
	}

	/**
	 * Show and hide the Calendar Date Picker View.
	 */
	private void toggleCalendarView() {
		if (monthView.getVisibility() == View.VISIBLE) {
			monthView.setVisibility(View.GONE);
		} else {
			monthView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @param vId
	 *            the left right arrow resource id.
	 */
	private void leftRightArrowDateAction(final int vId) {
		// Steps mCalendar by one day. Suppose it was created at 10:00 and it is now 15:00. The
		// right arrow gives tomorrow at 10:00, which is after now, so the step is undone and the
		// method returns without notifying or refreshing anything. The left arrow is never
		// restricted.
		if (vId == R.id.iv_left_arrow) {
			mCalendar.add(Calendar.DATE, -1);
		} else if (vId == R.id.iv_right_arrow) {
			mCalendar.add(Calendar.DATE, 1);

			// If Future date not allowed then restrict the user from future date selection.
			if (isFutureDateDisable() && mCalendar.getTime().after(Calendar.getInstance().getTime())) {
				mCalendar.add(Calendar.DATE, -1);
				return;
			}
		}

		// Passes mCalendar itself, so later arrow steps change the object the listener received.
		if (mOnDateSelectedListener != null) {
			mOnDateSelectedListener.onDateSelected(mCalendar);
		}

		btnCalendar.setText(mCalendar.get(Calendar.DAY_OF_MONTH) + "");
		monthView.GoToDate(mCalendar.getTime(), false);
		// "Today" is decided by comparing formatted strings: whenever mDateFormatter renders the
		// selection and the current time identically, the label reads R.string.today instead of
		// the date.
		if (Constants.mDateFormatter.format(mCalendar.getTime())
				.equalsIgnoreCase(Constants.mDateFormatter.format(Calendar.getInstance().getTime()))) {
			mCurrentSelectedDate.setText(getString(R.string.today));
		} else {
			mCurrentSelectedDate.setText(Constants.mDateFormatter.format(mCalendar.getTime()));
		}
	}
}
