/*
 * Renders a mixed list of place rows, where each Place_ArrayItem's type selects both the row
 * layout and how its object field is cast: a PAPlaceGroup for group rows, a PAPlace.EPlaceType for
 * headers, a PAPlace for overview and detailed rows, and a PAComment, possibly null, for comment
 * rows. getView runs one branch per type and reuses the recycled view only for group, overview and
 * detailed rows; every other branch inflates a fresh view. Group and overview rows start
 * Places_Activity again, with an enum extra naming the next screen, while a header row closes the
 * current activity. items is the same list handed to the superclass, and count, item and view type
 * are all read from it by position.
 */
package us.selnotix.proangler.activity.places;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.places.Place_ArrayItem.EItemType;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.model.object.PAComment;
import us.selnotix.proangler.model.object.PAPlace;
import us.selnotix.proangler.service.gps_location.PALocationManager;
import us.selnotix.proangler.service.log.AMLog;
import us.selnotix.proangler.utils.AMContactUtils;
import us.selnotix.proangler.utils.AMViewUtils;

public class Place_ListAdapter extends ArrayAdapter<Place_ArrayItem> {

    /**
     * Tag passed to AMLog.flow by the click handlers below.
     */
    private static final String CLASSTAG = Place_ListAdapter.class.getSimpleName();

    /**
     * Same list object given to the superclass; every lookup below indexes it by position, so it
     * must hold an item for each position the list asks about.
     */
    private ArrayList<Place_ArrayItem> items;
    private Context context;
    private LayoutInflater inflater;

