/*
 * Shows a promotional screen whose image, title and body text come from PADrDanManager's maps,
 * keyed by a product type passed as an intent extra. onCreate reads the extras and converts the
 * integer product type to an EProductType through productTypeMap. That enum is then the key into
 * the image, title and description maps, and both buttons are handed to
 * PADrDanManager.setupButtons. The close handler opens location details and finishes this
 * activity.
 */
package us.selnotix.proangler.activity.advertising;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.model.manager.PADrDanManager;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;
import us.selnotix.proangler.service.flow.FlowManager;
import us.selnotix.proangler.utils.AMDrawableUtils;

/**
 * Activity view that has promotional advertising for the application
 */
public class Advertising_Activity extends Activity {

  // Creates the view
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_advertising);

    //Logging to Google Analytics
    PAGoogleAnalyticsManager.sendScreenName("Advertising_DrDan");

    //Retrieving all passed extras
    Bundle extras = getIntent().getExtras();
    // With no extras, none of the views are filled and setupButtons is never called, so the layout
    // shows as it was inflated.
    if (extras != null) {
      //Retrieving all items in the view from the ID's
      ImageView imageToSet = (ImageView) findViewById(R.id.a_advertising_img);
      TextView titleTextView = (TextView)findViewById(R.id.a_advertising_text_title);
      TextView advertText = (TextView)findViewById(R.id.a_advertising_text);
      Button btn1 = (Button)findViewById(R.id.a_advertising_btn1);
      Button btn2 = (Button)findViewById(R.id.a_advertising_btn2);

      // A null transformation method keeps the button labels in the case they are written, instead
      // of any all-caps transformation the theme applies.
      btn1.setTransformationMethod(null);
      btn2.setTransformationMethod(null);

      //The type of advertising that will be displayed
      String type = extras.getString(PAAppConstants.INTENT_ADVERTISING_TYPE);
      //The type of product that will be displayed, defaults to 0
      Integer productType = extras.getInt(PAAppConstants.INTENT_ADVERTISING_PRODUCT_TYPE, 0);

      //Setting up custom advertising if the advertising type is "dr_dan"
      if (type.equals("dr_dan")){
        //Getting the product enum from the product type
        PADrDanManager.EProductType productTypeEnum = PADrDanManager.productTypeMap.get(productType);

        //Setting the images and texts
        imageToSet.setImageResource(AMDrawableUtils.getResIdForDrawable(PADrDanManager.backgroundImageResourceId.get(productTypeEnum)));
        titleTextView.setText(PADrDanManager.productTitleMap.get(productTypeEnum));
        advertText.setText(PADrDanManager.productDescriptionMap.get(productTypeEnum));

        // The buttons get their behavior from the manager, which is given this activity so it can
        // act on it.
        PADrDanManager.setupButtons(btn1, btn2, this);
      }
    }
  }

  // When the close button is pressed, go back to the parent view and close this view
  public void startClose(View view){
    // Transitioning to the location view
    FlowManager.startLocationDetails(this, FlowManager.ETransitionType.Down, true);

    // finish runs after the transition starts, so this screen leaves the back stack and pressing
    // back from location details does not return here.
    finish();
  }

}
