/*
 * Builds a one-day tide chart on an androidplot XYPlot from the session's cached tide predictions
 * for a station. setupTidePlot clears the plot and styles it through setupPlotStyle. It then
 * gathers today's highs and lows in time order into a filled spline curve, with yesterday's last
 * extreme before them and tomorrow's first extreme after them. A second series marks only today's
 * extremes with labeled dots. When the chosen date is the current location's date, a dashed
 * vertical line marks the present moment. All x values are epoch minutes, so every formatter
 * multiplies them by MS_TO_MINUTES to get back to milliseconds.
 */
package us.selnotix.proangler.activity.location_details;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.androidplot.ui.SizeLayoutType;
import com.androidplot.ui.SizeMetrics;
import com.androidplot.util.PixelUtils;
import com.androidplot.xy.FillDirection;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.PointLabeler;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYGraphWidget;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.androidplot.xy.XYStepMode;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import us.selnotix.proangler.R;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.object.PATide;
import us.selnotix.proangler.service.spline.SplineLineAndPointFormatter;

public class TidePlotManager {

    private Context context;

    /**
     * The per-station tide map is keyed by day strings in this pattern, formatted in the default
     * time zone.
     */
    private static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Milliseconds per minute. Dividing epoch milliseconds by it gives x values in whole minutes
     * (3,600,000 ms becomes 60), and the long division drops any leftover seconds.
     */
    private static int MS_TO_MINUTES = 60000;

    public TidePlotManager(Context context) {
        this.context = context;
    }

    /**
     * Returns without adding a series when the session has no map for stationCode or no entry for
     * the date itself. The plot is already cleared and styled by then, so an early return leaves
     * an empty chart.
     */
    public void setupTidePlot(final XYPlot plot, String stationCode, Date date) {
        // Clearing happens before the lookups so a chart from an earlier station or date never
        // survives an early return.
        plot.clear();
        plot.redraw();
        PASession session = PASession.getSharedInstance();
        TidePlotManager.setupPlotStyle(plot);

        HashMap<String, PATide> currentStation = session.tidesMap().get(stationCode);
        if (currentStation == null)
            return;

        // These fractions of the height span become headroom: 40% above the highest point and 10%
        // below the lowest.
        float VERTICAL_ROOM_UP = 0.4f;
        float VERTICAL_ROOM_DOWN = 0.1f;

        // Get yesterday and tommorrow
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, -1);
        Date yesterday = cal.getTime();

