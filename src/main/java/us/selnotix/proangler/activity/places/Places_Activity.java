/*
 * Shows the places around the session's current location as a list and as a hybrid Google map, and
 * the launching intent's activity-type enum chooses what both show. onCreate takes the location
 * from PASession, builds the list rows with buildTableSections, then asks the map fragment for its
 * map; onMapReady moves the camera and places markers through addMarkers. In place-detail mode
 * addMarkers also asks the cloud service for the place's rating and comments, and the receiver,
 * registered only between onResume and onPause, rebuilds the whole list on either matching
 * broadcast. Tapping a marker in the two group modes opens a fresh instance of this activity in
 * place-detail mode.
 */
package us.selnotix.proangler.activity.places;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PAComment;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.model.object.PAPlace;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;
import us.selnotix.proangler.service.cloud.api.PACloudService_Place;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.utils.AMMapsUtils;

public class Places_Activity extends Activity implements OnMapReadyCallback {


    private static final String CLASSTAG = "Places_Activity";

    /**
     * Same list object as location.places, assigned in onCreate, so both names reach the same
     * places.
     */
    private ArrayList<PAPlace> places;
    private PALocation location;

    Context context = Places_Activity.this;
    private ListView m_ListView;
    /**
     * Rows behind the list adapter; buildTableSections clears and refills this one list on each
     * rebuild.
     */
    private ArrayList<Place_ArrayItem> items = new ArrayList<Place_ArrayItem>();

    //determines which content the list and map show
    public EActivityType activityType;

