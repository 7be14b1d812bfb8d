/*
 * Fills one day cell of a month list from a PADaySummary: the date, an expand/collapse toggle, the
 * weather for the nearest three-hour slot, solunar times with a star rating and moon phase, and
 * the day's high and low tide times. init must run before setupCell, because setupCell reads the
 * Context, weather font and location that init stores in static fields. The expand state is kept
 * on the PADaySummary, so a recycled cell gets the same state back on the next setupCell call. A
 * date button and a picker listener write the chosen day to LocationDetails_Activity.currentDate
 * and post REFRESH_TABLE_CONTENT so the table reloads.
 */
package us.selnotix.proangler.activity.location_details_month;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.location_details.LocationDetails_Activity;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PASolunarEx;
import us.selnotix.proangler.model.object.PAWeather;
import us.selnotix.proangler.model.object.PAWeatherHourly;
import us.selnotix.proangler.service.notification.AMNotificationCenter;
import us.selnotix.proangler.utils.AMParseUtils;
import us.selnotix.proangler.utils.AMViewUtils;

public class LocationDetailsMonth_Day_CellAdapter {
	/**
	 * Shared by every cell; init sets it, and it is used to load the moon font and to build the
	 * date picker dialog.
	 */
	public static Context context;
	/**
	 * Weather-icon font, loaded once in init and applied to the weather text view, which shows a
	 * code returned by PAWeather.getWeatherCode.
	 */
	private static Typeface weatherFace;
	/**
	 * Location captured when init runs and passed to PAWeather.getWeatherCode; the hourly slot
	 * itself is worked out from the session's current location on each bind.
	 */
	private static PALocation currentLocation;

	/**
	 * Formats the cell's header date as a two-digit day, an abbreviated month and a four-digit
	 * year; this one instance is shared by every cell.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");

	/**
	 * Must be called before setupCell; loading the font asset here means it is read once rather
	 * than once per cell.
	 */
	public static void init(Context aContext) {
		context = aContext;

		// setup weather
		weatherFace = Typeface.createFromAsset(context.getAssets(), "fonts/Weathers.ttf");

		currentLocation = PASession.getSharedInstance().getCurrentLocation();
	}

	/**
	 * Cached view references for one day cell, grouped into header, weather, solunar and tide
	 * views; setupCell writes to most of them, so those must be bound before it runs.
	 */
	public static class ViewHolderDaySummaryItem {
		TextView date;
		ImageButton expandButton;

		LinearLayout expandLayout;
		TextView weather;
		TextView tempMax;
		TextView tempMin;
		TextView weatherConditions;

		LinearLayout temperatureLayout;
		LinearLayout weatherDetailsLayout;
		LinearLayout weatherConditionsLayout;
		TextView visibility;
		TextView pressure;
		TextView cloud;
		TextView rain;
		TextView humidity;
		TextView airTemp;
		TextView seaTemp;
		TextView wind1;
		TextView wind2;
		TextView swell0;
		TextView swell1;
		TextView swell2;

		TextView sunrise;
		TextView sunset;
		TextView moonrise;
		TextView moonset;
		TextView moon;
		TextView moonPhase;
		TextView moonPercent;

		ImageView star1;
		ImageView star2;
		ImageView star3;
		ImageView star4;
		ImageView star5;
		TextView majorFeeding1;
		TextView majorFeeding2;
		TextView minorFeeding1;
		TextView minorFeeding2;

		TextView tideUp1;
		TextView tideUp2;
		TextView tideDown1;
		TextView tideDown2;
		XYPlot tidePlot;
		Spinner tideSpinner;
	}

