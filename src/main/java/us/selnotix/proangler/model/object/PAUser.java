/*
 * Represents the user and the login service used. A new user starts with empty strings and no
 * social IDs. populateUserDataWithFacebook or populateUserDataWithGoogle then copy name, email,
 * photo URL and the provider's ID, plus optional gender and birthday. anonymousUser and the
 * three-argument constructor build users without a provider profile. isAuthenticated depends on
 * userId, which none of these methods set.
 */
package us.selnotix.proangler.model.object;

import com.facebook.Profile;
import com.google.android.gms.plus.model.people.Person;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import us.selnotix.proangler.service.log.AMLog;
import us.selnotix.proangler.service.social_login.AMFacebookManager;
import us.selnotix.proangler.service.social_login.AMGoogleManager;
import us.selnotix.proangler.service.social_login.PAFBProfile;

public class PAUser implements Serializable {
    
    public enum PALoginService {
        LoginServiceNoProfile,
            LoginServiceGoogle,
            LoginServiceFacebook,
            LoginServiceTwitter,
            LoginServiceWriteNameEmail,
            LoginServiceCount,
            LoginServiceAnonymous
    }
    
    public PALoginService loginService;
    /**
     * Holds one ID per login service; putting the same service again replaces the earlier ID.
     */
    public HashMap <PALoginService, String>socialIds;
    
    public String fullName;
    public String email;
    public String userId;
    public String password;
    
    public Boolean isTrialSubscriptionValid;
    public String purchaseToken;
    public String userPhotoUrl;
    
    public String gender; // Values will be null, male, female
    public Date birthday; // specifies your birthday
    
    public PAUser() {
        this.socialIds = new HashMap<PALoginService, String>();
        this.fullName = "";
        this.email = "";
        this.userId = "";
        this.isTrialSubscriptionValid = false;
        this.purchaseToken = "";
        
        this.gender = null;
        this.birthday = null;
    }

    /**
     * True only when userId is non-empty and fullName is non-null. userId must not be null, since
     * length is called on it. Every instance built here starts with an empty userId, so it reports
     * false until a caller assigns one.
     */
    public Boolean isAuthenticated() {
        return this.userId.length() > 0 && this.fullName != null;
    }
    /*
    If you are using the Me Graph request to get your data from Facebook,
    pass the response as a PAFBProfile object; otherwise pass null to use the Facebook profile.
    */
    public void populateUserDataWithFacebook(PAFBProfile facebookResponse) {

        this.loginService = PALoginService.LoginServiceFacebook;

        // With no Graph response the data comes from AMFacebookManager's current profile, so that
        // profile must exist; this branch leaves gender and birthday untouched.
        if (facebookResponse == null) {
            AMLog.info("FACEBOOK", "Using Facebook profile to populate user data");

            Profile facebookProfile = AMFacebookManager.getFacebookProfile();
            this.fullName = facebookProfile.getName();

            this.email = AMFacebookManager.getUserEmail();

            this.socialIds.put(PALoginService.LoginServiceFacebook, facebookProfile.getId());

            this.userPhotoUrl = AMFacebookManager.getFacebookProfilePictureURL(facebookProfile.getId());

        } else {
            AMLog.info("FACEBOOK", "Using Me Graph response to populate user data");

            this.fullName  = facebookResponse.fullName;
            this.email = facebookResponse.email;
            this.socialIds.put(PALoginService.LoginServiceFacebook, facebookResponse.socialId);
            // An absent or empty picture falls back to the profile-picture URL built from the
            // social ID.
            this.userPhotoUrl = (facebookResponse.picture == null || facebookResponse.picture.length() == 0) ? AMFacebookManager.getFacebookProfilePictureURL(facebookResponse.socialId) : facebookResponse.picture;
            // A null gender or birthday keeps any value already on the user instead of clearing
            // it.
            if (facebookResponse.gender != null) {
                this.gender = facebookResponse.gender;
            }
            if (facebookResponse.birthday != null) {
                this.birthday = facebookResponse.birthday;
            }
        }

    }
    
    public void populateUserDataWithGoogle() {
        Person currentPerson = AMGoogleManager.getGoogleProfile();

        this.loginService = PALoginService.LoginServiceGoogle;

        this.fullName  = currentPerson.getDisplayName();
        this.email = AMGoogleManager.getUserEmail();
        this.socialIds.put(PALoginService.LoginServiceGoogle, currentPerson.getId());
        this.userPhotoUrl = AMGoogleManager.getGoogleProfilePictureURL();

        // Gender code 0 maps to "male" and 1 to "female"; any other code leaves gender as it was.
        if (currentPerson.hasGender()) {
            if (currentPerson.getGender() == 0)
                this.gender = "male";
            if (currentPerson.getGender() == 1)
                this.gender = "female";
        }

        // Birthday text must match "MM/dd/yyyy"; on a ParseException the trace is printed and the
        // previous birthday stays.
        if (currentPerson.hasBirthday()) {
            String bday = currentPerson.getBirthday();
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
            try {
                this.birthday = formatter.parse(bday);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    public PAUser(String fullName, String email, String password) {
        // Chains to the no-arg constructor first, so socialIds and the other defaults exist before
        // the given values overwrite them.
        this();
        this.fullName = fullName;
        this.email = email;
        this.password = password;
    }

    /**
     * The anonymous user has an empty userId, so isAuthenticated returns false for it.
     */
    public static PAUser anonymousUser() {
        PAUser user = new PAUser();
        user.fullName = "";
        user.email = "";
        user.password = "";
        user.loginService = PALoginService.LoginServiceAnonymous;
        user.userId = "";

        return user;
    }
}