    public Place_ListAdapter(Context context, ArrayList<Place_ArrayItem> items)
    {
        // getView is overridden and inflates its own layout per type, so this resource reaches
        // only superclass behaviour that is not overridden here, such as the drop-down view.
        super(context, R.layout.tablecell_places_placegroup, items);
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemViewType(int position)
    {
        // The enum's value is the view type, so the list recycles a row only into a row of the
        // same kind; a new EItemType needs the next free value and a larger getViewTypeCount.
        return items.get(position).type.getValue();
    }

    @Override
    public int getViewTypeCount()
    {
        // Must equal the number of EItemType values, because getItemViewType returns them as-is
        // and a type at or above this count is out of range for the list's recycler.
        return 6;
    }

    @Override
    public final boolean hasStableIds()
    {
        return true;
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the position itself, so the third row has id 2.
        return position;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Place_ArrayItem getItem(int position)
    {
        return items.get(position);
    }

    /**
     * Cached child views of a group row, stored as the row's tag so a recycled row skips the
     * findViewById lookups.
     */
    private static class ViewHolderGroup
    {
        TextView name;
        TextView nItems;
        ImageView icon;
    }

    private void colorizeImageView(int id, ImageView imageView)
    {
        // The background must be a GradientDrawable, such as a shape drawable, or this cast throws
        // ClassCastException; only its fill color is changed.
        GradientDrawable dr = (GradientDrawable)imageView.getBackground();
        // id is a color resource, resolved through the adapter's context.
        dr.setColor(context.getResources().getColor(id));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view;
        ViewHolderGroup holder;
        // Each of the branches below is a separate if, and each EItemType matches exactly one of
        // them.
        EItemType type = items.get(position).type;

        // PLACEGROUP ----------------------------------------------------------------------------
        if(type == EItemType.PlaceGroup)
        {
            // With no recycled view, the group layout is inflated and its children are cached in a
            // new holder; otherwise the recycled row is the same view type and already carries a
            // ViewHolderGroup tag.
            if(convertView == null)
            {
                // Inflated with no parent, so layout parameters on the layout's root element are
                // not applied.
                view = inflater.inflate(R.layout.tablecell_places_placegroup, null);
                holder = new ViewHolderGroup();
                holder.name = (TextView)view.findViewById(R.id.tc_places_placegroup_name);
                holder.nItems = (TextView)view.findViewById(R.id.tc_places_placegroup_nItems);
                holder.icon = (ImageView)view.findViewById(R.id.circle);
                view.setTag(holder);
            }
            else
            {
                holder = (ViewHolderGroup)convertView.getTag();
                view = convertView;
            }

            // Declared final so the click listener below can capture it.
            final PAPlaceGroup placeGroup = (PAPlaceGroup)items.get(position).object;
            PAPlace.EPlaceType placeType = placeGroup.type;
            // Boxed, so the == 1 tests below unbox it and compare by value.
            Integer nItems = placeGroup.nItems;

            // Prefixing an empty string turns the count into text; passing the int straight to
            // setText would make it be read as a string resource id.
            holder.nItems.setText("" + nItems);

            // Each known place type gets a label, singular only when the count is exactly 1 (1
            // gives Marina, 3 gives Marinas), and a fixed circle color; a type outside these seven
            // sets neither.
            if(placeType == PAPlace.EPlaceType.LocationPlaceTypeBaitShop)
            {
                if(nItems == 1) { holder.name.setText("Bait Shop"); }
                else { holder.name.setText("Bait Shops"); }
                colorizeImageView(R.color.cyan, holder.icon);
            }
            else if(placeType == PAPlace.EPlaceType.LocationPlaceTypeBoatLaunch)
            {
                if(nItems == 1) { holder.name.setText("Boat Launch"); }
                else { holder.name.setText("Boat Launches"); }
                colorizeImageView(R.color.green_fluo, holder.icon);
            }
            else if(placeType == PAPlace.EPlaceType.LocationPlaceTypeWeighStation)
            {
                if(nItems == 1) { holder.name.setText("Weight Station"); }
                else { holder.name.setText("Weight Stations"); }
                colorizeImageView(R.color.red, holder.icon);
            }
            else if(placeType == PAPlace.EPlaceType.LocationPlaceTypeCharter)
            {
                if(nItems == 1) { holder.name.setText("Charter"); }
                else { holder.name.setText("Charters"); }
                colorizeImageView(R.color.orange, holder.icon);
            }
            else if(placeType == PAPlace.EPlaceType.LocationPlaceTypeFishingClub)
            {
                if(nItems == 1) { holder.name.setText("Fishing Club"); }
                else { holder.name.setText("Fishing Clubs"); }
                colorizeImageView(R.color.pink, holder.icon);
            }
            else if(placeType == PAPlace.EPlaceType.LocationPlaceTypeMarina)
            {
                if(nItems == 1) { holder.name.setText("Marina"); }
                else { holder.name.setText("Marinas"); }
                colorizeImageView(R.color.violet, holder.icon);
            }
            else if(placeType == PAPlace.EPlaceType.LocationPlaceTypeGeneric)
            {
                if(nItems == 1) { holder.name.setText("Other"); }
                else { holder.name.setText("Others"); }
                colorizeImageView(R.color.black, holder.icon);
            }

            // The listener is replaced on every bind, so a recycled row opens the group it
            // currently shows.
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The first stack trace element is this method, so the logged name is onClick.
                    AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());
                    // open the group details
                    Intent intent = new Intent(context, Places_Activity.class);
                    // Places_Activity receives the screen kind and the group's place type through
                    // these extras; enum values travel as Serializable extras.
                    intent.putExtra(PAAppConstants.INTENT_ENUM_OBJECT, Places_Activity.EActivityType.GroupDetails);
                    intent.putExtra(PAAppConstants.INTENT_PLACE_TYPE_OBJECT, placeGroup.type);
                    // The slide animation is applied right after starting the activity, and the
                    // cast requires the adapter's context to be an Activity.
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
        }
        else
        {
            // Non-group rows start from the recycled view; only the overview and detailed branch
            // reuses it, while the header and comment branches replace it with a freshly inflated
            // view.
            view = convertView;
        }

        // PLACE LIST HEADER TYPE ----------------------------------------------------------------------------
        if(type == EItemType.PlaceListHeader)
        {
            // Header rows are always inflated fresh, so any recycled view is ignored.
            view = inflater.inflate(R.layout.tablecell_places_placelist_header, null);
            // For a header, the item's object is the place type itself rather than a PAPlaceGroup.
            PAPlace.EPlaceType placeType = (PAPlace.EPlaceType)items.get(position).object;
            final TextView placeName = (TextView)view.findViewById(R.id.tc_places_placelistheader_name);
            ImageView placeIcon = (ImageView)view.findViewById(R.id.circle);

            // Same colors as the group rows, but always with the plural label, whatever the count.
            if(placeType == PAPlace.EPlaceType.LocationPlaceTypeBaitShop)
            {
                placeName.setText("Bait Shops");
                colorizeImageView(R.color.cyan, placeIcon);
            }
            else if(placeType == PAPlace.EPlaceType.LocationPlaceTypeBoatLaunch)
            {
                placeName.setText("Boat Launches");
                colorizeImageView(R.color.green_fluo, placeIcon);
            }
            else if(placeType == PAPlace.EPlaceType.LocationPlaceTypeWeighStation)
            {
                placeName.setText("Weight Stations");
                colorizeImageView(R.color.red, placeIcon);
            }
            else if(placeType == PAPlace.EPlaceType.LocationPlaceTypeCharter)
            {
                placeName.setText("Charters");
                colorizeImageView(R.color.orange, placeIcon);
            }
            else if(placeType == PAPlace.EPlaceType.LocationPlaceTypeFishingClub)
            {
                placeName.setText("Fishing Clubs");
                colorizeImageView(R.color.pink, placeIcon);
            }
            else if(placeType == PAPlace.EPlaceType.LocationPlaceTypeMarina)
            {
                placeName.setText("Marinas");
                colorizeImageView(R.color.violet, placeIcon);
            }
            else if(placeType == PAPlace.EPlaceType.LocationPlaceTypeGeneric)
            {
                placeName.setText("Others");
                colorizeImageView(R.color.black, placeIcon);
            }

            // Tapping the header closes the hosting activity, which again requires an Activity
            // context.
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ((Activity)context).finish();
                }
            });
        }

        // PLACE DETAILS TYPE --------------------------------------------------------------------------------
        if((type == EItemType.PlaceOverview) || (type == EItemType.PlaceDetailed))
        {
            // The fresh holder is used only when a new row is inflated; for a recycled row it is
            // replaced by the tag set when that row was first built.
            ViewHolderPlaceOverview placeViewHolder = new ViewHolderPlaceOverview();

            // view is non-null only when a recycled row was passed in, and since overview and
            // detailed rows are separate view types, that row was built by this same branch for
            // the same kind.
            if(view == null)
            {
                view = inflater.inflate(R.layout.tablecell_places_place_overview, null);
                placeViewHolder.name = (TextView)view.findViewById(R.id.tc_places_placegroup_name);
                placeViewHolder.address = (TextView)view.findViewById(R.id.tc_places_placegroup_address);
                placeViewHolder.nReviews = (TextView)view.findViewById(R.id.tc_places_placegroup_nReviews);
                placeViewHolder.star1 = (ImageView)view.findViewById(R.id.tc_places_placegroup_star1);
                placeViewHolder.star2 = (ImageView)view.findViewById(R.id.tc_places_placegroup_star2);
                placeViewHolder.star3 = (ImageView)view.findViewById(R.id.tc_places_placegroup_star3);
                placeViewHolder.star4 = (ImageView)view.findViewById(R.id.tc_places_placegroup_star4);
                placeViewHolder.star5 = (ImageView)view.findViewById(R.id.tc_places_placegroup_star5);
                // Section shown only for detailed rows; the overview branch hides it.
                placeViewHolder.detailsLayout = (LinearLayout)view.findViewById(R.id.tc_places_placegroup_details);
                placeViewHolder.phone = (Button)view.findViewById(R.id.tc_places_placegroup_phone);
                placeViewHolder.directions = (Button)view.findViewById(R.id.tc_places_placegroup_directions);
                placeViewHolder.description = (TextView)view.findViewById(R.id.tc_places_placegroup_description);
                view.setTag(placeViewHolder);
            }
            else
            {
                placeViewHolder = (ViewHolderPlaceOverview)view.getTag();
            }

            // We need to declare these as final because we are referencing them in methods within the creation of GUI
            final PAPlace place = (PAPlace)items.get(position).object;

            placeViewHolder.name.setText(place.name);
            // Gives an empty string when the place has no address, city or zip, in which case the
            // line is hidden; visibility is set both ways because the row may be recycled.
            String addressString = addressForPlace(place);
            placeViewHolder.address.setText(addressString);
            if(addressString.length() == 0)
            {
                placeViewHolder.address.setVisibility(View.GONE);
            }
            else
            {
                placeViewHolder.address.setVisibility(View.VISIBLE);
            }

            // isRated is a Boolean, and null is treated like false: all five stars are hidden and
            // a fixed message replaces the review count.
            if((place.isRated == null) || (place.isRated == false))
            {
                placeViewHolder.star1.setVisibility(View.GONE);
                placeViewHolder.star2.setVisibility(View.GONE);
                placeViewHolder.star3.setVisibility(View.GONE);
                placeViewHolder.star4.setVisibility(View.GONE);
                placeViewHolder.star5.setVisibility(View.GONE);
                placeViewHolder.nReviews.setText("No user reviews so far");
            }
            else
            {
                // Singular only for exactly one review, so 1 gives "1 review" and 0 or 4 give "0
                // reviews" or "4 reviews".
                if(place.nReviews == 1) { placeViewHolder.nReviews.setText("1 review"); }
                else { placeViewHolder.nReviews.setText(place.nReviews + " reviews"); }

                // Star n is filled once the rating reaches n, so a rating of 3.5 fills stars one
                // to three. Every star is shown and set, full or empty, because the view may be
                // recycled.
                placeViewHolder.star1.setVisibility(View.VISIBLE);
                placeViewHolder.star2.setVisibility(View.VISIBLE);
                placeViewHolder.star3.setVisibility(View.VISIBLE);
                placeViewHolder.star4.setVisibility(View.VISIBLE);
                placeViewHolder.star5.setVisibility(View.VISIBLE);
                if(place.rating >= 1.0f) { placeViewHolder.star1.setImageResource(R.drawable.star_orange_full); } else { placeViewHolder.star1.setImageResource(android.R.drawable.btn_star_big_off); }
                if(place.rating >= 2.0f) { placeViewHolder.star2.setImageResource(R.drawable.star_orange_full); } else { placeViewHolder.star2.setImageResource(android.R.drawable.btn_star_big_off); }
                if(place.rating >= 3.0f) { placeViewHolder.star3.setImageResource(R.drawable.star_orange_full); } else { placeViewHolder.star3.setImageResource(android.R.drawable.btn_star_big_off); }
                if(place.rating >= 4.0f) { placeViewHolder.star4.setImageResource(R.drawable.star_orange_full); } else { placeViewHolder.star4.setImageResource(android.R.drawable.btn_star_big_off); }
                if(place.rating >= 5.0f) { placeViewHolder.star5.setImageResource(R.drawable.star_orange_full); } else { placeViewHolder.star5.setImageResource(android.R.drawable.btn_star_big_off); }
            }

            // PLACEOVERVIEW TYPE ----------------------------------------------------------------------------
            if(type == EItemType.PlaceOverview)
            {
                // Overview rows hide the details section, and tapping the row opens a detail
                // screen for this place.
                placeViewHolder.detailsLayout.setVisibility(View.GONE);
                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // open the place details
                        Intent intent = new Intent(context, Places_Activity.class);
                        intent.putExtra(PAAppConstants.INTENT_ENUM_OBJECT, Places_Activity.EActivityType.PlaceDetail);
                        // The place is sent whole in the intent, so PAPlace must be a type
                        // putExtra accepts, such as Serializable or Parcelable.
                        intent.putExtra(PAAppConstants.INTENT_PLACE_OBJECT, place);
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                });
            }

            // PLACEDETAIL TYPE ----------------------------------------------------------------------------
            else if(type == EItemType.PlaceDetailed)
            {
                placeViewHolder.detailsLayout.setVisibility(View.VISIBLE);

                // description must be non-null here because its length is read directly; an empty
                // description hides the text view.
                if(place.description.length() > 0)
                {
                    placeViewHolder.description.setText(place.description);
                    placeViewHolder.description.setVisibility(View.VISIBLE);
                }
                else
                {
                    placeViewHolder.description.setVisibility(View.GONE);
                }

                // Clearing the transformation method shows the text exactly as set, without any
                // all-caps transform a theme applies to buttons.
                placeViewHolder.phone.setTransformationMethod(null);
                // Without a number, the button shows a placeholder and its listener is cleared, so
                // a recycled row cannot dial the number of the place it showed before.
                if(place.phone != null)
                {
                    placeViewHolder.phone.setText(place.phone);
                    placeViewHolder.phone.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());
                            // Reads place.phone at tap time from the captured final place.
                            AMContactUtils.callPhone(place.phone, context);
                        }
                    });
                }
                else
                {
                    placeViewHolder.phone.setText("Phone Not Listed");
                    placeViewHolder.phone.setOnClickListener(null);
                }

                placeViewHolder.directions.setTransformationMethod(null);
                // Both coordinates must be non-null to offer directions; if either is missing, the
                // button shows a placeholder and its listener is cleared.
                if((place.latitude != null) && (place.longitude != null))
                {
                    placeViewHolder.directions.setText("Get Directions");
                    placeViewHolder.directions.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            AMLog.flow(CLASSTAG, new Exception().getStackTrace()[0].getMethodName());
                            // The current position is read when the button is tapped, not when the
                            // row is bound; a null position shows an alert instead.
                            LatLng fromLatLon = PALocationManager.getInstance().currentLocation();
                            if(fromLatLon == null)
                            {
                                AMViewUtils.showAlert("Location Disabled", "Please activate location in your settings", context);
                            }
                            else
                            {
                                // The current position's doubles are narrowed to float and passed
                                // with the place's coordinates.
                                AMContactUtils.findDirections((float)fromLatLon.latitude, (float)fromLatLon.longitude, place.latitude, place.longitude, context);
                            }
                        }
                    });
                }
                else
                {
                    placeViewHolder.directions.setText("Directions Not Listed");
                    placeViewHolder.directions.setOnClickListener(null);
                }

                // Detailed rows clear the row's own listener, so a tap outside the buttons runs no
                // handler.
                view.setOnClickListener(null);
            }
        }

        // PLACECOMMENT TYPE ---------------------------------------------------------------------------------
        if(type == EItemType.PlaceComment)
        {
            // A null comment shows the loading layout in place of comment text.
            final PAComment comment = (PAComment)items.get(position).object;
            if(comment == null)
            {
                view = inflater.inflate(R.layout.tablecell_places_place_commentsloading, null);
            }
            else
            {
                // Comment rows are inflated fresh on every bind, so recycled views are never
                // reused for them.
                view = inflater.inflate(R.layout.tablecell_places_place_comments, null);
                TextView commentText = (TextView)view.findViewById(R.id.tc_places_placecomment_text);
                commentText.setText(comment.commentText);

                TextView userName = (TextView)view.findViewById(R.id.tc_places_placecomment_username);
                userName.setText(comment.userName);
            }
            // Comment rows run no handler when tapped.
            view.setOnClickListener(null);
        }

        // PLACENOCOMMENT TYPE -------------------------------------------------------------------------------
        if(type == EItemType.PlaceNoComment)
        {
            // A fixed layout that binds no data, inflated fresh each time.
            view = inflater.inflate(R.layout.tablecell_places_place_nocomments, null);
            view.setOnClickListener(null);
        }

        // Every EItemType sets view in one of the branches above.
        return view;
    }

    /**
     * Joins address, city and zip with ", " between the parts that are present and skips null or
     * empty ones; for example, "12 Main St", no city and "12345" give "12 Main St, 12345", and all
     * three empty give an empty string.
     */
    private String addressForPlace(PAPlace place)
    {
        Boolean emptyAddress = true;
        // Overwritten in both city branches before it is read; it ends up true only when nothing
        // has been written yet, which decides whether the zip needs a separator.
        Boolean emptyCity = false;
        Boolean emptyZip = true;
        String addressString = "";

        if((place.address != null) && (place.address.length() > 0))
        {
            emptyAddress = false;
            addressString = addressString + place.address;
        }

        if((place.city != null) && (place.city.length() > 0))
        {
            if(emptyAddress == false)
            {
                addressString = addressString + ", ";
            }
            addressString = addressString + place.city;
            emptyCity = false;
        }
        else
        {
            // nothing precedes the zip unless the address was set
            emptyCity = emptyAddress;
        }

        // With no address and no city, emptyCity is true, so a zip of "12180" alone is returned
        // with no leading separator.
        if((place.zip != null) && (place.zip.length() > 0))
        {
            if(emptyCity == false)
            {
                addressString = addressString + ", ";
            }
            addressString = addressString + place.zip;
            emptyZip = false;
        }

        return addressString;
    }

    /**
     * One holder serves both overview and detailed rows because both inflate the same layout; the
     * detail fields are filled in for detailed rows only, while overview rows just hide that
     * section.
     */
    private static class ViewHolderPlaceOverview
    {
        TextView name;
        TextView address;
        TextView nReviews;
        ImageView star1;
        ImageView star2;
        ImageView star3;
        ImageView star4;
        ImageView star5;
        LinearLayout detailsLayout;
        Button phone;
        Button directions;
        TextView description;
    }

}
