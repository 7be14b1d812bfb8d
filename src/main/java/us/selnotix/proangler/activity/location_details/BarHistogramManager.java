/*
 * Turns eight float values into the heights of eight bar views and into eight text labels inside
 * the given view. The static context must be set before the call, since the full chart height
 * comes from a dimension resource. Heights are scaled against the largest value, raised by 15%
 * headroom, and every bar gets a base lift when the smallest value is tiny next to the largest.
 * Lists with fewer than eight values are ignored; longer lists take part in the max/min search,
 * but only their first eight values are drawn.
 */
package us.selnotix.proangler.activity.location_details;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import us.selnotix.proangler.R;
import us.selnotix.proangler.utils.AMMathUtils;

public class BarHistogramManager {
    
    /**
     * Must be assigned before setupHistogram runs; it is used to read R.dimen.barchart_height.
     */
    public static Context context;
    
    // ********************** VARIABLES ********************** //
    
    public static final Float SPACE_TOP_CHART = 1.15f;
    
    public static void setupHistogram(ArrayList<Float> barDataArray, View view) {
    
        // Returning early leaves the bars and labels as they were.
        if (barDataArray.size() < 8) return;
    
        Float[] barData = barDataArray.toArray(new Float[barDataArray.size()]);
    
        // ********************** BARS ********************** //
        
        LinearLayout bar1 = (LinearLayout) view.findViewById(R.id.histogram_bar1);
        LinearLayout bar2 = (LinearLayout) view.findViewById(R.id.histogram_bar2);
        LinearLayout bar3 = (LinearLayout) view.findViewById(R.id.histogram_bar3);
        LinearLayout bar4 = (LinearLayout) view.findViewById(R.id.histogram_bar4);
        LinearLayout bar5 = (LinearLayout) view.findViewById(R.id.histogram_bar5);
        LinearLayout bar6 = (LinearLayout) view.findViewById(R.id.histogram_bar6);
        LinearLayout bar7 = (LinearLayout) view.findViewById(R.id.histogram_bar7);
        LinearLayout bar8 = (LinearLayout) view.findViewById(R.id.histogram_bar8);
        // The new heights are written into these existing LayoutParams objects.
        ViewGroup.LayoutParams b1params = bar1.getLayoutParams();
        ViewGroup.LayoutParams b2params = bar2.getLayoutParams();
        ViewGroup.LayoutParams b3params = bar3.getLayoutParams();
        ViewGroup.LayoutParams b4params = bar4.getLayoutParams();
        ViewGroup.LayoutParams b5params = bar5.getLayoutParams();
        ViewGroup.LayoutParams b6params = bar6.getLayoutParams();
        ViewGroup.LayoutParams b7params = bar7.getLayoutParams();
        ViewGroup.LayoutParams b8params = bar8.getLayoutParams();
    
        //Get the chart height from the dimen resource
        float maxBarAbsHeight = context.getResources().getDimension(R.dimen.barchart_height);
        
        //Find the max and min values
        Float max = barData[0];
        Float min = barData[0];
        // Scans every value, including any past the eighth, so extra values can change the scale
        // of the eight bars drawn.
        for (int i = 0; i < barData.length; i++) {
            if (barData[i] > max)
                max = barData[i];
    
            if (barData[i] < min)
                min = barData[i];
        }

        // Raising max by 15% keeps the tallest bar below the top of the chart.
        max *= SPACE_TOP_CHART;
        // Stops an all-zero series from making the divisor zero: max becomes 1, min 0 is below
        // 1/8, so minBase is 0.125 and each zero bar gets 0.125/1.14375 of the chart height.
        if (max == 0) max = 1f;
        
        //If the min is very small relative to the max, we bump up the base a little
        Float minBase = 0f;
        // With values up to 10, max is 11.5; a min of 0.5 is below 11.5/8 = 1.4375, so every bar
        // is lifted by 1.4375 and stays visible, while a min of 2 leaves minBase at 0.
        if (min < max / 8)
            minBase = max / 8;
        
        // For max 11.5 and minBase 1.4375 this gives 13.153125, so a 10 draws at 11.4375/13.153125
        // ≈ 0.87 of the chart height and a 0.5 at ≈ 0.15.
        Float barBaseStartPoint = max + minBase * SPACE_TOP_CHART;
        
        // The int cast truncates toward zero, dropping any fractional pixel.
        b1params.height = (int) (maxBarAbsHeight * (barData[0] + minBase) / barBaseStartPoint);
        b2params.height = (int) (maxBarAbsHeight * (barData[1] + minBase) / barBaseStartPoint);
        b3params.height = (int) (maxBarAbsHeight * (barData[2] + minBase) / barBaseStartPoint);
        b4params.height = (int) (maxBarAbsHeight * (barData[3] + minBase) / barBaseStartPoint);
        b5params.height = (int) (maxBarAbsHeight * (barData[4] + minBase) / barBaseStartPoint);
        b6params.height = (int) (maxBarAbsHeight * (barData[5] + minBase) / barBaseStartPoint);
        b7params.height = (int) (maxBarAbsHeight * (barData[6] + minBase) / barBaseStartPoint);
        b8params.height = (int) (maxBarAbsHeight * (barData[7] + minBase) / barBaseStartPoint);
    
        // ********************** LABELS ********************** //
        
        TextView label1 = (TextView) view.findViewById(R.id.histogram_label1);
        TextView label2 = (TextView) view.findViewById(R.id.histogram_label2);
        TextView label3 = (TextView) view.findViewById(R.id.histogram_label3);
        TextView label4 = (TextView) view.findViewById(R.id.histogram_label4);
        TextView label5 = (TextView) view.findViewById(R.id.histogram_label5);
        TextView label6 = (TextView) view.findViewById(R.id.histogram_label6);
        TextView label7 = (TextView) view.findViewById(R.id.histogram_label7);
        TextView label8 = (TextView) view.findViewById(R.id.histogram_label8);
        
        // Labels show each raw value passed through AMMathUtils.round with 1, not the scaled
        // height.
        label1.setText(AMMathUtils.round((double) barData[0], 1) + "");
        label2.setText(AMMathUtils.round((double) barData[1], 1) + "");
        label3.setText(AMMathUtils.round((double) barData[2], 1) + "");
        label4.setText(AMMathUtils.round((double) barData[3], 1) + "");
        label5.setText(AMMathUtils.round((double) barData[4], 1) + "");
        label6.setText(AMMathUtils.round((double) barData[5], 1) + "");
        label7.setText(AMMathUtils.round((double) barData[6], 1) + "");
        label8.setText(AMMathUtils.round((double) barData[7], 1) + "");
        
    }
}
