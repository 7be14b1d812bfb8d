/*
 * Builds one day's wind forecast cell. It gathers the 3-hour slots of the matching PAWeather entry
 * and of the entry after it, drops the slots before the given hour, and passes wind speeds to
 * BarHistogramManager with black bar labels. It then labels eight columns with weekday and hour,
 * and fills direction text and arrow image for up to eight remaining slots. init must run before
 * setupCell, because the static context drives every by-name lookup.
 */
package us.selnotix.proangler.activity.location_details;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import us.selnotix.proangler.R;
import us.selnotix.proangler.model.object.PAWeather;
import us.selnotix.proangler.model.object.PAWeatherHourly;
import us.selnotix.proangler.utils.AMDrawableUtils;
import us.selnotix.proangler.utils.AMParseUtils;

public class LocationDetails_Wind_CellAdapter {

    public static Context context;

    public static void init(Context c){
        context = c;
    }

    public static void setupCell(View cell,ArrayList<PAWeather> data, Date date, Boolean isHeaderCell) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        String matchDate = dateFormat.format(date);

        if ( isHeaderCell ) {

            ImageView toolbarTitleIcon = (ImageView)cell.findViewById(R.id.toolbar_top_icon);
            toolbarTitleIcon.setVisibility(View.INVISIBLE);

            TextView toolbarTitleTv = (TextView)cell.findViewById(R.id.toolbar_top_title);
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM EEEE");
            toolbarTitleTv.setText(df.format(date));
        }

        // Days are matched as yyyy-MM-dd strings. When nothing matches, memindex stays 0 and
        // data.get(1) is still appended if it exists.
        ArrayList hourlyArray = new ArrayList();
        int memindex = 0;
        for (PAWeather pe : data) {
            String weatherDate = dateFormat.format(pe.date);
            if ( matchDate.equals(weatherDate) ) {
                for (PAWeatherHourly pw : pe.hourlyArray) {
                    hourlyArray.add(pw);
                }
                memindex = data.indexOf(pe);
            }
        }
        int bnindex = memindex + 1;
        if ( bnindex < data.size() ) {
            PAWeather pe = data.get(bnindex);
            for (PAWeatherHourly pw : pe.hourlyArray) {
                hourlyArray.add(pw);
            }
        }

        if ( hourlyArray.size() == 0 ) return;

        // Drop the 3-hour slots that lie before the given hour
        Integer hrint = AMParseUtils.tryIntParse(new SimpleDateFormat("HH").format(date));
        // Hour 20 gives startindex 6; removing indices 5 down to 0 drops the first six slots, and
        // counting down keeps each index valid as the list shrinks.
        Integer startindex = hrint / 3;
        for (int i=startindex;i>0;i--) {
            hourlyArray.remove(i-1);
        }

        ArrayList<Float> elements = new ArrayList<>();
        for (PAWeatherHourly pw : (ArrayList<PAWeatherHourly>) hourlyArray) {
            // Each bar is the km/h speed divided by 1.85; for example, 37 km/h becomes a bar of
            // 20.0.
            elements.add((float)((double)pw.windspeedKmph) / (1.85f));
        }

        BarHistogramManager.context = context;
        BarHistogramManager.setupHistogram(elements,cell);

        // The histogram labels histogram_label1 to 8 are turned black after the histogram is set
        // up.
        for (int i=1; i<9; i++) {
            int resHistLabelCell = context.getResources().getIdentifier("histogram_label" + i, "id", context.getPackageName());
            TextView histLabelCell = (TextView)cell.findViewById(resHistLabelCell);
            histLabelCell.setTextColor(Color.BLACK);
        }

        ArrayList arrtimes = new ArrayList();

        String datestr = dateFormat.format(date);

        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Labels start at the hour of the first kept slot and step 3 hours seven times; hour
            // 20 gives 18:00 through 15:00 the next day.
            Date ddate =  dateTimeFormat.parse(datestr + " " + startindex*3 +":00:00");
            arrtimes.add(ddate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(ddate);

            for (int i=0; i < 7; i++) {
                calendar.add(Calendar.HOUR,3);
                arrtimes.add(calendar.getTime());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEE");
        SimpleDateFormat hourFormat = new SimpleDateFormat("hhaaa");

        for (int i=1; i<9; i++) {

            int resDayCell = context.getResources().getIdentifier("tc_location_wind_day" + i, "id", context.getPackageName());
            TextView dayCellText = (TextView)cell.findViewById(resDayCell);
            dayCellText.setText(dayNameFormat.format(arrtimes.get(i - 1)).toUpperCase());

            int resHrCell = context.getResources().getIdentifier("tc_location_wind_hour" + i, "id", context.getPackageName());
            TextView hrCellText = (TextView)cell.findViewById(resHrCell);
            String tstr = hourFormat.format(arrtimes.get(i - 1));
            // Cuts the leading zero of the hhaaa form, so 06PM reads 6PM.
            if ( tstr.startsWith("0") ) {
                tstr = tstr.substring(1);
            }
            hrCellText.setText(tstr);
        }

        int count=1;
        int maxcells = hourlyArray.size();
        // Direction text and arrows fill only the first min(8, slots) columns; the rest keep their
        // earlier content.
        int len = Math.min(8,maxcells);
        while(count < len+1){

            int res = context.getResources().getIdentifier("tc_location_wind_dirtxt_" + count, "id", context.getPackageName());

            TextView directionCell = (TextView)cell.findViewById(res);

            AMParseUtils.setSafeText(directionCell,"" + ((PAWeatherHourly) hourlyArray.get(count-1)).winddir16Point);
            count+=1;
        }

        count=1;
        while(count < len+1){
            int res = context.getResources().getIdentifier("tc_location_wind_dirimg_" + count, "id", context.getPackageName());

            ImageView imgview = (ImageView)cell.findViewById(res);
            // The arrow is picked by name from the lowercased direction, so SW selects
            // icon_arrow_black_sw.
            int drawable = AMDrawableUtils.getResIdForDrawable("icon_arrow_black_" + ((PAWeatherHourly) hourlyArray.get(count-1)).winddir16Point.toLowerCase());
            imgview.setImageResource(drawable);
            count+=1;
        }
    }

}
