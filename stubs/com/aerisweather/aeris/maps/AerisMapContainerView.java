// Stand-in for AerisWeather's AerisMapContainerView: a plain FrameLayout holding one AerisMapView
// stand-in.
package com.aerisweather.aeris.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AerisMapContainerView extends FrameLayout {
    private final AerisMapView aerisMapView;

    public AerisMapContainerView(Context context) {
        this(context, null);
    }

    public AerisMapContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        aerisMapView = new AerisMapView(context);
        addView(aerisMapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public AerisMapView getAerisMapView() {
        return aerisMapView;
    }
}
