/*
 * Binds a flat list of typed items to the rows of the GPS hotspots screens: hotspot group rows,
 * list and detail headers, hotspot rows with a distance, a user location bar with speed and a
 * map-location switch, and per-type detail cells. getView chooses a layout from the item's
 * EItemType and casts the item's object to what that type carries: a PAHotspotGroup, a
 * PAHotspot.EType or a PAHotspot. Position-tracking rows create LocationListener objects and
 * append them to the static listenerList, which, like locationManager, is shared by every adapter
 * instance. Click handlers cast the context to Activity, so the adapter needs an Activity.
 */
package us.selnotix.proangler.activity.gps_hotspots;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.gps_hotspots.cells.Hotspots_Artificial_CellAdapter;
import us.selnotix.proangler.activity.gps_hotspots.cells.Hotspots_FishingChips_CellAdapter;
import us.selnotix.proangler.activity.gps_hotspots.cells.Hotspots_Prospots_CellAdapter;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.model.object.PAHotspot;
import us.selnotix.proangler.service.gps_location.PALocationManager;
import us.selnotix.proangler.service.log.AMLog;

public class Hotspots_ListAdapter extends ArrayAdapter<Hotspots_ArrayItem> {
	
	private static final String CLASSTAG = Hotspots_ListAdapter.class.getSimpleName();
  final Context context;
  private ArrayList<Hotspots_ArrayItem> items;
	private LayoutInflater inflater;
	/**
	 * Shared by all adapters; the first adapter constructed fills it from its context, and the
	 * null check in the constructor keeps that value afterwards.
	 */
	public static LocationManager locationManager;
	/**
	 * Static, so listeners from every adapter and every getView call collect in one list; each
	 * hotspot row or location bar bound while a location is known appends one more.
	 */
	public static ArrayList<LocationListener> listenerList = new ArrayList<>();

	public Hotspots_ListAdapter(Context context, ArrayList<Hotspots_ArrayItem> items) {
    super(context, R.layout.tablecell_hotspots_hotspot_overview, items);
		this.items = items;
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		if (locationManager == null)
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
  }

	@Override
  public int getItemViewType(int position) {
           // The enum's value doubles as the recycling view type, so it must fall in 0..5 to match
           // getViewTypeCount.
           return items.get(position).type.getValue();
  }

  private static class ViewHolderGroup {
    TextView name;
    TextView nItems;
    ImageView icon;
  }

  @Override
  public int getViewTypeCount(){
         return 6;
  }

	@Override
  public int getCount() {
		return items.size();
	}

