/*
 * Shows a location search screen: all locations are loaded once and sorted by name, and each edit
 * of the search field filters them by a case-insensitive substring and rebuilds the list. The
 * activity keeps three lists, namely the full sorted list, the current matches and the cells
 * handed to the adapter, and every rebuild goes from matches to cells to a new adapter. When there
 * is no match, an intro text and an animated GIF background take the list's place, and the text
 * tells an empty query apart from a query without results.
 */
package us.selnotix.proangler.activity.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import us.selnotix.proangler.R;
import us.selnotix.proangler.model.object.PALocation;
import us.selnotix.proangler.service.analytics.PAGoogleAnalyticsManager;
import us.selnotix.proangler.service.datacontrol.PALocationsDataManager;
import us.selnotix.proangler.service.log.AMLog;

/**
 * Activity for searching for locations / fish
 */

public class Search_Activity extends Activity {

    private static final String CLASSTAG = Search_Activity.class.getSimpleName();

    /**
     * Local ref
     */
    Context context = this;

    /**
     * List of all locations to be filtered on string change of the editText filter
     */
    private ArrayList<PALocation> itemsLocations = new ArrayList<PALocation>();

    /**
     * List holding the filtered locations after a search string has been put in the editText filter
     */
    private ArrayList<PALocation> searchedLocations = new ArrayList<PALocation>();
    /**
     * The items being shown in the ListView
     */
    private ArrayList<Search_ArrayItem> items = new ArrayList<Search_ArrayItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        WebView wv = (WebView) findViewById(R.id.a_search_background);
        setupGif(wv, "sea_boat.gif");

        // The locations are copied into this activity's own list, so the sort below leaves the
        // order of the list returned by the data manager untouched.
        ArrayList<PALocation> all = PALocationsDataManager.getInstance(context).getLocations();
        for (PALocation loc : all){
            itemsLocations.add(loc);
        }

        Collections.sort(itemsLocations, new SortLocationsByName());

        // The list is built before the search bar is wired up; no query exists yet, so
        // searchedLocations is empty and the list starts empty.
        reloadListViewitems();
        initSearchBar();

