/*
 * Wraps the user-account endpoints of the cloud API: email and social registration, login,
 * password reset, profile fetch, purchase-status check and purchase recording. Each static method
 * builds its body from PACloudService.initDicoBody(), optionally posts a start notification, and
 * starts a PAHttpRequest whose anonymous handler reports the outcome through AMNotificationCenter
 * instead of a return value. Successful login or registration writes into the shared PASession
 * current user and then chains checkTrialSubscription, and login also chains
 * getUserProfileDetails. checkTrialSubscription can skip the server query and go straight to
 * setUserPurchased when a stored purchase token is waiting to be sent. Replies are dispatched on
 * the string form of the "code" field, and only "true" or "false" lead to any action.
 */
package us.selnotix.proangler.service.cloud.api;

import android.net.Uri;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.model.manager.PAUserManager;
import us.selnotix.proangler.model.object.PAUser;
import us.selnotix.proangler.service.cloud.api.component.AMHttpCode;
import us.selnotix.proangler.service.cloud.api.component.PAHttpRequest;
import us.selnotix.proangler.service.freshchat.PAFreshchatManager;
import us.selnotix.proangler.service.notification.AMNotificationCenter;
import us.selnotix.proangler.utils.AMParseUtils;

/**
 * Holds only static helpers and no instance state, so every result reaches the caller later,
 * inside a handler callback, after the method has already returned; callers must listen for the
 * posted notifications.
 */
public class PACloudService_User
{
    /**
     * Wrapped in brackets to form the log tag for every log line in this class.
     */
    private static final String CLASSTAG = PACloudService_User.class.getSimpleName();


    /**
     * Posts DID_REGISTER_START, then exactly one of DID_REGISTER_SUCCESS (server message),
     * DID_REGISTER_FAILURE (server message) or DID_REGISTER_FAILURE (transport error title). A
     * reply whose code is neither "true" nor "false" posts nothing after the start notification.
     */
    public static void registrationByEmail(final String userEmail, final String userName, final String userPassword)
    {
        // Frame 0 of a fresh exception's stack trace is the current method, so this logs
        // "registrationByEmail".
        Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());

        // Endpoint is API_SERVICE followed by "/api.php/registrationByEmail"; the same pattern is
        // used by every method here except setUserPurchased.
        String strService = PAAppConstants.API_SERVICE + "/api.php/" + "registrationByEmail";

        Map<String, String> dicoBody = PACloudService.initDicoBody();
        dicoBody.put("user_email", userEmail);
        // Name and password are percent-encoded with Uri.encode while the email goes as given; for
        // example a name "Ann Lee" is sent as "Ann%20Lee".
        dicoBody.put("name", Uri.encode(userName));
        dicoBody.put("user_password", Uri.encode(userPassword));

        // Posted before the request starts, so listeners see the start even when the request later
        // fails or is cancelled.
        AMNotificationCenter.postNotification(PAAppConstants.DID_REGISTER_START, null, null);

