/*
 * Draws the info window for temperature markers as a single TextView. It shows the marker's
 * TemperatureInfoData temperature with a degree sign, and the weather icon's drawable on its left.
 */
package us.selnotix.proangler.activity.live_action.radar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aerisweather.aeris.maps.AerisMarkerWindow;
import com.aerisweather.aeris.util.FileUtil;
import com.aerisweather.aeris.util.WeatherUtil;
import com.google.android.gms.maps.model.Marker;

import us.selnotix.proangler.R;

public class TemperatureWindowAdapter extends AerisMarkerWindow
{
    private LayoutInflater inflater;
    private Context context;

    public TemperatureWindowAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public View getView() {
        // The inflated layout's root must be a TextView, because both this cast and the one in
        // fillView depend on it.
        return (TextView) this.inflater.inflate(R.layout.dialog_aeris_windowadapter, null);
    }

    @Override
    public void fillView(View view, Marker marker) {
        TextView textView = (TextView) view;
        // The data is what addGoogleMarker attached to this marker, and the cast assumes it is
        // always a TemperatureInfoData.
        TemperatureInfoData infoData = (TemperatureInfoData) this.getData(marker);
        textView.setText(WeatherUtil.appendDegree(infoData.temperature));
        // The icon name is resolved to a drawable resource ID by name.
        int iconResId = FileUtil.getDrawableByName(infoData.icon, this.context);
        textView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
    }

    @Override
    public void onInfoWindowPressed(Marker marker) {
    }
}
