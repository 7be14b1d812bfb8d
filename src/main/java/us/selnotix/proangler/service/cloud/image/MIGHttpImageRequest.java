package us.selnotix.proangler.service.cloud.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import us.selnotix.proangler.application.PASession;
import us.selnotix.proangler.service.cloud.api.component.AMHttpCode;

/**
 * One image download. A started request stays in runningOperations until its task completes or
 * cancel() runs, which keeps it reachable while its task is in flight.
 */
public class MIGHttpImageRequest {

  public URL url;
  public HttpImageHandler handler = null;
  private HTTPImageRequestAsyncTask task;

  /**
   * Shared by all requests; start(), onPostExecute and cancel() are its only writers.
   */
  static ArrayList<MIGHttpImageRequest> runningOperations = new ArrayList<MIGHttpImageRequest>();

  /**
   * Always equal to this; used so the inner task can refer to the outer request.
   */
  public MIGHttpImageRequest currentInstance = this;

  /*=============================================================================
  * Initialisation avec une url
  ==============================================================================*/
  public MIGHttpImageRequest(URL imageUrl) {
    super();
    url = imageUrl;
  }

  /*=============================================================================
  * inteface pour handler HTTP de chargement Image
  ==============================================================================*/
  public interface HttpImageHandler {
    void didStartRequest();
    void didCancel();
    void didFinishRequest(Bitmap result);
    void didFailWithErrorCode(AMHttpCode.ECode errorCode, String errorReason);
  }

  /*=============================================================================
  * Demarre la requête HTTP asynchrone de type image
  ==============================================================================*/
  public void start(HttpImageHandler imageHandler) {
    // Added before the task starts, removed by onPostExecute or cancel().
    runningOperations.add(currentInstance);
    handler = imageHandler;

    // obtenir un pointeur sur mainSession Singleton
    PASession mainSession = PASession.getSharedInstance();

    // executeOnExecutor runs onPreExecute, and so didStartRequest, on this thread before it
    // returns.
    task = new HTTPImageRequestAsyncTask();
    task.executeOnExecutor(mainSession.executorService); //  avec thread pool de mainSession
  }

  /*=============================================================================
  * Annulation de la requête
  ==============================================================================*/
  public void cancel() {
    if (task != null) {
      task.cancel(true);
    }
    if (handler != null) {
      handler.didCancel();
    }
    runningOperations.remove(currentInstance);
  }

  /*=============================================================================
  * HTTP de type GET
  ==============================================================================*/
  public class HTTPImageRequestAsyncTask extends AsyncTask<String, Integer, Double> {

    protected void onPreExecute() {
      if (handler != null) {
        handler.didStartRequest();
      }
    }

    /**
     * The result goes out through the handler from this background thread; the return value is
     * always null.
     */
    protected Double doInBackground(String... params) {
      performHTTPRequest();
      return null;
    }

    protected void onPostExecute(Double result) {
      // Runs on the main thread after the download (not after cancel()) and drops this request
      // from runningOperations.
      runningOperations.remove(currentInstance);
    }

    /*=============================================================================
    * Response HTTP
    ==============================================================================*/
    public void performHTTPRequest() {
      Bitmap bitmap = null;
      try {
        if (url != null) {
          //Open a connection
          HttpURLConnection connection = (HttpURLConnection) url.openConnection();

          //Get the inputStream from connection
          try (BufferedInputStream buffer = new BufferedInputStream(connection.getInputStream())) {
            // decodeStream returns null for data it cannot decode, and that null is passed to
            // didFinishRequest.
            bitmap = BitmapFactory.decodeStream(buffer);
          } finally {
            connection.disconnect();
          }

          // Called on the background thread, with no null check on handler, so start() needs a
          // non-null handler and view updates must be posted to the main thread. A cancelled
          // request reports no image.
          if (!isCancelled()) {
            handler.didFinishRequest(bitmap);
          }
        } else {
          handler.didFailWithErrorCode(AMHttpCode.ECode.ERROR_CODE_IMAGE_LOAD_PROBLEM, "URL == null");
        }
      } catch (MalformedURLException e) {
        // MalformedURLException is a subclass of IOException, so this catch must stay first to
        // keep its own reason.
        e.printStackTrace();
        handler.didFailWithErrorCode(AMHttpCode.ECode.ERROR_CODE_IMAGE_LOAD_PROBLEM, "MalformedURLException");
      } catch (IOException e) {
        e.printStackTrace();
        handler.didFailWithErrorCode(AMHttpCode.ECode.ERROR_CODE_IMAGE_LOAD_PROBLEM, "IOException");
      }
    }
  }
}