	@Override
	public Hotspots_ArrayItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}
  /**
   * The view's background must be a GradientDrawable or the cast throws; color is a color resource
   * id resolved through the adapter's context, and the shape's fill is replaced in place.
   */
  private void colorizeImageView(int color, ImageView view) {
    // Load the drawable
    GradientDrawable sd = (GradientDrawable) view.getBackground();
    sd.setColor(context.getResources().getColor(color));
  }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Starts as the recycled view; each matching branch below replaces it, and if no branch
		// matches, the recycled view, possibly null, is returned unchanged.
		View view2 = convertView;
		Hotspots_ArrayItem.EItemType type = items.get(position).type;

    if (type == Hotspots_ArrayItem.EItemType.HotspotGroup) {
      ViewHolderGroup viewHolder;

      // Only group rows reuse convertView; the list recycles by view type, so a non-null
      // convertView here came from a group row and carries a ViewHolderGroup tag.
      if (convertView == null) {
        view2 = inflater.inflate(R.layout.tablecell_hotspots_hotspotgroup, null);
        viewHolder = new ViewHolderGroup();
        viewHolder.name = (TextView) view2.findViewById(R.id.tc_hotspots_hotspotgroup_name);
        viewHolder.nItems = (TextView) view2.findViewById(R.id.tc_hotspots_hotspotgroup_nItems);
        viewHolder.icon = (ImageView) view2.findViewById(R.id.circle);
        view2.setTag(viewHolder);
      } else {
        view2 = convertView;
        viewHolder = (ViewHolderGroup) view2.getTag();
      }
      // Group items must carry a PAHotspotGroup; the final reference lets the click handler read
      // its type.
      final PAHotspotGroup pGroup = (PAHotspotGroup) items.get(position).object;
      PAHotspot.EType groupType = pGroup.type;
      ImageView icon = viewHolder.icon;
      Integer nItems = pGroup.nItems;
      viewHolder.nItems.setText("" + nItems);

      // Artificial and ProSpot labels switch to singular when the count is exactly 1; the
      // FishingChips label ignores the count.
      if (groupType == PAHotspot.EType.Artificial) {
        if (nItems == 1) {
          viewHolder.name.setText("Artificial Reef");
        } else {
          viewHolder.name.setText("Artificial Reefs");
        }
        colorizeImageView(R.color.red, icon);
      } else if (groupType == PAHotspot.EType.FishingChips) {
        viewHolder.name.setText("FishingChips.com");
        colorizeImageView(R.color.green_fluo, icon);
      } else if (groupType == PAHotspot.EType.ProSpot) {
        if (nItems == 1) {
          viewHolder.name.setText("Pro Spot");
        } else {
          viewHolder.name.setText("Pro Spots");
        }
        colorizeImageView(R.color.orange, icon);
      }

      view2.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());
          // Reopens Hotspots_Activity in GroupDetails mode with the group's EType as an extra; the
          // transition call needs the context to be an Activity.
          Intent intent = new Intent(context, Hotspots_Activity.class);
          intent.putExtra(PAAppConstants.INTENT_ENUM_OBJECT, Hotspots_Activity.EActivityType.GroupDetails);
          intent.putExtra(PAAppConstants.INTENT_HOTSPOT_TYPE_OBJECT,  pGroup.type);
          context.startActivity(intent);
          ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
      });
    }
		
		//On liste des hotspots pour un groupe (ex : prospots)
		if (type == Hotspots_ArrayItem.EItemType.HotspotListHeader){
			// Header rows inflate a fresh view every time and expect the item's object to be a
			// PAHotspot.EType rather than a hotspot.
			view2 = inflater.inflate(R.layout.tablecell_hotspots_hotspotlist_header, null);
			PAHotspot.EType pType = (PAHotspot.EType) items.get(position).object;

			TextView name = (TextView) view2.findViewById(R.id.tc_hotspots_hotspotlistheader_name);
			ImageView icon = (ImageView) view2.findViewById(R.id.circle);
			if (pType == PAHotspot.EType.Artificial) {
				name.setText("Artificial Reefs");
				colorizeImageView(R.color.red, icon);
			}
			else if (pType == PAHotspot.EType.FishingChips) {
				name.setText("FishingChips.com");
				colorizeImageView(R.color.green_fluo, icon);
			}
			else if (pType == PAHotspot.EType.ProSpot) {
				name.setText("Pro Spots");
				colorizeImageView(R.color.orange, icon);
			}
			
			// Tapping the header finishes the current activity, returning to the previous screen.
			view2.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          ((Activity) context).finish();
				}
      });
		}
		
		//On affiche un item : ex :Hifonics Frawler
		if (type == Hotspots_ArrayItem.EItemType.HotspotOverview) {
			view2 = inflater.inflate(R.layout.tablecell_hotspots_hotspot_overview, null);
			
			final TextView name = (TextView) view2.findViewById(R.id.tc_hotspots_overview_name);
			final TextView distance = (TextView) view2.findViewById(R.id.tc_hotspots_overview_distance);
			
			final PAHotspot hotspot = (PAHotspot) items.get(position).object;
			name.setText(hotspot.name.toUpperCase());
			
			//Check the user has an active location
			if (PALocationManager.getInstance().currentLocation() != null) {
				// Distance is filled only when PALocationManager has a location; otherwise the
				// layout's own text stays. A result of -1 shows N/A, anything else one decimal
				// plus mi, e.g. 3.46 gives 3.5mi.
				double distanceFloat = PALocationManager.getInstance().distanceToCurrentLocation(hotspot.latitude.floatValue(), hotspot.longitude.floatValue()).floatValue();
				if (distanceFloat == -1.0) distance.setText("N/A");
				else distance.setText(String.format("%.1f", distanceFloat)+"mi");
				
				// On each update the listener re-reads the manager's stored location instead of
				// the Location passed in, so the distance reflects whatever PALocationManager
				// holds at that moment; the callback's speed is only logged.
				LocationListener locationListener = new LocationListener() {

          public void onLocationChanged(Location location) {
            double distanceFloat = PALocationManager.getInstance().distanceToCurrentLocation(hotspot.latitude.floatValue(), hotspot.longitude.floatValue()).floatValue();
            if (distanceFloat == -1.0)
              distance.setText("N/A");
            else
              distance.setText(String.format("%.1f", distanceFloat) + "mi");
            AMLog.info("TABLE LOCATION CHANGE", "Name : "+hotspot.name.toUpperCase()+" Current speed : "+location.getSpeed()+" Current Distance : "+distanceFloat);
          }
          public void onProviderDisabled(String provider) {}
          public void onProviderEnabled(String provider) {}
          public void onStatusChanged(String provider, int status, Bundle extras) {}
				};
				
				// The listener holds final references to this row's TextView and hotspot, so its
				// updates write into this particular view.
				listenerList.add(locationListener);
			}
			
			view2.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
					// Opens the detail screen in HotspotDetails mode, passing the hotspot itself
					// as an extra.
					Intent intent = new Intent(context, Hotspots_Activity.class);
					intent.putExtra(PAAppConstants.INTENT_ENUM_OBJECT, Hotspots_Activity.EActivityType.HotspotDetails);
					intent.putExtra(PAAppConstants.INTENT_HOTSPOT_OBJECT,  hotspot);
					context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
      });
		}
		
		//On affiche la barre de position de l'utilisateur (distance et vitesse)
		if (type == Hotspots_ArrayItem.EItemType.HotspotUserLocationBar) {
			// Location bar rows may carry a null hotspot, meaning the bare user location item;
			// then the distance block is hidden but keeps its space (INVISIBLE) and only speed is
			// shown.
			view2 = inflater.inflate(R.layout.tablecell_hotspots_hotspotdetails_gps, null);
			
			final PAHotspot hotspot = (PAHotspot) items.get(position).object;
			final TextView distance = (TextView) view2.findViewById(R.id.tc_hotspots_detailsgps_distance);
			final TextView speed = (TextView) view2.findViewById(R.id.tc_hotspots_detailsgps_speed);
			
			LinearLayout dist_layout = (LinearLayout) view2.findViewById(R.id.tc_hotspots_detailsgps_dist_layout);
			
			//On check que l'on a pas affaire à l'item "User Location"
			if (hotspot != null) dist_layout.setVisibility(View.VISIBLE);
			else dist_layout.setVisibility(View.INVISIBLE);
			
			//Check the user has an active location
			if (PALocationManager.getInstance().currentLocation() != null) {
				if (hotspot != null) {
					double distanceFloat = PALocationManager.getInstance().distanceToCurrentLocation(hotspot.latitude.floatValue(), hotspot.longitude.floatValue()).floatValue();
					if (distanceFloat == -1.0) distance.setText("N/A");
					else distance.setText(String.format("%.1f", distanceFloat)+"mi");
				}
				
				// Placeholder until the first location update replaces it.
				speed.setText("0 mph");
				

				LocationListener locationListener = new LocationListener() {
	    		 	public void onLocationChanged(Location location) {
	    		 		// getSpeed is in metres per second; times 2.23694 gives miles per hour,
	    		 		// e.g. 10 m/s shows 22.4mph.
	    		 		speed.setText(String.format("%.1f", location.getSpeed()*2.23694) + "mph");

	    		 		if (hotspot != null) {
	    		 			// Unlike the overview rows, distance here comes from the Location
	    		 			// passed in, via distanceBetween with arguments ordered latitude,
	    		 			// latitude, longitude, longitude.
	    		 			Double distanceFloat = PALocationManager.getInstance().distanceBetween(location.getLatitude(), hotspot.latitude.floatValue(), location.getLongitude(), hotspot.longitude.floatValue());
	    		 			distance.setText(String.format("%.1f", distanceFloat) + "mi");
	    		 			AMLog.info("TABLE LOCATION CHANGE", "Name : "+hotspot.name.toUpperCase()+" Current speed : "+location.getSpeed()+" Current Distance : "+distanceFloat);
	    		 		}
	    		 	}
	    		 	public void onProviderDisabled(String provider) {}
	    		 	public void onProviderEnabled(String provider) {}
	    		 	public void onStatusChanged(String provider, int status, Bundle extras) {}

				};
				
				listenerList.add(locationListener);
			}
			
			// PAFishingChipsManager uses the same "AppPreferences" file.
			final SharedPreferences settings = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
			Switch switch_ = (Switch) view2.findViewById(R.id.tc_hotspots_detailsgps_location);
			
			// Defaults to true when the preference has never been written.
			Boolean loc = settings.getBoolean("USER_LOCATION_SWITCH_PREFERENCE",true);
			// Only a true value is applied; when false the switch keeps the state from its layout.
			if (loc)
        switch_.setChecked(loc);
			
			// The context must be a Hotspots_Activity; each toggle shows or hides the user on the
			// map and persists the choice in AppPreferences, read back above on the next bind.
			switch_.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					((Hotspots_Activity) context).setUserLocationOnMap(isChecked); //On affiche/enleve le point de la position de l'utilisateur sur la map
					settings.edit().putBoolean("USER_LOCATION_SWITCH_PREFERENCE",isChecked).apply();
				}
      });
		}
		
		
		//On affiche le header de détail d'un item (le nom de ce dernier)
		if (type == Hotspots_ArrayItem.EItemType.HotspotDetailsHeader) {
			// The details header shows the hotspot name upper-cased; a tap finishes the activity,
			// like the list header.
			view2 = inflater.inflate(R.layout.tablecell_hotspots_hotspotdetails_header, null);
			final PAHotspot hotspot = (PAHotspot) items.get(position).object;
			TextView name = (TextView) view2.findViewById(R.id.tc_hotspots_hotspotdetailsheader_name);
			name.setText(hotspot.name.toUpperCase());
			
			view2.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          ((Activity) context).finish();
				}
      });
		}
		
		//Les details d'un item
		if (type == Hotspots_ArrayItem.EItemType.HotspotDetails) {
			// Each hotspot type gets its own layout and cell adapter, and init must run with the
			// context before setupCell fills the view; a type matching none of the three leaves
			// the recycled view in place.
			final PAHotspot hotspot = (PAHotspot) items.get(position).object;
			if (hotspot.type == PAHotspot.EType.Artificial) {
				view2 = inflater.inflate(R.layout.tablecell_hotspots_hotspot_details_artificialreefs, null);
				Hotspots_Artificial_CellAdapter.init(context);
				Hotspots_Artificial_CellAdapter.setupCell(view2, hotspot);
			}
			if (hotspot.type == PAHotspot.EType.FishingChips) {
				view2 = inflater.inflate(R.layout.tablecell_hotspots_hotspot_details_fishingchips, null);
				Hotspots_FishingChips_CellAdapter.init(context);
				Hotspots_FishingChips_CellAdapter.setupCell(view2, hotspot);
			}
			if (hotspot.type == PAHotspot.EType.ProSpot) {
				view2 = inflater.inflate(R.layout.tablecell_hotspots_hotspot_details_prospots, null);
				Hotspots_Prospots_CellAdapter.init(context);
				Hotspots_Prospots_CellAdapter.setupCell(view2, hotspot);
			}
			
			view2.setOnClickListener(null);
		}
		
		return view2;
	}
}