        PAGoogleAnalyticsManager.sendScreenName("Search");
    }

    /**
     * Method called every time the content of this activities ListView has changed and it needs to be updated
     */
    private void reloadListViewitems(){

        buildTableSections();

        // Each reload makes a new adapter over the same items list and reattaches the item click
        // listener, which looks items up in the adapter's static copy of that list.
        Search_ListAdapter searchListViewAdapter = new Search_ListAdapter(context, items);
        // attaching the adapter to the listview
        ListView m_ListView = (ListView) findViewById(R.id.a_search_table);
        m_ListView.setAdapter(searchListViewAdapter);

        Search_ListAdapter.setupClickListener(m_ListView, context);
    }

    /**
     * Initialization of items to be shown in the activities ListView
     */
    public void buildTableSections(){

        items.clear();

        // Locations
        for (PALocation loc : searchedLocations){
            Search_ArrayItem item = new Search_ArrayItem(Search_ArrayItem.EItemType.Location, loc);
            items.add(item);
        }

        // Matches are taken from the name-sorted itemsLocations in their original order, so the
        // cells are already in name order before this sort.
        Collections.sort(items, new SortTableItemsByName());
    }

    public class SortLocationsByName implements Comparator<Object>{

        public int compare(Object left, Object right) {
            String leftName = ((PALocation)left).name;
            String rightName = ((PALocation)right).name;

            Collator collator = Collator.getInstance(Locale.ENGLISH);

            // Both names are lowercased before an English collator compares them, so case never
            // changes the order; for example 'bay' sorts before 'Cove'.
            return collator.compare(leftName.toLowerCase(), rightName.toLowerCase());
        }
    }

    public class SortTableItemsByName implements Comparator<Object>{

        Collator collator = Collator.getInstance(Locale.ENGLISH);

        public int compare(Object left, Object right) {
            String leftName = "";
            // Only an object whose runtime class is exactly PALocation contributes its name; any
            // other argument, including an instance of a subclass, is compared as an empty name.
            if (left.getClass()==PALocation.class)
                leftName = ((PALocation)left).name;

            String rightName = "";
            if (right.getClass()==PALocation.class)
                rightName = ((PALocation)right).name;

            return collator.compare(leftName.toLowerCase(), rightName.toLowerCase());
        }
    }

    /**
     * Setup assets gif to be shown as background
     * @param wv instance of the webview holding the gif
     * @param asset asset name with extension
     */
    public void setupGif(WebView wv, String asset) {

        // The GIF is loaded from the app's assets folder; overview mode with a wide viewport
        // scales the page to the width of the view.
        wv.loadUrl("file:///android_asset/" + asset);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.setBackgroundColor(Color.TRANSPARENT);

        wv.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true only for ACTION_MOVE consumes drags so the background cannot be
                // scrolled, while taps and other events still reach the WebView.
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });

        // Slide in
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The slide-in animation starts only after the page has finished loading.
                animate(view);
            }
        });
    }

    private void animate(WebView wv){
        // Slide
        Animation animSlideLeft = AnimationUtils.loadAnimation(getBaseContext(),
                android.R.anim.slide_in_left);
        wv.startAnimation(animSlideLeft);
    }

    /**
     * Initialize search bar elements
     */
    private void initSearchBar(){

        final EditText editTxt = (EditText) findViewById(R.id.a_search_edittext);
        final TextView textView = (TextView) findViewById(R.id.a_search_introtext);
        final WebView wv = (WebView) findViewById(R.id.a_search_background);

        // Text watch
        editTxt.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AMLog.flow(CLASSTAG, "SEARCH Text ["+s+"] Start "+start+" Before "+before+" Count "+count);
                AMLog.flow(CLASSTAG, "SEARCH Text ["+s+"]");

                // A null or empty query counts as no text.
                boolean hasText = s != null && s.length()>0;

                // Old matches are cleared first and, when there is text, replaced by a new list,
                // so an empty query leaves searchedLocations empty and the list blank.
                searchedLocations.clear();
                if (hasText){
                    searchedLocations = filterLocations(s, itemsLocations);
                }

                // With no matches the prompt and background are shown: 'No results' when something
                // was typed, the intro prompt when the field is empty.
                if (searchedLocations.size()==0){
                    textView.setVisibility(View.VISIBLE);
                    wv.setVisibility(View.VISIBLE);

                    if (hasText)
                        textView.setText("No results");
                    else
                        textView.setText("Where should we fish");
                }
                else{
                    textView.setVisibility(View.GONE);
                    wv.setVisibility(View.GONE);
                }

                // Rebuilding on every change keeps the list in step with the prompt and background
                // visibility set above.
                reloadListViewitems();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable editable) {
            }
        });

        ImageButton btn = (ImageButton) findViewById(R.id.a_search_button);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting empty text runs the text watcher, which resets prompt and background;
                // the clear and reload that follow rebuild the list from the empty match list.
                editTxt.setText("");
                searchedLocations.clear();
                reloadListViewitems();
            }
        });
    }

    /**
     * Filter an array of locations with a search string
     * @param str String request value
     * @param locations Array of locations
     * @return filtered array
     */
    private ArrayList<PALocation> filterLocations(CharSequence str, ArrayList<PALocation> locations){
        ArrayList<PALocation> newLocs = new ArrayList<PALocation>();

        // A null query is treated as empty, and an empty query is contained in every name, so it
        // would match each named location.
        if (str==null)
            str="";

        for (PALocation loc : locations){
            // Locations without a name are never matched; otherwise the lowercased name must
            // contain the lowercased query, so 'lake' matches 'Clear Lake' but not 'Bay'.
            if (loc.name!=null){
                Boolean compatible = false;
                if (loc.name.toString().toLowerCase().contains(str.toString().toLowerCase())){
                    compatible = true;
                }
                if (compatible)
                    newLocs.add(loc);
            }
        }

        return newLocs;
    }
}
