/*
 * Sends a new comment to the catch-log API and reports the outcome through notifications instead
 * of a return value. A start notification is posted before the request. The response handler then
 * posts success or failure with the server's "data" string, and a transport error posts failure
 * with the error message.
 */
package us.selnotix.proangler.service.cloud.api;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.service.cloud.api.component.AMHttpCode;
import us.selnotix.proangler.service.cloud.api.component.PAHttpRequest;
import us.selnotix.proangler.service.notification.AMNotificationCenter;

public class PACloudService_Comments
{
    private static final String CLASSTAG = "PACloudService_Comments";

    // create a comment
    public static void createComment(
            String user_name,
            String user_email,
            String user_photo,
            String content_body
            )
    {
        Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());

        String url = PAAppConstants.API_CATCHLOG + "/api.php/" + "createComment";
        Map<String, String> dico = PACloudService.initDicoBody();
        // The social network fields, content id, content type and rating are fixed literals sent
        // for every comment; only the user name, email, photo and body come from the arguments.
        dico.put("social_network_name", "facebook");
        dico.put("social_network_uid", "1000000001");
        dico.put("user_email", user_email);
        dico.put("user_name", user_name);
        dico.put("user_photo", user_photo);
        dico.put("content_id", "603"); //INT

        dico.put("content_type", "places");

        dico.put("content_body", content_body);
        dico.put("content_rating", "5");//INT

        // push start notification
        AMNotificationCenter.postNotification(PAAppConstants.DID_CREATE_COMMENT_START, null, null);
        PAHttpRequest request = new PAHttpRequest(null, dico, url);

        request.start(new PAHttpRequest.HttpHandler()
        {
            @Override
            public void didStartRequest()
            {
            }

            @Override
            public void didFinishRequest(JsonObject jsonObject)
            {
                Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName());

                Log.d("JsonObject : ", jsonObject.toString());

                JsonElement codeElem = jsonObject.get("code");

                // The server's "code" is compared as text: "true" posts success, "false" posts
                // failure, and any other value posts nothing, so a listener that saw the start
                // notification gets no outcome.
                if(codeElem.getAsString().equals("true"))
                {
                    JsonElement dataElem = jsonObject.get("data");
                    AMNotificationCenter.postNotification(PAAppConstants.DID_CREATE_COMMENT_SUCCESS, dataElem.getAsString(), null);
                }
                else if(codeElem.getAsString().equals("false"))
                {
                    JsonElement dataElem = jsonObject.get("data");
                    AMNotificationCenter.postNotification(PAAppConstants.DID_CREATE_COMMENT_FAILURE, dataElem.getAsString(), null);
                }
            }

            @Override
            public void didFailWithErrorCode(AMHttpCode.ECode errCode, String errMessage)
            {
                Log.d("[" + CLASSTAG + "]", new Exception().getStackTrace()[0].getMethodName() + " ERROR : " + errCode.name() + " MESSAGE " + errMessage );
                // Transport failures use the same failure notification as a "false" code, so
                // listeners cannot tell them apart by name; the payload is the error message
                // instead of the server's data.
                AMNotificationCenter.postNotification(PAAppConstants.DID_CREATE_COMMENT_FAILURE, errMessage, null);
            }

            @Override
            public void didCancel()
            {
            }
        });
    }

}