        PAHttpRequest httpRequest = new PAHttpRequest(null, dicoBody, strService);
        // Only didFinishRequest and didFailWithErrorCode act; didStartRequest and didCancel are
        // empty, so a cancelled request leaves listeners with a start notification and no end.
        httpRequest.start(new PAHttpRequest.HttpHandler() {
                              @Override
                              public void didFinishRequest(JsonObject jsonObject)
                              {
                                  // Inside the callback, frame 0 is this handler method, so the
                                  // log shows "didFinishRequest" rather than the outer method
                                  // name.
                                  Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
                                  Log.d("JsonObject : ", jsonObject.toString());

                                  // Compared as a string, so with Gson both a JSON boolean true
                                  // and the string "true" take the success branch.
                                  JsonElement jsonCode = jsonObject.get("code");
                                  if(jsonCode.getAsString().equals("true"))
                                  {
                                      JsonElement jsonMessage = jsonObject.get("message");
                                      // The new account id is read from "user_id" as a string.
                                      String userId = jsonObject.get("user_id").getAsString();

                                      // The shared session user is changed in place; every field
                                      // is set before saveCurrentUser so the saved record carries
                                      // them all.
                                      PASession.getSharedInstance().currentUser.userId = userId;
                                      PASession.getSharedInstance().currentUser.fullName = userName;
                                      PASession.getSharedInstance().currentUser.email = userEmail;
                                      // The session keeps the password as the caller passed it,
                                      // not the Uri-encoded form sent in the body.
                                      PASession.getSharedInstance().currentUser.password = userPassword;
                                      PASession.getSharedInstance().currentUser.loginService = PAUser.PALoginService.LoginServiceWriteNameEmail;

                                      // Saving comes first, then Freshchat registration, then the
                                      // purchase check, in that order.
                                      PAUserManager.saveCurrentUser();

                                      PAFreshchatManager.registerUserInformation();

                                      // An empty id only skips the purchase check; the success
                                      // notification below is still posted.
                                      if(userId.length() > 0)
                                      {
                                          PACloudService_User.checkTrialSubscription(userId);
                                      }

                                      // The success payload is the server's "message" text.
                                      AMNotificationCenter.postNotification(PAAppConstants.DID_REGISTER_SUCCESS, jsonMessage.getAsString(), null);
                                  }
                                  else if(jsonCode.getAsString().equals("false"))
                                  {
                                      JsonElement jsonMessage = jsonObject.get("message");
                                      AMNotificationCenter.postNotification(PAAppConstants.DID_REGISTER_FAILURE, jsonMessage.getAsString(), null);
                                  }
                              }

                              @Override
                              public void didFailWithErrorCode(AMHttpCode.ECode errorCode, String errorTitle)
                              {
                                  // A transport-level failure is logged with the error code name
                                  // and forwarded with errorTitle as payload, so listeners get the
                                  // same DID_REGISTER_FAILURE notification as for a server
                                  // refusal.
                                  Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName() + " ERROR : " + errorCode.name() + " MESSAGE " + errorTitle);
                                  AMNotificationCenter.postNotification(PAAppConstants.DID_REGISTER_FAILURE, errorTitle, null);
                              }

                              @Override
                              public void didStartRequest()
                              {

                              }

                              @Override
                              public void didCancel()
                              {

                              }
                          }
        );
    }

    /**
     * Posts PASSWORD_SENT_START, then one of ACCOUNT_IS_SOCIAL, PASSWORD_SENT_SUCCESS or
     * PASSWORD_SENT_FAILURE; the session is never touched.
     */
    public static void forgotPassword(String userEmail)
    {
        Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());

        String strService = PAAppConstants.API_SERVICE + "/api.php/" + "forgotPassword";

        Map<String, String> dicoBody = PACloudService.initDicoBody();
        dicoBody.put("user_email", userEmail);

        AMNotificationCenter.postNotification(PAAppConstants.ACTION_NOTIF_USER_PASSWORD_SENT_START, null, null);

        PAHttpRequest httpRequest = new PAHttpRequest(null, dicoBody, strService);
        httpRequest.start(new PAHttpRequest.HttpHandler() {
                              @Override
                              public void didFinishRequest(JsonObject jsonObject)
                              {
                                  Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
                                  Log.d("JsonObject : ", jsonObject.toString());

                                  JsonElement jsonCode = jsonObject.get("code");
                                  if(jsonCode.getAsString().equals("true"))
                                  {
                                      // When the reply carries "isSocialAccount", that value's
                                      // string goes out as ACCOUNT_IS_SOCIAL and the success
                                      // notification is not posted.
                                      if (jsonObject.get("isSocialAccount") != null){
                                          JsonElement jsonIsSocialAccount = jsonObject.get("isSocialAccount");
                                          AMNotificationCenter.postNotification(PAAppConstants.ACTION_NOTIF_USER_ACCOUNT_IS_SOCIAL, jsonIsSocialAccount.getAsString(), null);
                                      } else {
                                          // "message" is optional on success; when absent the
                                          // payload is an empty string rather than null.
                                          String jsonMessageString="";
                                          if (jsonObject.get("message") != null) {
                                              JsonElement jsonMessage = jsonObject.get("message");
                                              jsonMessageString=jsonMessage.getAsString();
                                          }
                                          AMNotificationCenter.postNotification(PAAppConstants.ACTION_NOTIF_USER_PASSWORD_SENT_SUCCESS, jsonMessageString, null);
                                      }
                                  }
                                  else if(jsonCode.getAsString().equals("false"))
                                  {
                                      JsonElement jsonMessage = jsonObject.get("message");
                                      // On a "false" code the server message becomes the failure
                                      // payload.
                                      AMNotificationCenter.postNotification(PAAppConstants.ACTION_NOTIF_USER_PASSWORD_SENT_FAILURE, jsonMessage.getAsString(), null);
                                  }
                              }

                              @Override
                              public void didFailWithErrorCode(AMHttpCode.ECode errorCode, String errorTitle)
                              {
                                  Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName() + " ERROR : " + errorCode.name() + " MESSAGE " + errorTitle);
                                  AMNotificationCenter.postNotification(PAAppConstants.ACTION_NOTIF_USER_PASSWORD_SENT_FAILURE, errorTitle, null);
                              }

                              @Override
                              public void didStartRequest()
                              {

                              }

                              @Override
                              public void didCancel()
                              {

                              }
                          }
        );
    }

    /**
     * Posts AUTHENTICATE_START and, on failure, AUTHENTICATE_FAILURE; no success notification is
     * posted here, so a successful login is signalled only by the follow-up
     * DID_GET_TRIAL_SUBSCRIPTION_DETAILS and DID_GET_PROFILE_DETAILS notifications from the
     * chained requests.
     */
    public static void validateLogin(final String userEmail, final String userPassword)
    {
        Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());

        String strService = PAAppConstants.API_SERVICE + "/api.php/" + "validateLogin";

        Map<String, String> dicoBody = PACloudService.initDicoBody();
        dicoBody.put("user_email", userEmail);
        // Only the password is Uri-encoded; the email is sent as given.
        dicoBody.put("user_password", Uri.encode(userPassword));

        AMNotificationCenter.postNotification(PAAppConstants.ACTION_NOTIF_USER_AUTHENTICATE_START, null, null);

        PAHttpRequest httpRequest = new PAHttpRequest(null, dicoBody, strService);
        httpRequest.start(new PAHttpRequest.HttpHandler() {
                              @Override
                              public void didFinishRequest(JsonObject jsonObject)
                              {
                                  Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
                                  Log.d("JsonObject : ", jsonObject.toString());


                                  JsonElement jsonCode = jsonObject.get("code");
                                  if(jsonCode.getAsString().equals("true"))
                                  {
                                      JsonElement jsonMessage = jsonObject.get("message");
                                      // The id comes from "user_id", as in email registration;
                                      // social registration reads it from "data" instead.
                                      String userId = jsonObject.get("user_id").getAsString();

                                      PASession.getSharedInstance().currentUser.userId = userId;
                                      // fullName is not set here; it is filled later by
                                      // getUserProfileDetails from the server's "name" field.
                                      PASession.getSharedInstance().currentUser.email = userEmail;
                                      PASession.getSharedInstance().currentUser.password = userPassword;
                                      PASession.getSharedInstance().currentUser.loginService = PAUser.PALoginService.LoginServiceWriteNameEmail;

                                      PAUserManager.saveCurrentUser();

                                      PAFreshchatManager.registerUserInformation();

                                      // Both requests are started back to back, and this code does
                                      // not fix the order in which their replies arrive.
                                      if(userId.length() > 0)
                                      {
                                          PACloudService_User.checkTrialSubscription(userId);
                                          PACloudService_User.getUserProfileDetails(userId);
                                      }
                                      else
                                      {
                                          // A success reply with an empty id is turned into an
                                          // authentication failure with a fixed message, after the
                                          // user has already been saved.
                                          AMNotificationCenter.postNotification(PAAppConstants.ACTION_NOTIF_USER_AUTHENTICATE_FAILURE, "Problem retrieving user id", null);
                                      }
                                  }
                                  else if(jsonCode.getAsString().equals("false"))
                                  {
                                      JsonElement jsonMessage = jsonObject.get("message");
                                      AMNotificationCenter.postNotification(PAAppConstants.ACTION_NOTIF_USER_AUTHENTICATE_FAILURE, jsonMessage.getAsString(), null);
                                  }
                              }

                              @Override
                              public void didFailWithErrorCode(AMHttpCode.ECode errorCode, String errorTitle)
                              {
                                  Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName() + " ERROR : " + errorCode.name() + " MESSAGE " + errorTitle);
                                  AMNotificationCenter.postNotification(PAAppConstants.ACTION_NOTIF_USER_AUTHENTICATE_FAILURE, errorTitle, null);
                              }

                              @Override
                              public void didStartRequest()
                              {

                              }

                              @Override
                              public void didCancel()
                              {

                              }
                          }
        );
    }


    /**
     * Posts DID_REGISTER_START, then DID_REGISTER_SUCCESS or DID_REGISTER_FAILURE, like email
     * registration, but calls the "registration" endpoint. Unlike the email paths, it sets neither
     * loginService nor password and does not call saveCurrentUser or Freshchat registration.
     */
    public static void registerWithSocial(final String socialNetworkName, final String socialNetworkId, final String userEmail, final String userName, final String userPhotoURL)
    {
        Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());

        String strService = PAAppConstants.API_SERVICE + "/api.php/" + "registration";

        // Declared final so the handler can keep this exact map as the session's socialNetworkInfo
        // after success.
        final Map<String, String> dicoBody = PACloudService.initDicoBody();
        dicoBody.put("social_network_name", socialNetworkName);
        dicoBody.put("social_network_uid", socialNetworkId);
        dicoBody.put("user_email", userEmail);
        dicoBody.put("user_name", userName);
        // Social fields are sent without Uri.encode.
        dicoBody.put("user_photo", userPhotoURL);

        AMNotificationCenter.postNotification(PAAppConstants.DID_REGISTER_START, null, null);

        PAHttpRequest httpRequest = new PAHttpRequest(null, dicoBody, strService);
        httpRequest.start(new PAHttpRequest.HttpHandler() {
                              @Override
                              public void didFinishRequest(JsonObject jsonObject)
                              {
                                  Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
                                  Log.d("JsonObject : ", jsonObject.toString());


                                  JsonElement jsonCode = jsonObject.get("code");
                                  if(jsonCode.getAsString().equals("true"))
                                  {
                                      JsonElement jsonMessage = jsonObject.get("message");
                                      // For this endpoint the new user id is read from the "data"
                                      // field as a string.
                                      String userId = jsonObject.get("data").getAsString();

                                      PASession.getSharedInstance().currentUser.userId = userId;
                                      PASession.getSharedInstance().currentUser.email = userEmail;
                                      PASession.getSharedInstance().currentUser.fullName = userName;
                                      PASession.getSharedInstance().currentUser.userPhotoUrl = userPhotoURL;

                                      if(userId.length() > 0)
                                      {
                                          PACloudService_User.checkTrialSubscription(userId);
                                      }

                                      // The whole request map becomes socialNetworkInfo, including
                                      // whatever base entries initDicoBody put in, alongside the
                                      // five social fields.
                                      PASession.getSharedInstance().socialNetworkInfo = dicoBody;

                                      // Posted after the purchase check has only been started, so
                                      // its reply normally comes after this notification.
                                      AMNotificationCenter.postNotification(PAAppConstants.DID_REGISTER_SUCCESS, jsonMessage.getAsString(), null);
                                  }
                                  else if(jsonCode.getAsString().equals("false"))
                                  {
                                      JsonElement jsonMessage = jsonObject.get("message");
                                      AMNotificationCenter.postNotification(PAAppConstants.DID_REGISTER_FAILURE, jsonMessage.getAsString(), null);
                                  }
                              }

                              @Override
                              public void didFailWithErrorCode(AMHttpCode.ECode errorCode, String errorTitle)
                              {
                                  Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName() + " ERROR : " + errorCode.name() + " MESSAGE " + errorTitle);
                                  // A transport failure posts the same failure notification with
                                  // errorTitle as payload.
                                  AMNotificationCenter.postNotification(PAAppConstants.DID_REGISTER_FAILURE, errorTitle, null);
                              }

                              @Override
                              public void didStartRequest()
                              {

                              }

                              @Override
                              public void didCancel()
                              {

                              }
                          }
        );
    }

    /**
     * Posts only DID_GET_PROFILE_DETAILS, and only for a "true" code; there is no start
     * notification, and failures are only logged, so listeners may wait for a notification that
     * never comes.
     */
    public static void getUserProfileDetails(String userId)
    {
        Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());

        String strService = PAAppConstants.API_SERVICE + "/api.php/" + "getUserInfoByUserId";

        Map<String, String> dicoBody = PACloudService.initDicoBody();
        // Only the user id is sent besides the base entries.
        dicoBody.put("user_id", userId);

        PAHttpRequest httpRequest = new PAHttpRequest(null, dicoBody, strService);
        httpRequest.start(new PAHttpRequest.HttpHandler() {
                              @Override
                              public void didFinishRequest(JsonObject jsonObject)
                              {
                                  Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
                                  Log.d("JsonObject : ", jsonObject.toString());


                                  JsonElement jsonCode = jsonObject.get("code");
                                  if(jsonCode.getAsString().equals("true"))
                                  {
                                      // The notification payload uses this id from the reply, not
                                      // the userId argument.
                                      String userId = jsonObject.get("user_id").getAsString();

                                      // Email and full name in the session are overwritten with
                                      // the server's values.
                                      PASession.getSharedInstance().currentUser.email =jsonObject.get("email").getAsString();
                                      PASession.getSharedInstance().currentUser.fullName =jsonObject.get("name").getAsString();

                                      // Both photo keys are tried in turn and the later one wins:
                                      // with social_photo_url "a" and photo_url "b", the session
                                      // ends with "b"; a null or empty value leaves the current
                                      // URL unchanged.
                                      String strResult = AMParseUtils.getStringForKey(jsonObject, "social_photo_url");
                                      if(strResult != null && strResult.length() > 0)
                                      {
                                          PASession.getSharedInstance().currentUser.userPhotoUrl = strResult;

                                      }
                                      strResult = AMParseUtils.getStringForKey(jsonObject, "photo_url");
                                      if(strResult != null && strResult.length() > 0)
                                      {
                                          PASession.getSharedInstance().currentUser.userPhotoUrl = strResult;
                                      }


                                      // The session changes here are not saved by this method.
                                      AMNotificationCenter.postNotification(PAAppConstants.DID_GET_PROFILE_DETAILS, userId, null);
                                  }
                              }

                              @Override
                              public void didFailWithErrorCode(AMHttpCode.ECode errorCode, String errorTitle)
                              {
                                  // Failure is logged only; no notification is posted.
                                  Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName() + " ERROR : " + errorCode.name() + " MESSAGE " + errorTitle);
                              }

                              @Override
                              public void didStartRequest()
                              {

                              }

                              @Override
                              public void didCancel()
                              {

                              }
                          }
        );

    }

    /**
     * Reads purchaseToken with isEmpty, so the session user's token must be non-null. When the
     * user is already marked valid and still holds a token, that token is sent through
     * setUserPurchased and no isPurchased query is made; otherwise the server is asked whether the
     * user has purchased.
     */
    public static void checkTrialSubscription(String userId)
    {
        Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());

        PAUser currentUser = PASession.getSharedInstance().currentUser;
        // Example: valid true with token "abc" goes to setUserPurchased; valid true with token ""
        // or valid false runs the query below.
        if(currentUser.isTrialSubscriptionValid && !currentUser.purchaseToken.isEmpty())
        {
            PACloudService_User.setUserPurchased(userId, currentUser.purchaseToken);
            return;
        }

        String strService = PAAppConstants.API_SERVICE + "/api.php/" + "isPurchased";

        Map<String, String> dicoBody = PACloudService.initDicoBody();
        dicoBody.put("user_id", userId);

        PAHttpRequest httpRequest = new PAHttpRequest(null, dicoBody, strService);
        httpRequest.start(new PAHttpRequest.HttpHandler() {
                              @Override
                              public void didFinishRequest(JsonObject jsonObject)
                              {
                                  Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
                                  Log.d("JsonObject : ", jsonObject.toString());


                                  JsonElement jsonCode = jsonObject.get("code");
                                  if(jsonCode.getAsString().equals("true"))
                                  {
                                      // Read as a string, so a JSON boolean false also reads as
                                      // "false".
                                      String strSubscriptionValid = jsonObject.get("isPurchased").getAsString();

                                      // Only the exact strings "false" and "true" change the flag;
                                      // any other value leaves the flag as it was but is still
                                      // saved and posted below.
                                      if (strSubscriptionValid.equals("false"))
                                      {
                                          PASession.getSharedInstance().getCurrentUser().isTrialSubscriptionValid = false;
                                      }
                                      if (strSubscriptionValid.equals("true")){
                                          PASession.getSharedInstance().getCurrentUser().isTrialSubscriptionValid = true;
                                      }

                                      // Saved on every "true" code reply, whether or not the flag
                                      // changed.
                                      PAUserManager.saveCurrentUser();

                                      // The payload is the raw isPurchased string, not the flag's
                                      // new value.
                                      AMNotificationCenter.postNotification(PAAppConstants.DID_GET_TRIAL_SUBSCRIPTION_DETAILS, strSubscriptionValid, null);
                                  }
                              }

                              @Override
                              public void didFailWithErrorCode(AMHttpCode.ECode errorCode, String errorTitle)
                              {
                                  // Failure is logged only; the flag and listeners are left
                                  // untouched.
                                  Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName() + " ERROR : " + errorCode.name() + " MESSAGE " + errorTitle);
                              }

                              @Override
                              public void didStartRequest()
                              {

                              }

                              @Override
                              public void didCancel()
                              {

                              }
                          }
        );
    }

    /**
     * Sends a stored store-purchase token to the "/api.php/android/addPayment" endpoint. Nothing
     * is posted to listeners on either outcome. A failed call leaves the token and flag in place,
     * so a later checkTrialSubscription with the flag still true sends the token again.
     */
    public static void setUserPurchased(String userId, String purchaseToken)
    {
        Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());

        String strService = PAAppConstants.API_SERVICE + "/api.php/android/" + "addPayment";

        Map<String, String> dicoBody = PACloudService.initDicoBody();
        dicoBody.put("user_id", userId);
        // The token is sent under the key "android_token".
        dicoBody.put("android_token", purchaseToken);

        PAHttpRequest httpRequest = new PAHttpRequest(null, dicoBody, strService);
        httpRequest.start(new PAHttpRequest.HttpHandler() {
                              @Override
                              public void didFinishRequest(JsonObject jsonObject)
                              {
                                  Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());
                                  Log.d("JsonObject : ", jsonObject.toString());


                                  JsonElement jsonCode = jsonObject.get("code");
                                  if(jsonCode.getAsString().equals("true"))
                                  {
                                      // On success the user is marked valid and the token is
                                      // cleared before saving.
                                      PASession.getSharedInstance().getCurrentUser().isTrialSubscriptionValid = true;
                                      // Clearing the token to "" is what makes the next
                                      // checkTrialSubscription run the isPurchased query instead
                                      // of resending this token.
                                      PASession.getSharedInstance().getCurrentUser().purchaseToken = "";
                                      PAUserManager.saveCurrentUser();
                                  }
                              }

                              @Override
                              public void didFailWithErrorCode(AMHttpCode.ECode errorCode, String errorTitle)
                              {
                                  // Only logged; the token stays stored for a later attempt.
                                  Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName() + " ERROR : " + errorCode.name() + " MESSAGE " + errorTitle);
                              }

                              @Override
                              public void didStartRequest()
                              {

                              }

                              @Override
                              public void didCancel()
                              {

                              }
                          }
        );
    }
}
