/*
 * Copies a Graph me JSON object into public fields. Absent string keys become empty strings, while
 * an unreadable picture or birthday leaves the earlier value in place.
 */
package us.selnotix.proangler.service.social_login;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class PAFBProfile {

    public String email;
    public String socialId;
    public String genre;
    public String lastName;
    public String locale;
    public String fullName;
    public String timeZone;
    public String gender;
    public String picture;
    public Date birthday;

    public void setupWithMeGraph(JSONObject object) {
        email = object.optString("email");
        socialId = object.optString("id");
        genre = object.optString("genre");
        lastName = object.optString("last_name");
        locale = object.optString("locale");
        fullName = object.optString("name");
        timeZone = object.optString("timezone");
        gender = object.optString("gender");
        try {
            // A missing picture or data object makes optJSONObject return null; the resulting
            // exception is caught and picture keeps its previous value.
            picture = object.optJSONObject("picture").optJSONObject("data")
                    .optString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String dateText = object.optString("birthday");
        // Expects month first, such as "07/04/1990"; a missing birthday gives an empty string,
        // which fails to parse and leaves birthday unchanged.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        try {
            birthday = format.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

}