    //Map stuff
    private GoogleMap mMap;
    /**
     * Places that receive a marker in the latest addMarkers call, chosen by activityType.
     */
    private ArrayList<PAPlace> placesMarked = new ArrayList<PAPlace>();
    /**
     * Lets the click listener turn a tapped marker back into its place; cleared and refilled with
     * placesMarked.
     */
    private HashMap<Marker,PAPlace> markerPlacesMap = new HashMap<Marker, PAPlace>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places);
        // onCreate assumes the session holds a current location, because its places list is read
        // on the next line.
        location = PASession.getSharedInstance().getCurrentLocation();
        places = location.places;
        // If the extra is missing, activityType is null, so no branch matches: the list gets no
        // rows, the camera is not moved and no markers are added.
        activityType = (EActivityType) getIntent().getSerializableExtra(PAAppConstants.INTENT_ENUM_OBJECT);
        m_ListView = (ListView) findViewById(R.id.a_places_table);
        // The list is built at once, but the map comes later through the async onMapReady
        // callback.
        reloadListViewitems();
        setupMap();

        PAGoogleAnalyticsManager.sendScreenName("Location_Places");
    }

    private void reloadListViewitems(){
        buildTableSections();
        // A new adapter is made over the same items list on every reload, so the ListView redraws
        // from scratch.
        Place_ListAdapter adapter = new Place_ListAdapter(context, items);
        m_ListView.setAdapter(adapter);
    }

    public void buildTableSections(){
        // Clearing first keeps a rebuild from a broadcast from adding every row twice.
        items.clear();
        if (activityType == EActivityType.GroupList) {
            int baitShopCount = 0;
            int boatLaunchCount = 0;
            int weighStationCount = 0;
            int charterCount = 0;
            int marinaCount = 0;
            int fishingClubCount = 0;
            int genericCount = 0;
            // Counts places per type, and the if-chain below emits one group row per non-empty
            // type in a fixed order. Example: bait shop, marina, bait shop gives a bait-shop group
            // of 2 and then a marina group of 1, whatever the list order was.
            for (PAPlace place : this.places) {
                if (place.type == PAPlace.EPlaceType.LocationPlaceTypeBaitShop) baitShopCount++;
                if (place.type == PAPlace.EPlaceType.LocationPlaceTypeBoatLaunch) boatLaunchCount++;
                if (place.type == PAPlace.EPlaceType.LocationPlaceTypeWeighStation)
                    weighStationCount++;
                if (place.type == PAPlace.EPlaceType.LocationPlaceTypeCharter) charterCount++;
                if (place.type == PAPlace.EPlaceType.LocationPlaceTypeMarina) marinaCount++;
                if (place.type == PAPlace.EPlaceType.LocationPlaceTypeFishingClub)
                    fishingClubCount++;
                if (place.type == PAPlace.EPlaceType.LocationPlaceTypeGeneric) genericCount++;
            }
            // Types with a count of zero get no group row.
            if (baitShopCount > 0) {
                PAPlaceGroup group = new PAPlaceGroup(PAPlace.EPlaceType.LocationPlaceTypeBaitShop, baitShopCount);
                items.add(new Place_ArrayItem(Place_ArrayItem.EItemType.PlaceGroup, group));
            }
            if (boatLaunchCount>0) {
                PAPlaceGroup group = new PAPlaceGroup(PAPlace.EPlaceType.LocationPlaceTypeBoatLaunch, boatLaunchCount);
                items.add(new Place_ArrayItem(Place_ArrayItem.EItemType.PlaceGroup, group));
            }
            if (weighStationCount>0) {
                PAPlaceGroup group = new PAPlaceGroup(PAPlace.EPlaceType.LocationPlaceTypeWeighStation, weighStationCount);
                items.add(new Place_ArrayItem(Place_ArrayItem.EItemType.PlaceGroup, group));
            }
            if (charterCount>0) {
                PAPlaceGroup group = new PAPlaceGroup(PAPlace.EPlaceType.LocationPlaceTypeCharter, charterCount);
                items.add(new Place_ArrayItem(Place_ArrayItem.EItemType.PlaceGroup, group));
            }
            if (marinaCount>0) {
                PAPlaceGroup group = new PAPlaceGroup(PAPlace.EPlaceType.LocationPlaceTypeMarina, marinaCount);
                items.add(new Place_ArrayItem(Place_ArrayItem.EItemType.PlaceGroup, group));
            }
            if (fishingClubCount>0) {
                PAPlaceGroup group = new PAPlaceGroup(PAPlace.EPlaceType.LocationPlaceTypeFishingClub, fishingClubCount);
                items.add(new Place_ArrayItem(Place_ArrayItem.EItemType.PlaceGroup, group));
            }
            if (genericCount>0) {
                PAPlaceGroup group = new PAPlaceGroup(PAPlace.EPlaceType.LocationPlaceTypeGeneric, genericCount);
                items.add(new Place_ArrayItem(Place_ArrayItem.EItemType.PlaceGroup, group));
            }
        }
        else if (activityType == EActivityType.GroupDetails){
            // The type is read from the intent, so the header row comes first, followed by each
            // place of that type in list order.
            PAPlace.EPlaceType type = (PAPlace.EPlaceType) getIntent().getSerializableExtra(PAAppConstants.INTENT_PLACE_TYPE_OBJECT);
            items.add(new Place_ArrayItem(Place_ArrayItem.EItemType.PlaceListHeader, type));
            for (PAPlace place : this.location.places) {
                if (place.type == type) {
                    items.add(new Place_ArrayItem(Place_ArrayItem.EItemType.PlaceOverview, place));
                }
            }
        }
        else if (activityType == EActivityType.PlaceDetail){
            // The place is read from the intent again on each rebuild, and its commentsList
            // decides which comment rows follow the detail row.
            PAPlace place = (PAPlace) getIntent().getSerializableExtra(PAAppConstants.INTENT_PLACE_OBJECT);
            items.add(new Place_ArrayItem(Place_ArrayItem.EItemType.PlaceDetailed, place));

            ArrayList<PAComment> comments = place.commentsList;
            // A comment row always follows the detail row. A null list adds a row holding null (the
            // loading row); an empty list adds the no-comments row.
            if (comments  == null) {
                items.add(new Place_ArrayItem(Place_ArrayItem.EItemType.PlaceComment, null));
            }
            else if (comments.size() == 0) {
                items.add(new Place_ArrayItem(Place_ArrayItem.EItemType.PlaceNoComment, null));
            }
            else {
                for (PAComment comment : comments) {
                    items.add(new Place_ArrayItem(Place_ArrayItem.EItemType.PlaceComment, comment));
                }
            }
        }
    }


//  Message router
    protected void onResume() {
        super.onResume();
        // Both actions lead to the same full list rebuild in the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(PAAppConstants.DID_GET_RATING_FOR_PLACE);
        filter.addAction(PAAppConstants.DID_GET_COMMENTS_FOR_PLACE);
        // Registration is paired with the unregister in onPause, so broadcasts are handled only
        // while the activity is in the foreground.
        registerReceiver(mAMNotificationReceiver, filter);
    }

    protected void onPause() {
        super.onPause();
        unregisterReceiver(mAMNotificationReceiver);
    }

    public BroadcastReceiver mAMNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is only used to filter, and each of the two known actions rebuilds the
            // whole list.
            if (intent.getAction().equals(PAAppConstants.DID_GET_RATING_FOR_PLACE)){
                reloadListViewitems();
            }
            if (intent.getAction().equals(PAAppConstants.DID_GET_COMMENTS_FOR_PLACE)) {
                reloadListViewitems();
            }
        }
    };


