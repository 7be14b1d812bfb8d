/*
 * Serializable record for one how-to-hook or rig entry of a bait, with the same image URL fallback
 * as PABait.
 */
package us.selnotix.proangler.model.object;

import java.io.Serializable;

public class PABaitCommon implements Serializable {

    private final static String CLASSTAG = "PABaitCommon";

    public Integer ID;
    public Integer baitID;
    public String description;
    public String imageURL;
    public String thumbnailURL;
    public String title;

    /**
     * Full image first, thumbnail second; empty strings are skipped, so with both empty or null
     * the result is null.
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

    /**
     * Reverse order of biggestImageURL: thumbnail first, then full image.
     */
    public String smallestImageURL() {
        if(this.thumbnailURL != null && this.thumbnailURL.length() > 0) {
            return this.thumbnailURL;
        }
        if(this.imageURL != null && this.imageURL.length() > 0) {
            return this.imageURL;
        }
        return null;
    }

}