	/**
	 * Binds object to holder in four separate sections; each section fills its views only when its
	 * data is present, so weather, solunar and tide data can each be missing on its own.
	 */
	public static void setupCell(final ViewHolderDaySummaryItem holder, final PADaySummary object) {
		holder.date.setText(sdf.format(object.date));

		// Setup button for collapsed/fully expanded
		// --------------------------------------------
		holder.expandButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (object.expandState) {
					holder.expandButton.setImageResource(R.drawable.black_dropdown_arrow);
					holder.expandLayout.setVisibility(View.GONE);
					object.expandState = false;
				} else {
					holder.expandButton.setImageResource(R.drawable.black_dropdown_arrow_up);
					holder.expandLayout.setVisibility(View.VISIBLE);
					object.expandState = true;
				}
			}
		});

		// Applies the stored state on every bind, because a recycled view may still show the
		// expansion of the day it showed before.
		if (object.expandState) {
			holder.expandButton.setImageResource(R.drawable.black_dropdown_arrow_up);
			holder.expandLayout.setVisibility(View.VISIBLE);
			
		} else {
			holder.expandLayout.setVisibility(View.GONE);
		}

		
		// Setup Weather details, if available
		// --------------------------------------------
		final PAWeather weather = object.weather;
		// With no weather, the temperature block becomes INVISIBLE and keeps its space in the
		// layout, while the details and conditions blocks become GONE and collapse.
		if (weather != null) {
			
			holder.temperatureLayout.setVisibility(View.VISIBLE);
			holder.weatherDetailsLayout.setVisibility(View.VISIBLE);
			holder.weatherConditionsLayout.setVisibility(View.VISIBLE);
			
			// Calculate which weather hour is "current" by adding 90 minutes to NOW and getting HHMM from that. That should map 100% to a 0000,0300,0600 etc value
			Date currentDate = PASession.getSharedInstance().getCurrentLocation().currentDate();
			// Worked example: at 13:29 the shifted time is 14:59, so 1459 / 300 = 4; at 13:30 it
			// is 15:00, so 1500 / 300 = 5. The 90-minute shift therefore rounds to the nearest
			// three-hour slot. Because the minutes part of HHmm never reaches 300, the division
			// gives slot indexes 0 to 7.
			long millisInHour = 60 * 60 * 1000;
			Date onePointFiveHoursFromNow = new Date(currentDate.getTime() + (millisInHour * 1) + (millisInHour / 2));
			SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
			String hourValue = sdf.format(onePointFiveHoursFromNow);
			int HHmm = AMParseUtils.tryIntParse(hourValue);
			int hourlyIndex = HHmm / 300;
			// With fewer hourly entries than the slot index, the last entry is used. An empty list
			// makes hourlyIndex -1, which the size check below keeps from being used.
			if (weather.hourlyArray.size() <= hourlyIndex)
				hourlyIndex = weather.hourlyArray.size() - 1;
	
			// Only this branch reads the hourly list, so with an empty list the weather text views
			// keep the text they already had.
			if (weather.hourlyArray.size() > 0) {
				final PAWeatherHourly currentHR = weather.hourlyArray.get(hourlyIndex);
	
				holder.weather.setTypeface(weatherFace);
				holder.weather.setText(PAWeather.getWeatherCode(currentLocation, currentHR.weatherCode));
	
				// Each value is written only when it is non-null, and its unit is added as text:
				// degrees, mph, metres, seconds, miles, mbar or percent.
				if (weather.maxtempF != null) {
					holder.tempMax.setText(weather.maxtempF.toString() + "°");
				}
				if (weather.mintempF != null) {
					holder.tempMin.setText(weather.mintempF.toString() + "°");
				}
				if (currentHR.weatherDesc != null) {
					holder.weatherConditions.setText(currentHR.weatherDesc);
				}
				if (currentHR.tempF != null) {
					holder.airTemp.setText(currentHR.tempF.toString() + "°");
				}
				if (currentHR.waterTemp_F != null) {
					holder.seaTemp.setText(currentHR.waterTemp_F.toString() + "°");
				}
				if (currentHR.windspeedMiles != null) {
					holder.wind1.setText(currentHR.windspeedMiles.toString() + "mph");
				}
				if (currentHR.winddirDegree != null) {
					holder.wind2.setText(currentHR.winddirDegree.toString() + "' " + currentHR.winddir16Point.toString());
				}
				if (currentHR.swellHeight_m != null) {
					holder.swell0.setText(currentHR.swellHeight_m.toString() + "m");
				}
				if (currentHR.swellPeriod_secs != null) {
					holder.swell1.setText(currentHR.swellPeriod_secs.toString() + "secs");
				}
				if (currentHR.swellDir != null) {
					holder.swell2.setText(currentHR.swellDir.toString() + "' " + currentHR.swellDir16Point.toString());
				}
				if (currentHR.visibility != null) {
					holder.visibility.setText(currentHR.visibility.toString() + "mi");
				}
				if (currentHR.pressure != null) {
					holder.pressure.setText(currentHR.pressure.toString() + "mbar");
				}
				if (currentHR.cloudCover != null) {
					holder.cloud.setText(currentHR.cloudCover.toString() + "%");
				}
				// The check is on the millimetre field, but the value shown comes from
				// precipInches and is labelled in inches.
				if (currentHR.precipMM != null) {
					holder.rain.setText(currentHR.precipInches().toString() + "in");
				}
				if (currentHR.humidity != null) {
					holder.humidity.setText(currentHR.humidity.toString() + "%");
				}
			}
		} else {
			
			holder.temperatureLayout.setVisibility(View.INVISIBLE);
			holder.weatherDetailsLayout.setVisibility(View.GONE);
			holder.weatherConditionsLayout.setVisibility(View.GONE);
		}
		
		
		// Setup Solunar details, if available
		// --------------------------------------------
		if (object.solunar != null && object.solunar.hasData){
			final PASolunarEx solunar = object.solunar;
			holder.sunrise.setText(formatSolunarHour(solunar.sunRise));
			holder.sunset.setText(formatSolunarHour(solunar.sunSet));
			holder.moonrise.setText(formatSolunarHour(solunar.moonRise));
			holder.moonset.setText(formatSolunarHour(solunar.moonSet));

			// The moon-phase font is read from assets on each bind, and the glyph from
			// getMoonFaceForSolunar is drawn in that font.
			Typeface face = Typeface.createFromAsset(context.getAssets(), "fonts/Moon-Phases.ttf");
			holder.moon.setText(solunar.getMoonFaceForSolunar());
			holder.moon.setTypeface(face);
			holder.moonPhase.setText(solunar.moonPhaseName());
			holder.moonPercent.setText(solunar.moon + "%");
	
			// Stars are lit cumulatively: a rating of 3 sets star1 through star3 to the yellow
			// image.
			if (solunar.rating >= 1)
				holder.star1.setImageResource(R.drawable.star_yellow);
			if (solunar.rating >= 2)
				holder.star2.setImageResource(R.drawable.star_yellow);
			if (solunar.rating >= 3)
				holder.star3.setImageResource(R.drawable.star_yellow);
			if (solunar.rating >= 4)
				holder.star4.setImageResource(R.drawable.star_yellow);
			if (solunar.rating >= 5)
				holder.star5.setImageResource(R.drawable.star_yellow);
	
			// Each feeding window is shown as "begin - end", and each end goes through
			// formatSolunarHour on its own, so a missing end reads n/a.
			holder.majorFeeding1.setText(formatSolunarHour(solunar.majorTimesBegin1) + " - " + formatSolunarHour(solunar.majorTimesEnd1));
			holder.majorFeeding2.setText(formatSolunarHour(solunar.majorTimesBegin2) + " - " + formatSolunarHour(solunar.majorTimesEnd2));
			holder.minorFeeding1.setText(formatSolunarHour(solunar.minorTimesBegin1) + " - " + formatSolunarHour(solunar.minorTimesEnd1));
			holder.minorFeeding2.setText(formatSolunarHour(solunar.minorTimesBegin2) + " - " + formatSolunarHour(solunar.minorTimesEnd2));
		}


		// Setup Tides details, if available
		// --------------------------------------------
		if (object.tide != null){
			// Tide times have their spaces removed, and a null time becomes an empty string.
			holder.tideUp1.setText(trimSpace(object.tide.firstHighTime));
			holder.tideUp2.setText(trimSpace(object.tide.secondHighTime));
			holder.tideDown1.setText(trimSpace(object.tide.firstLowTime));
			holder.tideDown2.setText(trimSpace(object.tide.secondLowTime));
		}
	}
	
	
	/**
	 * Returns an empty string for null and otherwise removes every space; for example, 6:12 AM
	 * becomes 6:12AM.
	 */
	static private String trimSpace(String orig){
		if (orig == null)
			return "";
		return orig.replace(" ", "");
	}

	/**
	 * Example: 14:05:30 is cut to 14:05 and returned as 2:05 followed by the default locale's PM
	 * marker.
	 */
	public static String formatSolunarHour(String hhMM) {
		// Solunar times come as HH:mm (possibly followed by more text);
		// they are shown as h:mma, or "n/a" when missing or unparseable.
		if (hhMM == null)
			return "n/a";

		// Only the first five characters are parsed, so any seconds or other text after HH:mm are
		// dropped.
		if (hhMM.length() > 5) {
			hhMM = hhMM.substring(0, 5);
		}

		SimpleDateFormat sdfIn = new SimpleDateFormat("HH:mm");
		SimpleDateFormat sdfOut = new SimpleDateFormat("h:mma");

		try {
			return sdfOut.format(sdfIn.parse(hhMM));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "n/a";
	}

	/**
	 * Builds a yyyy-MM-dd string from the picker values, adding one to the zero-based month, then
	 * parses it back into a Date. For month index 2 and day 5 the string ends in -03-05.
	 */
	private static DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			String selected = Integer.toString(selectedYear) + "-" + String.format("%02d",selectedMonth+1 ) + "-" + String.format("%02d",selectedDay);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				LocationDetails_Activity.currentDate = sdf.parse(selected);

				// The refresh is posted only after the new date is stored, so anything handling
				// REFRESH_TABLE_CONTENT reads the updated value.
				AMNotificationCenter.postNotification(PAAppConstants.REFRESH_TABLE_CONTENT, null, null);

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Shows LocationDetails_Activity.currentDate on the button and opens a picker that starts on
	 * that day. calNow and minDate are computed once here, so the picker uses the values from when
	 * the button was set up, not from when it is clicked.
	 */
	private static void setupDateButton(Button dateButton) {
		String currentDateValue = new SimpleDateFormat("dd MMMM yyyy").format(LocationDetails_Activity.currentDate);
		dateButton.setText(currentDateValue);

		final Calendar calNow = Calendar.getInstance();
		calNow.setTime(LocationDetails_Activity.currentDate);

		// min date
		Calendar calMin = Calendar.getInstance();
		// The earliest selectable day is the location's current date cut back to midnight, so
		// today can still be picked and earlier days are blocked.
		calMin.setTime(PASession.getSharedInstance().getCurrentLocation().currentDate());
		calMin.set(Calendar.HOUR_OF_DAY, 0);
		calMin.set(Calendar.MINUTE, 0);
		calMin.set(Calendar.SECOND, 0);
		calMin.set(Calendar.MILLISECOND, 0);
		final Date minDate = calMin.getTime();

		dateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Launch Date Picker Dialog
				DatePickerDialog dpd = new DatePickerDialog(context, datePickerListener, calNow.get(Calendar.YEAR), calNow.get(Calendar.MONTH), calNow.get(Calendar.DAY_OF_MONTH));
				dpd.setCancelable(true);
				dpd.getDatePicker().setMinDate(minDate.getTime());
				AMViewUtils.fixUpDatePickerCalendarView(dpd, calNow);
				dpd.show();
			}
		});
	}

}
