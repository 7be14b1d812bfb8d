/*
 * Fetches a place's rating and its comment list from the cloud API and writes the results straight
 * onto the PAPlace passed in. The public entry points fix the content type to "places" and hand
 * off to helpers that build the request, start a PAHttpRequest and, in its callback, change the
 * place before posting a notification so observers can re-read it. The rating route puts the place
 * ID in the URL path, while the comments route sends it as POST fields. A failed rating request
 * only logs, but the comments request always posts DID_GET_COMMENTS_FOR_PLACE, with an empty list
 * on any failure.
 */
package us.selnotix.proangler.service.cloud.api;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;

import us.selnotix.proangler.application.PAAppConstants;
import us.selnotix.proangler.model.object.PAComment;
import us.selnotix.proangler.model.object.PAPlace;
import us.selnotix.proangler.service.cloud.api.component.AMHttpCode;
import us.selnotix.proangler.service.cloud.api.component.PAHttpRequest;
import us.selnotix.proangler.service.notification.AMNotificationCenter;

/**
 * PACloudService_Place
 * ProAngler
 */

public class PACloudService_Place {

	/**
	 * Wrapped in brackets as the tag of every Log.d call in this class.
	 */
	private static final String CLASSTAG = "PACloudService_Place";

	// PUBLIC METHODS
	// ==============

	public void getRatingForPlace(final PAPlace place)
	{
		// Logs the current method's name by reading the top frame of a freshly built exception's
		// stack trace.
		Log.d("["+CLASSTAG+"]", new Exception().getStackTrace()[0].getMethodName());

		// "places" becomes the first path segment after the getRating entry point.
		PACloudService_Place.this.getRating("places", place);
	}

	public void getCommentsForPlace(final PAPlace place)
	{
		Log.d("["+CLASSTAG+"]", new Exception().getStackTrace()[0].getMethodName());

		PACloudService_Place.this.getComments("places", place);
	}

	// PRIVATE METHODS
	// ==============

	private void getRating(String contentType, final PAPlace place)
	{
		// Build url
        String baseUri = PAAppConstants.API_SERVICE + "/api.php/";
		String entryPoint = "getRating";
		// For a place with ID 42 the URL ends in "getRating/places/42"; the body carries only the
		// defaults from initDicoBody.
		String query = contentType + "/" + place.ID.toString();
		String url = baseUri + entryPoint  +  "/" + query;

        // Build POST Dico
        Map<String, String> dicoBody = PACloudService.initDicoBody();

		// Launch request
        new PAHttpRequest(null, dicoBody, url)
		.start(new PAHttpRequest.HttpHandler() {
			@Override
			public void didCancel() {
			}

			@Override
			public void didStartRequest() {
			}

			@Override
			public void didFinishRequest(JsonObject response)
			{
				// Inside the callback the top frame is didFinishRequest, so that name is logged,
				// not getRating.
				Log.d("["+CLASSTAG+"]", new Exception().getStackTrace()[0].getMethodName());

				// Debug
				Log.d("RATING JsonObject : ", response.toString());

				// Normal Use Case
				if (response.get("code").getAsString().equals("true"))
				{				
					// Rating
					JsonElement dataRate = response.get("data");
					// "data" holds the rating as a JSON number or numeric string that getAsFloat
					// converts.
					place.rating = dataRate.getAsFloat();

					// UniqueUserRating
					place.isRated = (response.get("uniqueUsersRating") != null);
					// isRated depends only on whether the key is present, so an empty array still
					// counts as rated; when the key is absent, nReviews keeps its previous value.
					if (place.isRated)
					{
						JsonArray dataUniqueUserRating = response.get("uniqueUsersRating").getAsJsonArray();
						// The review count is the number of entries in uniqueUsersRating.
						place.nReviews = dataUniqueUserRating.size();
					}
					
					// Notify Change
					AMNotificationCenter.postNotification(PAAppConstants.DID_GET_RATING_FOR_PLACE,  null, null);
				}
			}

			@Override
			public void didFailWithErrorCode(AMHttpCode.ECode code, String description)
			{
				// No notification is posted on failure, so the place keeps its earlier rating
				// values.
				Log.d("["+CLASSTAG+"]", new Exception().getStackTrace()[0].getMethodName()+  " ERROR : " + code.name() + " MESSAGE " + description);
			}
		});	
	}
	
	/**
	 * Sends the ID and content type as POST fields rather than path segments.
	 */
	public static void getComments(String contentType, final PAPlace place)
	{
		// Build url
        String baseUri = PAAppConstants.API_SERVICE + "/api.php/";
		String extPoint = "getComments";
		// With an empty query the URL ends at "getComments".
		String query = "";

        // Build POST Dico
		String content_id = place.ID.toString();

        Map<String, String> dicoBody = PACloudService.initDicoBody();
		dicoBody.put("content_id", content_id);
		dicoBody.put("content_type", contentType);

        // Launch request
        String url = baseUri + extPoint + query;
		new PAHttpRequest(null, dicoBody, url)
		.start(new PAHttpRequest.HttpHandler() {
			@Override
			public void didCancel() {
			}

			@Override
			public void didStartRequest() {
			}

			@Override
			public void didFinishRequest(JsonObject response)
			{
				Log.d("["+CLASSTAG+"]", new Exception().getStackTrace()[0].getMethodName());

				// Debug
				Log.d("COMMENTS JsonObject : ", response.toString());

				// Normal Use Case
				if (response.get("code").getAsString().equals("true"))
				{

					JsonArray dataComments = response.get("data").getAsJsonArray();
					int count = dataComments.size();
					ArrayList<PAComment> arr = new ArrayList<PAComment>();
					for (int i=0; i<count; i++) {
						// Each element of "data" is cast to JsonObject before it is converted to a
						// PAComment.
						PAComment c = PAComment.createUsingJson((JsonObject)dataComments.get(i));
						arr.add(c);
					}
					
					// The list is swapped in only after it is fully built, so a reader never sees
					// it half filled.
					place.commentsList = arr;
					
					AMNotificationCenter.postNotification(PAAppConstants.DID_GET_COMMENTS_FOR_PLACE,  null, null);

				} else {
 
					// No data
					place.commentsList = new ArrayList<PAComment>();
					// Any code other than "true" clears the list and posts the same notification
					// as a success.
					AMNotificationCenter.postNotification(PAAppConstants.DID_GET_COMMENTS_FOR_PLACE,  null, null);
				}
			}

			@Override
			public void didFailWithErrorCode(AMHttpCode.ECode code, String description)
			{
				Log.d("["+CLASSTAG+"]", new Exception().getStackTrace()[0].getMethodName()+  " ERROR : " + code.name() + " MESSAGE " + description);
				// A transport failure also produces an empty list and the same notification, so
				// listeners get one event whatever the outcome.
				place.commentsList = new ArrayList<PAComment>();
				AMNotificationCenter.postNotification(PAAppConstants.DID_GET_COMMENTS_FOR_PLACE,  null, null);
			}
		});	
	}

}
