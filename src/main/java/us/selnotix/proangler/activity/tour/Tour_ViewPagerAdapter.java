/*
 * Builds one tour page as a Fragment, choosing its layout from a one-based position stored in its
 * arguments by newInstance. Positions 1 to 3 each inflate a layout with a single image loaded
 * through Picasso and report a screen name to analytics. Any other position builds the purchase
 * page with three images, enabling its two subscription images according to whether
 * PABillingClient is ready.
 */
package us.selnotix.proangler.activity.tour;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import us.selnotix.proangler.R;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;
import us.selnotix.proangler.service.cloud.billing.PABillingClient;

public class Tour_ViewPagerAdapter extends Fragment{

    /**
     * Argument key under which newInstance stores the one-based page number.
     */
    public static final String EXTRA_POSITION = "EXTRA_POSITION";


    /**
     * Stores pos in the fragment arguments rather than in a field, so the position is kept when
     * the framework recreates the fragment; a null pos throws when putInt unboxes it.
     */
    public static Tour_ViewPagerAdapter newInstance(Integer pos) {
        Tour_ViewPagerAdapter f = new Tour_ViewPagerAdapter();
        // Supply index input as an argument.
        Bundle args = new Bundle(1);
        args.putInt(EXTRA_POSITION, pos);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing argument reads as 0, and like any value outside 1 to 3 it falls through to the
        // purchase page.
        Integer position = getArguments().getInt(EXTRA_POSITION);

        View v;

        // The Integer is unboxed for the comparison, so pages are matched by value.
        if (position == 1){
            v = inflater.inflate(R.layout.object_pageview_tour_scrollview1, container, false);
            ImageView image = (ImageView) v.findViewById(R.id.image);
            Picasso.get().load(R.drawable.tour_tile1).into(image);

            // This screen name is reported each time this page's view is created.
            PAGoogleAnalyticsManager.sendScreenName("Purchase_WhatsBiting");
        }
        else  if (position == 2){
            v = inflater.inflate(R.layout.object_pageview_tour_scrollview2, container, false);
            ImageView image = (ImageView) v.findViewById(R.id.image);
            Picasso.get().load(R.drawable.tour_tile2).into(image);

            PAGoogleAnalyticsManager.sendScreenName("Purchase_PinPoint");
        }
        else if (position == 3){
            v = inflater.inflate(R.layout.object_pageview_tour_scrollview3, container, false);
            ImageView image = (ImageView) v.findViewById(R.id.image);
            Picasso.get().load(R.drawable.tour_tile3).into(image);

            PAGoogleAnalyticsManager.sendScreenName("Purchase_EyeAngler");
        }
        else {
            // The purchase page has three images. The activity looks up imagemid and imagebot from
            // this layout as its yearly and monthly subscription options; they start enabled only
            // when billing is ready.
            v = inflater.inflate(R.layout.object_pageview_tour_scrollview4, container, false);
            ImageView top = (ImageView) v.findViewById(R.id.imagetop);
            Picasso.get().load(R.drawable.tour_tile4top).into(top);

            ImageView mid = (ImageView) v.findViewById(R.id.imagemid);
            Picasso.get().load(R.drawable.tour_tile4mid).into(mid);

            ImageView bot = (ImageView) v.findViewById(R.id.imagebot);
            Picasso.get().load(R.drawable.tour_tile4bot).into(bot);

            // Readiness is read once here. Any later change comes from the activity toggling these
            // same two views by their ids.
            mid.setEnabled(PABillingClient.getInstance().isReady());
            bot.setEnabled(PABillingClient.getInstance().isReady());

            PAGoogleAnalyticsManager.sendScreenName("Purchase_BuyNow");
        }

        return v;

    }
}