//  Initializations

    public void startClose(View v) {
        // Opens the location details screen with a downward transition, then finishes this screen
        // so it leaves the back stack.
        FlowManager.startLocationDetails(this, FlowManager.ETransitionType.Down, true);
        finish();
    }


    private void setupMap() {
        // getStackTrace()[0] of a fresh exception is this method itself, so the log line holds the
        // name setupMap under the class tag.
        Log.d("["+CLASSTAG+"]", new Exception().getStackTrace()[0].getMethodName());
        // The fragment must exist in activity_places under this id, or mapFragment is null and the
        // next line throws.
        MapFragment mapFragment= (MapFragment) getFragmentManager().findFragmentById(R.id.tc_header_map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mMap is this instance's own map. The same map object arriving again is ignored, so the
        // camera and markers are not set twice.
        if (mMap == googleMap) {
            return;
        }
        mMap = googleMap;
        // The my-location layer is enabled only when fine or coarse location is granted, because
        // the map throws a SecurityException without one; the button and compass below are set
        // regardless.
        if (ContextCompat.checkSelfPermission(this , Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        if (activityType == EActivityType.GroupList) {
            // Both group modes center on the location at zoom 10; detail mode uses zoom 14 on the
            // single place so it shows a closer view.
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(this.location.inLatitude.floatValue(), this.location.inLongtitude.floatValue()), 10);
            mMap.moveCamera(center);
        }
        else if (activityType == EActivityType.GroupDetails) {
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(this.location.inLatitude.floatValue(), this.location.inLongtitude.floatValue()), 10);
            mMap.moveCamera(center);
        }
        else if (activityType == EActivityType.PlaceDetail) {
            PAPlace place = (PAPlace) getIntent().getSerializableExtra(PAAppConstants.INTENT_PLACE_OBJECT);
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(place.latitude.floatValue(), place.longitude.floatValue()), 14);
            mMap.moveCamera(center);
        }

        // false means markers appear without the drop-pin animation.
        addMarkers(false, mMap);
    }

    private void addMarkers(Boolean dropPin, GoogleMap map) {
        // Both collections are emptied first, so the place list and the marker map match only the
        // markers added in this call.
        placesMarked.clear();
        markerPlacesMap.clear();
        if (activityType == EActivityType.GroupList) {
            for (PAPlace p : this.places) {
                placesMarked.add(p);
            }
        }
        else if (activityType == EActivityType.GroupDetails) {
            PAPlace.EPlaceType type = (PAPlace.EPlaceType) getIntent().getSerializableExtra(PAAppConstants.INTENT_PLACE_TYPE_OBJECT);
            for (PAPlace p : this.places) {
                if (p.type == type) {
                    placesMarked.add(p);
                }
            }
        }
        else if (activityType == EActivityType.PlaceDetail) {
            PAPlace place = (PAPlace) getIntent().getSerializableExtra(PAAppConstants.INTENT_PLACE_OBJECT);
            placesMarked.add(place);
            // Detail mode asks for the place's rating and comments each time markers are added;
            // the receiver rebuilds the list on the matching broadcasts.
            new PACloudService_Place().getRatingForPlace(place);
            new PACloudService_Place().getCommentsForPlace(place);
        }

        for (PAPlace p : placesMarked) {
            // Each marker takes its color from the place's gmMarkerColor, and its position from
            // latitude and longitude narrowed to float.
            Marker mark = map.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.defaultMarker(p.gmMarkerColor()))
                    .position			(new LatLng(p.latitude.floatValue() , p.longitude.floatValue())));
            // dropPin is false on the only call shown, so this animation branch is skipped there.
            if (dropPin) AMMapsUtils.dropPinEffect(mark);
            // Keyed by the Marker that addMarker returned, which is the object the click listener
            // later receives.
            markerPlacesMap.put(mark , p);
        }
        setupOnMarkerClick(map);

    }


    private void setupOnMarkerClick(GoogleMap googleMap) {

        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                PAPlace place = markerPlacesMap.get(marker);
                // Returning true consumes the click, so the map's default camera move and info
                // window do not run, even for a marker with no place.
                if (place == null) return true;

                // In detail mode a tap does nothing more, because the screen already shows that
                // place.
                if (activityType == EActivityType.PlaceDetail) return true;

                Intent intent = new Intent(context, Places_Activity.class);
                // The new instance reads these two extras in buildTableSections and onMapReady to
                // show this place's detail.
                intent.putExtra(PAAppConstants.INTENT_ENUM_OBJECT, EActivityType.PlaceDetail);
                intent.putExtra(PAAppConstants.INTENT_PLACE_OBJECT, place);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                return true;
            }
        });
    }

    //  Enums
    public enum EActivityType implements Serializable {

        /**
         * Each constant keeps a fixed numeric code, 0 to 2, that getValue returns; the constant
         * itself is what travels in the intent extra.
         */
        GroupList		(0),
        GroupDetails	(1),
        PlaceDetail		(2);


        private int value;


        EActivityType(int value) {
            this.value = value;
        }


        public int getValue() {
            return value;
        }
    }

}
