/*
 * Builds each row of the home screen list from a list of Home_ArrayItem entries, choosing layout
 * and content by each item's type, and handles taps on those rows. getView inflates header,
 * search, tile and location cells. It passes pinned and home-water-way location cells to
 * Home_PinnedLocation_CellAdapter, and the live-action tile to Home_Tour_CellAdapter, after
 * calling their init with this adapter's context. setupClickListener attaches a listener that
 * reads the same static item list, updates the shared PASession's current region and location, and
 * starts the next screen through FlowManager. Because the constructor overwrites that static list,
 * the listener sees the items of the most recently constructed adapter.
 */
package us.selnotix.proangler.activity.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.home.Home_ArrayItem.EItemType;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PAHomewaterWayManager;
import us.selnotix.proangler.model.manager.PALocationManager;
import us.selnotix.proangler.model.manager.PARegionManager;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PALocationConditions;
import us.selnotix.proangler.model.object.PARegion;
import us.selnotix.proangler.model.object.PAWeather;
import us.selnotix.proangler.service.cloud.billing.PABillingClient;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.utils.AMDeviceUtils;
import us.selnotix.proangler.utils.AMViewUtils;

public class Home_ListAdapter extends ArrayAdapter<Home_ArrayItem> {

	/**
	 * Static so that the listener built in setupClickListener, which has no adapter instance, can
	 * look up the tapped item by position; each new adapter replaces it.
	 */
	private static ArrayList<Home_ArrayItem> items;
	final Context context;
	private LayoutInflater inflater;
	/**
	 * Maps region code to image. It is filled once in the constructor so that tile rows don't call
	 * getImage on every bind.
	 */
	private HashMap<String, Bitmap> regionImages;
	
	public Home_ListAdapter(Context context, ArrayList<Home_ArrayItem> objects) {
		// The layout passed to super is not what gets shown, because getView inflates its own
		// layout for every item type.
		super(context, R.layout.tablecell_home_pinnedlocation, objects);
		items = objects;
		this.context = context;

		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// cache the region images
		this.regionImages = new HashMap<String, Bitmap>();
		
		// Every region from getAllRegions is loaded up front. A region whose image is null is
		// stored as null, and its tile then gets no image set.
		for (PARegion region : PARegion.getAllRegions()) {
			Bitmap regionImage = region.getImage();
			regionImages.put(region.code, regionImage);
		}
	}
	
	public void yo() {
	}

	@Override
	public final boolean hasStableIds() {
         return true;
     } 
	
	@Override
	public int getViewTypeCount() {
        // ListView keeps a separate recycle pool for each view type, so getItemViewType must
        // return a value from 0 to 10 for every item.
        return 11; // 11 different types
    }
	
	/**
	 * Because the view type follows the item type, the convertView that ListView offers for a
	 * position was built for the same item type. This is what lets the pinned, recent and tile
	 * branches reuse that view and read its tag as their own holder.
	 */
	@Override
    public int getItemViewType(int position) {
		// the item type's enum value is used as view type
        return items.get(position).type.getValue();
    }
	
	@Override
    public int getCount() {
        return items.size();
    }
	
	@Override
    public Home_ArrayItem getItem(int position) {
        return items.get(position);
    }
	
	/**
	 * The position doubles as the row id, so a row's id changes when items are inserted or removed
	 * before it.
	 */
	@Override
    public long getItemId(int position) {
        return position;
    }
	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		// Each branch below is a separate if, and since the types differ only one matches. Types
		// with fixed content (headers, search, live action, choose tile, fishes) inflate a new
		// view on every call and ignore convertView. The location and region tile types reuse
		// convertView through a holder stored in its tag.
		EItemType type = items.get(position).type;
		View root = convertView; // convert view may contain an other view
		// we have to check every view seperate
	
