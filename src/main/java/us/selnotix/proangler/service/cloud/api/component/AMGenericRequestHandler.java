/*
 * Lifecycle callbacks for a request: start, then cancel, coded failure, or finish.
 */
package us.selnotix.proangler.service.cloud.api.component;

public interface AMGenericRequestHandler {
    void didStart();
    void didFailWithErrorCode(AMHttpCode.ECode errorCode, String errorMessage);
    void didCancel();
    void didFinish();
}
