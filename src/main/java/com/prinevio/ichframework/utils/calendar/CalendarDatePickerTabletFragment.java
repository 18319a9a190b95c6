/*
 * Shows a tablet variant of the date picker with the same selection model: one Calendar moved by
 * grid taps or by one-day arrow steps and reported to OnDateSelectedListener. The picker is shown
 * and hidden by sliding the card_view LinearLayout horizontally with a TranslateAnimation, instead
 * of switching the MonthView's visibility. The date label always shows the formatted date and
 * never a "today" string. Its listener interface is separate from the phone fragment's, so a
 * listener for one cannot be registered on the other.
 */
package com.prinevio.ichframework.utils.calendar;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.Constants;

import java.util.Calendar;

public class CalendarDatePickerTabletFragment extends Fragment implements View.OnClickListener {

	private MonthView monthView;
	private TextView btnCalendar;
	private TextView mCurrentSelectedDate;
	/**
	 * Selected day, created at the current instant; grid taps replace only year, month and day, so
	 * the time of day stays from creation.
	 */
	private Calendar mCalendar = Calendar.getInstance();
	private boolean isShowFutureDateDisable;
	private OnDateSelectedListener mOnDateSelectedListener;
	/**
	 * Assigned in initUi and read by toggleCalendarView, so it is null until onCreateView has run.
	 */
	LinearLayout cardView;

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
	 * Before onCreateView only the flag is stored; initUi pushes it to MonthView later. After
	 * that, the inverse goes straight to the grid.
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
	 * Arrow callbacks from the grid are empty; only a tapped date changes the selection.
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
			// Only the date fields are copied into mCalendar; the labels read mDate, so the order
			// of these steps does not change what is shown.
			mCalendar.set(mDate.get(Calendar.YEAR), mDate.get(Calendar.MONTH), mDate.get(Calendar.DAY_OF_MONTH));
			mCurrentSelectedDate.setText(Constants.mDateFormatter.format(mDate.getTime()));
			btnCalendar.setText(mDate.get(Calendar.DAY_OF_MONTH) + "");
			// Slides the card out when it is visible, otherwise in.
			toggleCalendarView();
			if (mOnDateSelectedListener != null) {
				mOnDateSelectedListener.onDateSelected(mDate);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_calendar_date_picker_tablet, container, false);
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
		if (isShowFutureDateDisable) {
			monthView.enableFutureDate(false);
		}

		btnCalendar.setOnClickListener(this);
		btnCalendar.setText(mCalendar.get(Calendar.DAY_OF_MONTH) + "");

		ivLeftArrow.setOnClickListener(this);
		ivRightArrow.setOnClickListener(this);
		cardView = (LinearLayout) view.findViewById(R.id.card_view);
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
		// Reads the visibility flag, which the slide methods set at once rather than when the
		// animation ends, so quick repeated taps alternate as expected.
		if (cardView.getVisibility() == View.VISIBLE) {
			slideToRight(cardView);
		} else {
			slideToLeft(cardView);
		}
	}

	/**
	 * @param vId
	 *            the left right arrow resource id.
	 */
	private void leftRightArrowDateAction(final int vId) {
		// Same stepping rule as the phone picker. With the flag set, a right step that lands after
		// the current instant is undone and the method returns early, so listener and labels stay
		// unchanged.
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

		if (mOnDateSelectedListener != null) {
			// Hands over mCalendar itself, which later steps will mutate.
			mOnDateSelectedListener.onDateSelected(mCalendar);
		}

		btnCalendar.setText(mCalendar.get(Calendar.DAY_OF_MONTH) + "");
		monthView.GoToDate(mCalendar.getTime(), false);
		mCurrentSelectedDate.setText(Constants.mDateFormatter.format(mCalendar.getTime()));
	}

	/**
	 * Animates the X offset from 0 to one full width, so a 400 px card ends 400 px to the right
	 * after 500 ms. fillAfter holds the last frame. GONE is set right after startAnimation so the
	 * next toggle sees the new state.
	 */
	public void slideToRight(View view) {
		TranslateAnimation animate = new TranslateAnimation(0, view.getWidth(), 0, 0);
		animate.setDuration(500);
		animate.setFillAfter(true);

		view.startAnimation(animate);
		view.setVisibility(View.GONE);
	}

	/**
	 * Mirror of slideToRight: starts one width to the right and slides back to its place. The
	 * offset uses the width at call time, so it depends on the card having been laid out.
	 */
	public void slideToLeft(View view) {
		TranslateAnimation animate = new TranslateAnimation(view.getWidth(), 0, 0, 0);
		animate.setDuration(500);
		animate.setFillAfter(true);
		view.startAnimation(animate);
		view.setVisibility(View.VISIBLE);
	}
}
