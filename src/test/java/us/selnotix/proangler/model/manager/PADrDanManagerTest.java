/*
 * Opens the advertising screen for the dr_dan type with the hand and body lotion product, and
 * checks its background image, title and body text.
 */
package us.selnotix.proangler.model.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import us.selnotix.proangler.AppHarness;
import us.selnotix.proangler.R;
import us.selnotix.proangler.activity.advertising.Advertising_Activity;
import us.selnotix.proangler.application.PAAppConstants;

public class PADrDanManagerTest extends AppHarness {

    @Test
    public void theLotionsAdvertShowsTheLotionsTitleAndText() {
        // The product goes in as its enum's getValue(), not the enum itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Advertising_Activity.class)
                .putExtra(PAAppConstants.INTENT_ADVERTISING_TYPE, "dr_dan")
                .putExtra(PAAppConstants.INTENT_ADVERTISING_PRODUCT_TYPE, PADrDanManager.EProductType.HandBodyLotion.getValue());
        Advertising_Activity advert = open(Advertising_Activity.class, intent);
        ImageView image = advert.findViewById(R.id.a_advertising_img);
        // The drawable's source resource id is turned back into its resource name, so the check
        // names the image instead of a generated number.
        assertEquals("advertising_bg_dr_dan_handbodylotion", advert.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId()));
        assertEquals("Hand & Body Lotion:", ((TextView) advert.findViewById(R.id.a_advertising_text_title)).getText().toString());
        // Only the word lotion is required in the body, leaving the rest of its wording free.
        assertTrue(((TextView) advert.findViewById(R.id.a_advertising_text)).getText().toString().contains("lotion"));
    }
}
