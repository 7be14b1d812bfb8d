/*
 * Pairs a section heading with its item list; the adapter shows the title as a header row followed
 * by the items.
 */
package us.selnotix.proangler.activity.live_action.radar;

import java.util.List;

public class LiveRadarMap_Options_ArraySection {

    public String title;
    public List<LiveRadarMap_Options_ArrayItem> items;

    public LiveRadarMap_Options_ArraySection(String title, List<LiveRadarMap_Options_ArrayItem> items) {
        this.title = title;
        this.items = items;
    }
}
