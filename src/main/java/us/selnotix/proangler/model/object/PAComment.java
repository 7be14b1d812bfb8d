/*
 * Builds a user comment from one JSON object of a comments response. Text, ID and coordinate
 * fields are copied through AMParseUtils; the content type and the login service are matched from
 * lowercase strings to enum values, and the creation time is parsed from a date-time string. Any
 * field whose string matches no known value, or whose date fails to parse, is left null.
 */
package us.selnotix.proangler.model.object;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import us.selnotix.proangler.utils.AMParseUtils;

public class PAComment implements Serializable {

    /**
     * Kind of content a comment is attached to; createUsingJson maps the strings "places",
     * "suggested" and "locations" to these.
     */
    public enum PAContentType{
        Places,
        Suggested,
        Locations
    }

    public String commentID;
    public PAUser.PALoginService service;
    public String userName;
    public String commentText;
    public Float rating;
    public Float latitude;
    public Float longtitude;
    public String contentID;
    public PAContentType contentType;
    public Date commentDate;
    public URL photoURL;

    public static PAComment createUsingJson(JsonObject jsonComment)
    {
        PAComment comment = new PAComment();

        comment.commentID =  AMParseUtils.getStringForKey(jsonComment,"comment_id");
        comment.commentText = AMParseUtils.getStringForKey(jsonComment,"comment_body");
        // Rating and coordinates are fetched as Float objects and cast, so each stays null when
        // AMParseUtils yields no value.
        comment.rating = (Float) AMParseUtils.getElementForKey(jsonComment, "comment_rating", Float.class);
        comment.latitude = (Float) AMParseUtils.getElementForKey(jsonComment, "comment_latitude", Float.class);
        comment.longtitude = (Float) AMParseUtils.getElementForKey(jsonComment, "comment_longitude", Float.class);
        comment.contentID = AMParseUtils.getStringForKey(jsonComment,"content_id");


        String  contentType = AMParseUtils.getStringForKey(jsonComment,"content_type");
        // contentType is dereferenced here, so content_type must come back non-null; any other
        // value leaves comment.contentType null.
        if(contentType.equals("places"))
        {
            comment.contentType = PAContentType.Places;
        }
        else if(contentType.equals("suggested"))
        {
            comment.contentType = PAContentType.Suggested;
        }
        else if(contentType.equals("locations"))
        {
            comment.contentType = PAContentType.Locations;
        }

        comment.userName = AMParseUtils.getStringForKey(jsonComment,"user_name");
        // The photo address is fetched as a URL object through the Float-style generic accessor.
        comment.photoURL = (URL) AMParseUtils.getElementForKey(jsonComment,"user_photo",URL.class);

        try {
            String stringDate = AMParseUtils.getStringForKey(jsonComment, "created_at");
            // Expects "yyyy-MM-dd HH:mm:ss"; on a ParseException commentDate stays null.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            comment.commentDate = simpleDateFormat.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String serviceString = AMParseUtils.getStringForKey(jsonComment,"user_social_network_name");

        // A missing network name, or one not in the four matches below, leaves service null.
        if(serviceString != null)
        {
            if(serviceString.equals("facebook"))
            {
                comment.service = PAUser.PALoginService.LoginServiceFacebook;
            }
            else
            if(serviceString.equals("google"))
            {
                comment.service = PAUser.PALoginService.LoginServiceGoogle;
            }
            else
            if(serviceString.equals("twitter"))
            {
                comment.service = PAUser.PALoginService.LoginServiceTwitter;
            }
            else
            if(serviceString.equals("email"))
            {
                // "email" maps to the name-and-email login service rather than a social network.
                comment.service = PAUser.PALoginService.LoginServiceWriteNameEmail;
            }
        }

        return comment;
    }
}
