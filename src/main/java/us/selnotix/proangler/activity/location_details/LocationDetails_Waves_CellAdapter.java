/*
 * Builds one day's wave forecast cell. It gathers the 3-hour slots of the PAWeather entry for the
 * given day and of the entry after it, drops the slots before the given hour, and passes the swell
 * heights to BarHistogramManager. It then labels eight columns with weekday and hour, and fills
 * swell period, direction text and arrow image for up to eight remaining slots. init must run
 * before setupCell, because the static context drives every by-name view lookup and is handed to
 * the histogram.
 */
package us.selnotix.proangler.activity.location_details;

import android.content.Context;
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

public class LocationDetails_Waves_CellAdapter {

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

        // Days are matched as yyyy-MM-dd strings, so the time of day is ignored. memindex ends at
        // the index indexOf gives for the last match, and stays 0 when nothing matches.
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
        // Appending the next entry lets the eight columns run past midnight. With no match at all,
        // this still appends data.get(1) when it exists.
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
        // Hour 14 gives startindex 4. The loop calls remove(3), remove(2), remove(1) and
        // remove(0), dropping the first four slots; counting down keeps each lower index valid
        // while the list shrinks.
        Integer startindex = hrint / 3;
        for (int i=startindex;i>0;i--) {
            hourlyArray.remove(i-1);
        }

        ArrayList<Float> elements = new ArrayList<>();
        for (PAWeatherHourly pw : (ArrayList<PAWeatherHourly>) hourlyArray) {
            elements.add((float)(pw.swellHeight_ft * (1d)));
        }

        BarHistogramManager.context = context;
        BarHistogramManager.setupHistogram(elements,cell);
        ArrayList arrtimes = new ArrayList();

        String datestr = dateFormat.format(date);

        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // The first label is the start of the slot now at index 0; hour 14 gives 12:00:00.
            // Seven more follow, 3 hours apart, ending at 09:00 the next day.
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
        // hhaaa yields forms such as 03PM; the leading zero is cut to give 3PM, while 12PM is left
        // as it is.
        SimpleDateFormat hourFormat = new SimpleDateFormat("hhaaa");

        // All eight day and hour labels are set, even when fewer slots remain.
        for (int i=1; i<9; i++) {

            int resDayCell = context.getResources().getIdentifier("tc_location_wave_day" + i, "id", context.getPackageName());
            TextView dayCellText = (TextView)cell.findViewById(resDayCell);
            dayCellText.setText(dayNameFormat.format(arrtimes.get(i - 1)).toUpperCase());

            int resHrCell = context.getResources().getIdentifier("tc_location_wave_hour" + i, "id", context.getPackageName());
            TextView hrCellText = (TextView)cell.findViewById(resHrCell);
            String tstr = hourFormat.format(arrtimes.get(i - 1));
            if ( tstr.startsWith("0") ) {
                tstr = tstr.substring(1);
            }
            hrCellText.setText(tstr);
        }

        int ax=1;
        int maxcells = hourlyArray.size();
        // Only the first min(8, slots) columns get period, direction and arrow; with three slots,
        // columns 4 to 8 keep their earlier content.
        int len = Math.min(8,maxcells);
        while(ax < len+1){

            int res = context.getResources().getIdentifier("tc_location_wave_period" + ax, "id", context.getPackageName());

            TextView periodCell = (TextView)cell.findViewById(res);

            AMParseUtils.setSafeText(periodCell,"" + ((PAWeatherHourly) hourlyArray.get(ax-1)).swellPeriod_secs);
            ax+=1;
        }

        int count=1;
        while(count < len+1){

            int res = context.getResources().getIdentifier("tc_location_wave_dirtxt_" + count, "id", context.getPackageName());
            TextView directionCell = (TextView)cell.findViewById(res);
            AMParseUtils.setSafeText(directionCell,"" + ((PAWeatherHourly) hourlyArray.get(count-1)).swellDir16Point);
            count+=1;
        }

        count=1;
        while(count < len+1){
            int res = context.getResources().getIdentifier("tc_location_wave_dirimg_" + count, "id", context.getPackageName());

            ImageView imgview = (ImageView)cell.findViewById(res);
            // The arrow drawable is picked by name from the lowercased direction, so NNE selects
            // icon_arrow_black_nne.
            int drawable = AMDrawableUtils.getResIdForDrawable("icon_arrow_black_" + ((PAWeatherHourly) hourlyArray.get(count-1)).swellDir16Point.toLowerCase());
            imgview.setImageResource(drawable);
            count+=1;
        }

    }

}
