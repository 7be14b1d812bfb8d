/*
 * Outcome codes handed to request callbacks: success, five specific HTTP error statuses, payload
 * or image problems, and a catch-all.
 */
package us.selnotix.proangler.service.cloud.api.component;

public class AMHttpCode {

    public enum ECode {
        ERROR_CODE_SUCCESS,
        ERROR_CODE_400,
        ERROR_CODE_401,
        ERROR_CODE_403,
        ERROR_CODE_404,
        ERROR_CODE_500,
        ERROR_CODE_IMAGE_LOAD_PROBLEM,
        ERROR_CODE_HTTP_PAYLOAD_EMPTY,
        ERROR_CODE_JSON_PAYLOAD_PROBLEM,
        ERROR_CODE_OTHER
    }
 }
