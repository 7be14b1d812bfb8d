/*
 * Two-outcome callback for a web request: a response object, or a coded failure.
 */
package us.selnotix.proangler.service.cloud.api.component;

public interface AMWebRequestHandler {
    void didFinish(Object responseObject);
    void didFailWithErrorCode(AMHttpCode.ECode errorCode, String errorMessage);
}
