/*
 * Starts an image download and adapts MIGHttpImageRequest's callbacks to the ImageHandler
 * interface, forwarding each one only when the caller's handler is non-null. The request is
 * returned already started, so the caller must keep it to call cancel(), which reports didCancel.
 */
package us.selnotix.proangler.service.cloud.image;

import android.graphics.Bitmap;

import java.net.URL;

import us.selnotix.proangler.service.cloud.api.component.AMHttpCode;

public class GetImageFromURL {
  private static final String CLASSTAG = GetImageFromURL.class.getSimpleName();

  public interface ImageHandler{
    void didStart();
    void didCancel();
    void didFinish(Bitmap image);
    void didFailWithErrorCode(AMHttpCode.ECode errorCode, String errorReason);
  }

  /*=============================================================================
  * Demande de téléchargement d'une URL vers une image
  ==============================================================================*/
  public static MIGHttpImageRequest getImage(URL url, final ImageHandler handlerMIG) {
    MIGHttpImageRequest imageRequest = new MIGHttpImageRequest(url);

    // The adapter passed here is never null, which meets the request's need for a handler. Passing
    // a null ImageHandler just drops every callback.
    imageRequest.start(new MIGHttpImageRequest.HttpImageHandler() {
      @Override
      public void didStartRequest() {
        if (handlerMIG != null) {
          handlerMIG.didStart();
        }
      }

      @Override
      public void didCancel() {
        if (handlerMIG != null) {
          handlerMIG.didCancel();
        }
      }

      @Override
      public void didFinishRequest(Bitmap image) {
        // Called on the download's background thread, so callers must post any view update to the
        // main thread.
        if (handlerMIG != null) {
          handlerMIG.didFinish(image);
        }
      }

      @Override
      public void didFailWithErrorCode(AMHttpCode.ECode errorCode, String errorReason) {
        if (handlerMIG != null) {
          handlerMIG.didFailWithErrorCode(errorCode, errorReason);
        }
      }
    });


    return imageRequest;
  }
}
