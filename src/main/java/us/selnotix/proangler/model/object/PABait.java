/*
 * Serializable bait record that picks an image URL with a fallback and fills its how-to-hook and
 * rig lists from the session's rigsDataManager.
 */
package us.selnotix.proangler.model.object;

import java.io.Serializable;
import java.util.ArrayList;

import us.selnotix.proangler.application.PASession;

public class PABait implements Serializable {

    private final static String CLASSTAG = "PABait";

    public Integer  ID;
    public String description;
    public String name;
    public String imageURL;
    public String thumbnailURL;
    /**
     * Start as empty lists so callers can iterate before getRigs runs.
     */
    public ArrayList<PABaitCommon> howToHook = new ArrayList<PABaitCommon>();      /// how to hook the bait
    public ArrayList<PABaitCommon> rigs = new ArrayList<PABaitCommon>();          /// feature rigs of the bait

    /**
     * Prefers the full image and falls back to the thumbnail; an empty string counts as absent,
     * and null comes back only when both are missing or empty.
     */
    public String biggestImageURL() {
        if(this.imageURL != null && this.imageURL.length() > 0) {
            return this.imageURL;
        }
        if(this.thumbnailURL != null && this.thumbnailURL.length() > 0) {
            return this.thumbnailURL;
        }
        return null;
    }

    public String smallestImageURL() {
        if(this.thumbnailURL != null && this.thumbnailURL.length() > 0) {
            return this.thumbnailURL;
        }
        if(this.imageURL != null && this.imageURL.length() > 0) {
            return this.imageURL;
        }
        return null;
    }
    /**
     * Returns nothing; it replaces both lists with whatever the session's rigsDataManager returns
     * for this bait.
     */
    public void getRigs()
    {
        PASession session = PASession.getSharedInstance();
        howToHook = session.rigsDataManager.getHowToHooksForBait(this);
        rigs = session.rigsDataManager.getRigsForBait(this);
    }
}
