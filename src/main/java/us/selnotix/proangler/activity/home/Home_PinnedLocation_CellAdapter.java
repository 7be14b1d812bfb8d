/*
 * Fills a pinned-location row, held in a Home_ListAdapter.ViewHolderPinnedLocation, with the
 * location's title, image, current conditions and an unpin control. All of this goes through
 * static state: init stores a context that setupCell then uses for resources, the weather font and
 * the confirmation dialog, so init must be called first. Conditions come from PARegionManager's
 * map for each region, keyed by location ID. When either lookup misses, the tide, temperature and
 * weather views are left as they were.
 */
package us.selnotix.proangler.activity.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.util.HashMap;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.model.manager.PALocationManager;
import us.selnotix.proangler.model.manager.PARegionManager;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PALocationConditions;
import us.selnotix.proangler.model.object.PAWeather;
import us.selnotix.proangler.service.notification.AMNotificationCenter;
import us.selnotix.proangler.utils.AMParseUtils;

public class Home_PinnedLocation_CellAdapter {
	
	private static final String CLASSTAG = Home_PinnedLocation_CellAdapter.class.getSimpleName();
	public static Context context;
	
	public static void init(Context context){
		Home_PinnedLocation_CellAdapter.context = context;
	}
	
	public static void setupCell(final Home_ListAdapter.ViewHolderPinnedLocation viewHolder, PALocation location, final int position, Boolean hideAnchor) {
		// location name
		String pinnedLocationTitle = location.name + ", " + location.regionCode;
		pinnedLocationTitle = pinnedLocationTitle.toUpperCase();
		viewHolder.location.setText(pinnedLocationTitle);
		
		// background image
		BitmapDrawable backgroundImage = new BitmapDrawable(context.getResources(), location.getImage());
		viewHolder.backgroundImage.setImageDrawable(backgroundImage);
		
		// current weather conditions
		HashMap<String, PALocationConditions> conditions = PARegionManager.locationsCurrentConditions.get(location.regionCode);
		
		if(conditions != null) {
			PALocationConditions condition = conditions.get(location.ID.toString());
			
			if(condition != null) {
				
				// Only "high" and "low" set an arrow and a label. Any other non-null type hides
				// the tide time view instead, while a null type leaves all three tide views
				// untouched.
				if(condition.nextTideType != null){
					if(condition.nextTideType.equals("high")) {
						viewHolder.tideDirection.setImageResource(R.drawable.arrow_tide_direction_up);
						viewHolder.tideType.setText("High Tide");
					} else if(condition.nextTideType.equals("low")) {
						viewHolder.tideDirection.setImageResource(R.drawable.arrow_tide_direction_down);
						viewHolder.tideType.setText("Low Tide");
					} else {
						viewHolder.tide.setVisibility(View.INVISIBLE);
					}
				}
				
				if((condition.nextTideTime != null) && (condition.nextTideTime.length() > 0)) {
					// nextTideTime holds the minutes until the next tide. Below 60 the raw string
					// is shown; otherwise it is split into hours and leftover minutes. For
					// example, 135 gives in 2 hrs 15 min, 60 gives in 1 hr, and 45 gives in 45
					// min.
					Integer minutes = AMParseUtils.tryIntParse(condition.nextTideTime);
	
					if(minutes < 60) {
						viewHolder.tide.setText("in "+condition.nextTideTime+" min");
					} else {
						Integer hours = minutes / 60;
						String hoursString = "in "+(minutes / 60)+" hr";
						// The plural is used only above one hour, so 61 to 119 minutes read as hr.
						if(hours > 1) {
							hoursString += "s"; 
						}
	
						Integer rest = minutes - (hours*60);
						String resultAsString = hoursString; 
	
						if(rest > 0) {
							resultAsString += " "+rest+" min";
						}
						viewHolder.tide.setText(resultAsString);
					}
				}

				
				viewHolder.temperature.setText(condition.tempF + "\u00b0");
				
				if(condition.weatherCode != null) {
					String weather = PAWeather.getWeatherCode(location, condition.weatherCode);
					Typeface weatherFont = Typeface.createFromAsset(context.getAssets(),"fonts/Weathers.ttf");
					viewHolder.weather.setTypeface(weatherFont);
					viewHolder.weather.setText(weather);
				}
				
			} 
		}
		
		// Home-water-way cells hide the anchor entirely, while pinned cells get an unpin
		// confirmation dialog on tap.
		if(hideAnchor) {
			viewHolder.anchor.setVisibility(View.GONE);
		} else {
			viewHolder.anchor.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context)
				    .setTitle("Unpin this location ?")
				    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) { 
				        	// Clears the saved pin, then posts REFRESH_TABLE_CONTENT with the row
				        	// position so that a listener can refresh the list. Choosing no does
				        	// nothing.
				        	PALocationManager.savePinnedLocation(null);
				        	AMNotificationCenter.postNotification(PAAppConstants.REFRESH_TABLE_CONTENT, position, null);
				        }
				     })
				    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) { 
				        	// nothing to do
				        }
				     })
				    .setIcon(android.R.drawable.ic_dialog_alert)
				     .show();
				}
			});
		}
	}
	
}
