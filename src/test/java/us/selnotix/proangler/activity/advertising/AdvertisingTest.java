/*
 * Checks the sponsor path from a location's details. The weather tile's sponsor view must be
 * visible, and clicking it starts the advertising screen with a product type. That screen must
 * show the product's background image and title from PADrDanManager's maps, and closing it must
 * finish the advert and start the details again.
 */
package us.selnotix.proangler.activity.advertising;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.location_details.LocationDetails_Activity;
import us.selnotix.proangler.activity.location_details.LocationDetails_ArrayItem;
import us.selnotix.proangler.activity.location_details.LocationsHarness;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.model.manager.PADrDanManager;

public class AdvertisingTest extends LocationsHarness {

    @Test
    public void sponsorButtonOpensTheProductsAdvertAndCloseGoesBackToTheDetails() {
        LocationDetails_Activity details = details();
        View sponsor = tile(details, LocationDetails_ArrayItem.EItemType.Weather).findViewById(R.id.tc_location_details_drdan);
        assertEquals(View.VISIBLE, sponsor.getVisibility());
        sponsor.performClick();

        Intent intent = waitForStarted(Advertising_Activity.class);
        // The int extra maps to a product through productTypeMap. -1 is the default used when the
        // extra is missing.
        PADrDanManager.EProductType product = PADrDanManager.productTypeMap.get(intent.getIntExtra(PAAppConstants.INTENT_ADVERTISING_PRODUCT_TYPE, -1));
        Advertising_Activity advert = open(Advertising_Activity.class, intent);
        ImageView image = advert.findViewById(R.id.a_advertising_img);
        assertEquals(PADrDanManager.backgroundImageResourceId.get(product),
                advert.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId()));
        assertEquals(PADrDanManager.productTitleMap.get(product), text(image.getRootView(), R.id.a_advertising_text_title));

        advert.findViewById(R.id.a_advertising_close).performClick();
        assertTrue(advert.isFinishing());
        // Closing starts the details screen again rather than only finishing, so the test waits
        // for that start.
        waitForStarted(LocationDetails_Activity.class);
    }
}
