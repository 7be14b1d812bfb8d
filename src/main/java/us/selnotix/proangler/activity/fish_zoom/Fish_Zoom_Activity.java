/*
 * Shows one fish's largest image full screen: it records an analytics screen name, reads the
 * serialized PAFish from the launching intent, and has Picasso load that image into the layout's
 * TouchImageView.
 */
package us.selnotix.proangler.activity.fish_zoom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.squareup.picasso.Picasso;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.model.object.PAFish;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;

public class Fish_Zoom_Activity extends Activity {

    Context context = this;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fish_zoom);
        PAGoogleAnalyticsManager.sendScreenName("Fish_Details_Zoom");
        // The cast assumes the extra was stored as a PAFish under this key.
        PAFish fish = (PAFish)this.getIntent().getSerializableExtra(PAAppConstants.INTENT_FISH_OBJECT);

        TouchImageView imageView = (TouchImageView) findViewById(R.id.a_fishzoom_img);
        // Picasso fetches the image asynchronously and fills the view when it arrives.
        Picasso.get().load(fish.biggestImageURL()).into(imageView);
    }
}