        // A new Calendar starts again from date, so this gives date plus one day rather than
        // yesterday plus one.
        cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, 1);
        Date tomorrow = cal.getTime();

        // times and heights feed the curve. dotTimes and dotHeights hold only today's extremes, so
        // the anchors from the neighbouring days get no dot or label.
        ArrayList<Number> times = new ArrayList<>();
        ArrayList<Number> heights = new ArrayList<>();

        ArrayList<Number> dotTimes = new ArrayList<>();
        ArrayList<Number> dotHeights = new ArrayList<>();

        // A day with no cached prediction yields null.
        PATide yesterdayTide = currentStation.get(df.format(yesterday));
        PATide todayTide = currentStation.get(df.format(date));
        PATide tomorrowTide = currentStation.get(df.format(tomorrow));

        if (todayTide == null)
            return;

        if (yesterdayTide != null) {
            // Anchors the curve's left edge with whichever of yesterday's second extremes is
            // later. When the second high time is empty, the second low is used; a day with
            // neither adds no anchor.
            if (yesterdayTide.secondHighTime.length() > 0 && (yesterdayTide.secondLowTime.length() == 0 || yesterdayTide.secondHighDateTime.isAfter(yesterdayTide.secondLowDateTime))) {
                times.add(yesterdayTide.secondHighDateTime.toDate().getTime() / MS_TO_MINUTES);
                heights.add(yesterdayTide.secondHighPredictFT);
            } else if (yesterdayTide.secondLowTime.length() > 0) {
                times.add(yesterdayTide.secondLowDateTime.toDate().getTime() / MS_TO_MINUTES);
                heights.add(yesterdayTide.secondLowPredictFT);
            }
        }

        // Points go in chronological order because the series keeps insertion order and the curve
        // is drawn through them in list order. On a high-first day the order is high, low, second
        // high, second low. An empty second time string skips that point.
        if (todayTide.firstHighDateTime.isBefore(todayTide.firstLowDateTime)) {
            times.add(todayTide.firstHighDateTime.toDate().getTime() / MS_TO_MINUTES);
            heights.add(todayTide.firstHighPredictFT);

            times.add(todayTide.firstLowDateTime.toDate().getTime() / MS_TO_MINUTES);
            heights.add(todayTide.firstLowPredictFT);

            dotTimes.add(todayTide.firstHighDateTime.toDate().getTime() / MS_TO_MINUTES);
            dotHeights.add(todayTide.firstHighPredictFT);

            dotTimes.add(todayTide.firstLowDateTime.toDate().getTime() / MS_TO_MINUTES);
            dotHeights.add(todayTide.firstLowPredictFT);

            if (todayTide.secondHighTime.length() > 0) {
                times.add(todayTide.secondHighDateTime.toDate().getTime() / MS_TO_MINUTES);
                heights.add(todayTide.secondHighPredictFT);

                dotTimes.add(todayTide.secondHighDateTime.toDate().getTime() / MS_TO_MINUTES);
                dotHeights.add(todayTide.secondHighPredictFT);
            }

            if (todayTide.secondLowTime.length() > 0) {
                times.add(todayTide.secondLowDateTime.toDate().getTime() / MS_TO_MINUTES);
                heights.add(todayTide.secondLowPredictFT);

                dotTimes.add(todayTide.secondLowDateTime.toDate().getTime() / MS_TO_MINUTES);
                dotHeights.add(todayTide.secondLowPredictFT);
            }
        }
        else {
            // On a low-first day the order mirrors it: low, high, second low, second high.
            times.add(todayTide.firstLowDateTime.toDate().getTime() / MS_TO_MINUTES);
            heights.add(todayTide.firstLowPredictFT);

            times.add(todayTide.firstHighDateTime.toDate().getTime() / MS_TO_MINUTES);
            heights.add(todayTide.firstHighPredictFT);

            dotTimes.add(todayTide.firstLowDateTime.toDate().getTime() / MS_TO_MINUTES);
            dotHeights.add(todayTide.firstLowPredictFT);

            dotTimes.add(todayTide.firstHighDateTime.toDate().getTime() / MS_TO_MINUTES);
            dotHeights.add(todayTide.firstHighPredictFT);

            if (todayTide.secondLowTime.length() > 0) {
                times.add(todayTide.secondLowDateTime.toDate().getTime() / MS_TO_MINUTES);
                heights.add(todayTide.secondLowPredictFT);

                dotTimes.add(todayTide.secondLowDateTime.toDate().getTime() / MS_TO_MINUTES);
                dotHeights.add(todayTide.secondLowPredictFT);
            }

            if (todayTide.secondHighTime.length() > 0) {
                times.add(todayTide.secondHighDateTime.toDate().getTime() / MS_TO_MINUTES);
                heights.add(todayTide.secondHighPredictFT);

                dotTimes.add(todayTide.secondHighDateTime.toDate().getTime() / MS_TO_MINUTES);
                dotHeights.add(todayTide.secondHighPredictFT);
            }
        }

        // Only tomorrow's earlier first extreme is added, as the curve's right-hand anchor.
        if (tomorrowTide != null) {
            if (tomorrowTide.firstHighDateTime.isBefore(tomorrowTide.firstLowDateTime)) {
                times.add(tomorrowTide.firstHighDateTime.toDate().getTime() / MS_TO_MINUTES);
                heights.add(tomorrowTide.firstHighPredictFT);
            } else {
                times.add(tomorrowTide.firstLowDateTime.toDate().getTime() / MS_TO_MINUTES);
                heights.add(tomorrowTide.firstLowPredictFT);
            }
        }

        // heights always holds today's two first extremes by this point, so index 0 exists. The
        // scan covers the anchors from the neighbouring days as well.
        float lowest = heights.get(0).floatValue();
        float highest = heights.get(0).floatValue();
        for (Number h : heights) {
            if (h.floatValue() > highest)
                highest = h.floatValue();

            if (h.floatValue() < lowest)
                lowest = h.floatValue();
        }

        // Example with heights from 0.5 to 4.5: the span is 4, so highest becomes 4.5 + 1.6 = 6.1.
        float vRoomUp = ((highest - lowest) * VERTICAL_ROOM_UP);
        highest += vRoomUp;

        // The span is taken after highest has grown. Continuing the example, (6.1 - 0.5) * 0.1 =
        // 0.56, so lowest becomes -0.06.
        float vRoomDown = ((highest - lowest) * VERTICAL_ROOM_DOWN);
        lowest -= vRoomDown;

        long first = times.get(0).longValue();
        long last = times.get(times.size()-1).longValue();

        XYSeries series1 = new SimpleXYSeries(times, heights, "Tide");

        // The second colour has zero alpha, and the fill is drawn toward the bottom of the graph.
        SplineLineAndPointFormatter series1fmt = new SplineLineAndPointFormatter(
                Color.argb(255, 26, 130, 170),
                Color.argb(0, 29, 130, 172),
                Color.argb(128, 234, 246, 247),
                FillDirection.BOTTOM);

        plot.addSeries(series1, series1fmt);

        SimpleXYSeries series2 = new SimpleXYSeries(dotTimes, dotHeights, "Dots");
        // A null line colour and a null fill leave just vertex dots. Their labels are black and
        // drawn with a -30 vertical offset.
        LineAndPointFormatter formatter2 = new LineAndPointFormatter (
                null,
                Color.argb(255, 29, 130, 172),
                null,
                new PointLabelFormatter(Color.BLACK, 0, -30));
        // The dot size comes from the vertex paint's stroke width, converted from 8 dp to pixels.
        formatter2.getVertexPaint().setStrokeWidth(PixelUtils.dpToPix(8));

        formatter2.setPointLabeler(new PointLabeler() {

            private SimpleDateFormat df = new SimpleDateFormat("h:mma");
            @Override
            public String getLabel(XYSeries series, int index) {
                // The height is printed with Number's own string form plus "ft". For example, a
                // 3.2 point at 6:45 in the morning reads "3.2ft 6:45AM".
                String s = series.getY(index) + "ft";
                // The x value is multiplied back to milliseconds. The seconds dropped earlier stay
                // lost, so times show only minutes.
                s = s + " " + df.format(series.getX(index).longValue() * MS_TO_MINUTES);

                return s;
            }
        });

        plot.addSeries(series2, formatter2);

        // Comparing yyyyMMdd strings as integers checks whether the two dates fall on the same
        // calendar day in the default time zone, whatever their times of day.
        SimpleDateFormat dateStringFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        Integer compDate = Integer.parseInt(dateStringFormat.format(PASession.getSharedInstance().getCurrentLocation().currentDate()));
        Integer currentlySelected = Integer.parseInt(dateStringFormat.format(date));

        if (compDate.equals(currentlySelected)) {
            Date now = PASession.getSharedInstance().getCurrentLocation().currentDate();
            // Two points with the same x, spanning the padded lowest to highest, make a vertical
            // line from the bottom to the top of the chart.
            Number[] xVals = new Number[]{now.getTime() / MS_TO_MINUTES, now.getTime() / MS_TO_MINUTES};
            Number[] yVals = new Number[]{lowest, highest};

            SimpleXYSeries series3 = new SimpleXYSeries(Arrays.asList(xVals), Arrays.asList(yVals), "Time");
            Paint nowPaint = new Paint();
            nowPaint.setColor(context.getResources().getColor(R.color.red));
            nowPaint.setStyle(Paint.Style.STROKE);
            nowPaint.setStrokeWidth(3);
            nowPaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));

            LineAndPointFormatter series3fmt = new LineAndPointFormatter(
                    Color.argb(255, 255, 0, 0),
                    null,
                    null,
                    null);
            // nowPaint replaces the formatter's line paint. The line therefore takes the
            // R.color.red resource colour, a 3 px stroke and a dash of 10 on and 5 off, in place
            // of the constructor's colour.
            series3fmt.setLinePaint(nowPaint);

            plot.addSeries(series3, series3fmt);
        }
    }

    /**
     * Strips the legend, range label, title, backgrounds, grid lines, borders, range tick labels
     * and padding. The graph then fills the view, with only a gray range origin line and hour
     * labels on the domain.
     */
    private static void setupPlotStyle(XYPlot plot) {
        XYGraphWidget wid = plot.getGraphWidget();
        plot.getLayoutManager().remove(plot.getLegendWidget());
        plot.getLayoutManager().remove(plot.getRangeLabelWidget());
        plot.getLayoutManager().remove(plot.getTitleWidget());
        plot.setBackgroundPaint(null);
        plot.getGraphWidget().setBackgroundPaint(null);
        plot.getGraphWidget().setGridBackgroundPaint(null);
        plot.getGraphWidget().setDomainGridLinePaint(null);
        plot.getGraphWidget().setRangeGridLinePaint(null);
        plot.getGraphWidget().getRangeOriginLinePaint().setColor(Color.GRAY);
        plot.getGraphWidget().setRangeLabelWidth(0);
        wid.setRangeLabelPaint(null);
        wid.setBorderPaint(null);
        wid.setGridPadding(0, 0, 0, 0);
        plot.setPlotMargins(0, 0, 0, 0);
        // Domain values are minutes, so a step of 180 puts a tick every three hours.
        plot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, 180f);
        plot.getGraphWidget().setSize(new SizeMetrics(0, SizeLayoutType.FILL, 0, SizeLayoutType.FILL));
        plot.setDomainValueFormat(new Format() {
            private SimpleDateFormat dateFormat = new SimpleDateFormat("h");
            @Override
            public StringBuffer format(Object object, StringBuffer buffer, FieldPosition field) {
                // Each tick value is epoch minutes. It is turned back into milliseconds and
                // printed as the bare hour, so a tick at 3 PM shows "3".
                long timestamp = ((Number) object).longValue() * MS_TO_MINUTES;
                Date date = new Date(timestamp);
                return dateFormat.format(date, buffer, field);
            }

            @Override
            public Object parseObject(String string, ParsePosition position) {
                return null;
            }
        });
    }

}