		if(type == EItemType.TileCurrentSelectedRegion) {
			root = inflater.inflate(R.layout.tablecell_home_header, null);
			TextView a_header_headline = (TextView)root.findViewById(R.id.tc_simple_header_text);
			// The region name is shown in upper case after the fixed prefix, e.g. a region named
			// Gulf Coast gives CURRENT REGION : GULF COAST.
			a_header_headline.setText("CURRENT REGION : " + PASession.getSharedInstance().getCurrentRegion().name.toUpperCase());
		}
		if(type == EItemType.Search) {
			root = inflater.inflate(R.layout.tablecell_home_search, null);
			PARegion currentRegion = PASession.getSharedInstance().getCurrentRegion();
			// Without a current region, the search cell keeps the text that comes from its layout.
			if(currentRegion != null){
				TextView a_home_search_text = (TextView)root.findViewById(R.id.a_home_search_text);
				a_home_search_text.setText("Search for a location in " + currentRegion.name + "...");
			}
		}
		if ((type == EItemType.PinnedLocation)) {
			ViewHolderPinnedLocation viewHolder = null;
			// On first use of this row, the view is inflated and every child lookup is cached in a
			// holder, so later binds skip findViewById.
			if(root == null) {
				root = inflater.inflate(R.layout.tablecell_home_pinnedlocation, null);
				viewHolder = new ViewHolderPinnedLocation();
				viewHolder.backgroundImage = (ImageView)root.findViewById(R.id.tc_home_pinned_location_image);
				viewHolder.location = (TextView)root.findViewById(R.id.tc_home_pinned_location);
				viewHolder.anchor = (ImageButton)root.findViewById(R.id.tc_home_pinned_location_anchor);
				viewHolder.temperature = (TextView)root.findViewById(R.id.tc_home_pinned_temperature);
				viewHolder.weather = (TextView)root.findViewById(R.id.tc_home_pinned_weather);
				viewHolder.tideDirection = (ImageView)root.findViewById(R.id.tc_home_pinned_tide_direction);
				viewHolder.tideType = (TextView)root.findViewById(R.id.tc_home_pinned_tide_type);
				viewHolder.tide = (TextView)root.findViewById(R.id.tc_home_pinned_tide);
				root.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderPinnedLocation) root.getTag();
			}
			PALocation location = (PALocation) items.get(position).object;
			// init must run before setupCell, because setupCell reads the static context for
			// resources, assets and the unpin dialog. Passing false keeps the unpin anchor
			// visible.
			Home_PinnedLocation_CellAdapter.init(context);
			Home_PinnedLocation_CellAdapter.setupCell(viewHolder, location, position, false);
		}

		if ((type == EItemType.RecentLocation)) {
			// A fresh holder is made here, but it is replaced by the tag whenever a recycled view
			// is passed in.
			ViewHolderRecentLocation viewHolder = new ViewHolderRecentLocation();
			if(root == null) {
				root = inflater.inflate(R.layout.tablecell_home_recentlocation, null);

				viewHolder.location = (TextView)root.findViewById(R.id.tc_home_recent_location);
				viewHolder.temperature = (TextView)root.findViewById(R.id.tc_home_recent_temperature);
				viewHolder.weather = (TextView)root.findViewById(R.id.tc_home_recent_weather);
				root.setTag(viewHolder); 
			} else {
				viewHolder = (ViewHolderRecentLocation) root.getTag();
			}
			
			PALocation location = (PALocation) items.get(position).object;
			// The title is NAME, REGIONCODE in upper case, e.g. a location named Bay Pier in
			// region fl shows BAY PIER, FL.
			String pinnedLocationTitle = location.name + ", " + location.regionCode;
			pinnedLocationTitle = pinnedLocationTitle.toUpperCase();
			viewHolder.location.setText(pinnedLocationTitle);

			// Conditions are looked up by region code, then by the location ID as a string. If
			// either lookup misses, the temperature and weather text stay empty.
			viewHolder.temperature.setText("");
			viewHolder.weather.setText("");
			HashMap<String, PALocationConditions> conditions = PARegionManager.locationsCurrentConditions.get(location.regionCode);
			
			if(conditions != null) {
				PALocationConditions condition = conditions.get(location.ID.toString());
				
				if(condition != null) {
					// tempF is shown as it is with a degree sign appended, e.g. 72 gives 72°.
					viewHolder.temperature.setText(condition.tempF + "\u00b0");
					
					if(condition.weatherCode != null) {
						// The text returned for the weather code is displayed in the Weathers.ttf
						// asset font, which is loaded from assets again on each bind.
						String weather = PAWeather.getWeatherCode(location, condition.weatherCode);
						Typeface weatherFont = Typeface.createFromAsset(context.getAssets(),"fonts/Weathers.ttf");
						viewHolder.weather.setTypeface(weatherFont);
						viewHolder.weather.setText(weather);
					}
				}
			}
		}

		// Reuses the generic header layout without setting its text.
		if ((type == EItemType.RecentLocationHeader)) {
			root = inflater.inflate(R.layout.tablecell_home_header, null);
		}
		
		if(type == EItemType.TileLiveAction) {
			root = inflater.inflate(R.layout.tablecell_home_liveaction, null);
			
			// The live-action tile is inflated fresh each time, and its image slideshow is started
			// anew by Home_Tour_CellAdapter.
			Home_Tour_CellAdapter.init(context);
			Home_Tour_CellAdapter.setupCell(root);
		}
		
		if(type == EItemType.TileRegion) {
			ViewHolderTile viewHolder = null;
			if(root == null) {
				root = inflater.inflate(R.layout.tablecell_default_tile, null);
				viewHolder = new ViewHolderTile();
				viewHolder.background = (ImageView) root.findViewById(R.id.tc_home_tile_background);
				root.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderTile) root.getTag();
			}
			PARegion region = (PARegion) items.get(position).object;
			// The image comes from the constructor's cache. A missing or null entry leaves the
			// view's current image as it is.
			Bitmap image = this.regionImages.get(region.code);
			
			if(image != null){
				viewHolder.background.setImageBitmap(image);
			}
		}
		
		if ((type == EItemType.HomewaterWayChoose)) {
			root = inflater.inflate(R.layout.tablecell_default_tile_unclickable, null);
		}
		
		if ((type == EItemType.HomewaterWayHeader)) {
			root = inflater.inflate(R.layout.tablecell_home_header, null);
			TextView a_header_headline = (TextView)root.findViewById(R.id.tc_simple_header_text);
			a_header_headline.setText("HOME WATER WAY");
		}
		
		if ((type == EItemType.HomewaterWayLocation)) {
			ViewHolderPinnedLocation viewHolder = null;
			if(root == null) {
				root = inflater.inflate(R.layout.tablecell_home_pinnedlocation, null);
				viewHolder = new ViewHolderPinnedLocation();
				viewHolder.backgroundImage = (ImageView)root.findViewById(R.id.tc_home_pinned_location_image);
				viewHolder.location = (TextView)root.findViewById(R.id.tc_home_pinned_location);
				viewHolder.anchor = (ImageButton)root.findViewById(R.id.tc_home_pinned_location_anchor);
				viewHolder.temperature = (TextView)root.findViewById(R.id.tc_home_pinned_temperature);
				viewHolder.weather = (TextView)root.findViewById(R.id.tc_home_pinned_weather);
				viewHolder.tideDirection = (ImageView)root.findViewById(R.id.tc_home_pinned_tide_direction);
				viewHolder.tideType = (TextView)root.findViewById(R.id.tc_home_pinned_tide_type);
				viewHolder.tide = (TextView)root.findViewById(R.id.tc_home_pinned_tide);
				root.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolderPinnedLocation) root.getTag();
			}
			// Unlike PinnedLocation, the location comes from PAHomewaterWayManager rather than
			// from the item. Passing true hides the anchor, so this cell offers no unpin action.
			PALocation location = PAHomewaterWayManager.getHomewaterWayLocation();
			Home_PinnedLocation_CellAdapter.init(context);
			Home_PinnedLocation_CellAdapter.setupCell(viewHolder, location, position, true);
		}
		
		if ((type == EItemType.HomewaterWayFishes)) {
			root = inflater.inflate(R.layout.tablecell_home_searchbyfish, null);
		}


		// If no branch matches, convertView is returned as it was given, which may be null.
		return root;
	}
	
	/**
	 * The listener reads the static items list rather than the ListView's adapter, so a position
	 * indexes into the list of the most recently constructed adapter.
	 */
	public static void setupClickListener(ListView listView, final Context context, final Home_Activity activity) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EItemType type = items.get(position).type;
				
				// Search needs a current region. Without one, a short toast near the top asks the
				// user to pick a region first.
				if((type == EItemType.Search)) {
					PARegion region = PASession.getSharedInstance().getCurrentRegion();
					if(region == null){
						Toast toast = Toast.makeText(context, "Please first select a region", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.TOP, 0, 50);
						toast.show();
					}else{
						FlowManager.startSearch(context, FlowManager.ETransitionType.Down);
					}
				}
				
				// The parent region is looked up from the location, so both session values are set
				// before the LOCATION_DETAILS data load starts.
				if((type == EItemType.PinnedLocation) || (type == EItemType.RecentLocation)) {
					PASession session = PASession.getSharedInstance();
					PALocation location = (PALocation) items.get(position).object;
					session.setCurrentLocation(location);
					
					PARegion parentRegion = PALocationManager.getRegionForLocation(location);
					session.setCurrentRegion(parentRegion);

					FlowManager.startDataLoading(context, FlowManager.ETransitionType.Left, "LOCATION_DETAILS");
				}
				
				if(type == EItemType.TileRegion) {
					PARegion region = (PARegion) items.get(position).object;
					
					// When the reported free space is under 150, only a region already in the
					// downloaded list can be opened; otherwise an alert is shown and the session
					// is left unchanged. When there is enough space, any region opens.
					if(AMDeviceUtils.freeSDSpace() < 150L) {
						if(!PARegionManager.getDownloadedRegions().contains(region.code)) {
							// error, not enough space
							AMViewUtils.showAlert("Error","You do not have enough room on your device to add a new region",context);
						} else {
							PASession.getSharedInstance().setCurrentRegion(region);
							FlowManager.startDataLoading(context, FlowManager.ETransitionType.Left, "LOCATION_LIST");
							
							// if homewater way is not set up, we set it up here
							if(!PAHomewaterWayManager.isHomewaterWaySetup()){
								PAHomewaterWayManager.saveHomewaterWayRegion(region);
							}
						}
					} else {
						PASession.getSharedInstance().setCurrentRegion(region);
						FlowManager.startDataLoading(context, FlowManager.ETransitionType.Left, "LOCATION_LIST");
						
						// if homewater way is not set up, we set it up here
						if(!PAHomewaterWayManager.isHomewaterWaySetup()){
							PAHomewaterWayManager.saveHomewaterWayRegion(region);
						}
					}
				}
				
				if(type == EItemType.TileLiveAction) {
					
					PABillingClient billingClient = PABillingClient.getInstance();
					
					// Users without live-action authorization are flagged as onboarding in the
					// session before the live reports screen starts; authorized users go straight
					// to that screen.
					if(!billingClient.isLiveActionAuthorized()) {
						PASession.getSharedInstance().onOnboarding = true;
					}
					
					FlowManager.startLiveReports(context, FlowManager.ETransitionType.Left, true);
				}
				
				if((type == EItemType.HomewaterWayLocation)) {
					PASession session = PASession.getSharedInstance();

					// The region is set before the location, and both are taken from the saved
					// home-water-way values rather than from the tapped item.
					PARegion region = PAHomewaterWayManager.getHomewaterWayRegion();
					session.setCurrentRegion(region);
					
					PALocation location = PAHomewaterWayManager.getHomewaterWayLocation();
					session.setCurrentLocation(location);
					FlowManager.startDataLoading(context, FlowManager.ETransitionType.Left, "LOCATION_DETAILS");
				}
				
				// Same session setup as the home-water-way location, but this loads the FISH_LIST
				// flow.
				if((type == EItemType.HomewaterWayFishes)) {
					PASession session = PASession.getSharedInstance();
					PARegion region = PAHomewaterWayManager.getHomewaterWayRegion();
					session.setCurrentRegion(region);
					
					PALocation location = PAHomewaterWayManager.getHomewaterWayLocation();
					session.setCurrentLocation(location);
					FlowManager.startDataLoading(context, FlowManager.ETransitionType.Left, "FISH_LIST");
				}
			}
		});
	}

	/**
	 * Holder for region tile rows, stored as the row view's tag.
	 */
	private  static class ViewHolderTile {
		ImageView background;
	}
	
	private static class ViewHolderRecentLocation {
		TextView location;
		TextView temperature;
		TextView weather;
	}
	
	/**
	 * Public because Home_PinnedLocation_CellAdapter fills it in. Both pinned and home-water-way
	 * location rows use it.
	 */
	public static class ViewHolderPinnedLocation {
		ImageView backgroundImage;
		TextView location;
		ImageButton anchor;
		TextView temperature;
		TextView weather;
		ImageView tideDirection;
		TextView tideType;
		TextView tide;
	}
}
