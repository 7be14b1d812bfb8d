/*
 * Runs one HTTP call off the main thread and reports the outcome through HttpHandler, as a JSON
 * object or as a coded failure. A caller builds the request from query parameters, an optional
 * form body and a URL, then calls start. start registers the request in the shared
 * runningOperations list and launches an AsyncTask. On the worker thread the task sends a GET when
 * there is no body and a POST otherwise, reads the whole reply as text and maps the status to an
 * ECode. On the main thread it then calls the handler and drops the request from the list, while
 * cancel stops the task and reports didCancel itself.
 */
package us.selnotix.proangler.service.cloud.api.component;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import us.selnotix.proangler.service.log.AMLog;

public class PAHttpRequest  {

    private static final String CLASSTAG = PAHttpRequest.class.getSimpleName();

    /**
     * Extra headers for GET requests only; when set, createHttpGet also sets a JSON content type.
     * It is static, so every request shares it.
     */
    static Map<String,String> dicoHeader;
    /**
     * Holds each started request until it finishes or is cancelled; shared by all instances and
     * changed by start, cancel and onPostExecute.
     */
    static ArrayList<PAHttpRequest> runningOperations = new ArrayList<PAHttpRequest>();
    /**
     * Reference to this request, used as its entry in runningOperations by both this class and the
     * inner task.
     */
    public PAHttpRequest currentInstance = this;

    public interface HttpHandler{

        public void didFailWithErrorCode(AMHttpCode.ECode errorCode, String errorMessage);
        public void didFinishRequest(JsonObject response);
        public void didStartRequest();
        public void didCancel();
    }

    /**
     * Set by start; every callback site checks it for null, so a request started with null runs
     * but reports nothing.
     */
    public PAHttpRequest.HttpHandler handler = null;
    private HTTPRequestAsyncTask task;

    public Map<String,String> dicoParams;
    public Map<String,String> dicoBody;
    public String urlString;

    /**
     * Stores the inputs as given; dicoBody picks the method: null means GET with dicoParams as the
     * query string, non-null means POST with dicoBody as form fields and dicoParams unused.
     */
    public PAHttpRequest(Map<String,String> dicoParams, Map<String,String> dicoBody, String url){

        this.dicoParams = dicoParams;
        this.dicoBody = dicoBody;
        this.urlString = url;
    }

    /**
     * Must be called on the main thread because AsyncTask.execute requires it. The request is
     * registered before launch so the entry exists when onPostExecute removes it, and a new task
     * is built on each call because an AsyncTask runs only once.
     */
    public void start(PAHttpRequest.HttpHandler h){

        runningOperations.add(currentInstance);

        handler = h;

        task = new HTTPRequestAsyncTask();
        task.execute();
    }

    /**
     * A cancelled AsyncTask skips onPostExecute, so the handler hears didCancel only from here,
     * and the list entry is removed here instead of there.
     */
    public void cancel(){

        if (task != null){

            task.cancel(true);
        }
        if (handler != null){

            handler.didCancel();
        }

        runningOperations.remove(currentInstance);
    }

    static String convertInputStreamToString(InputStream inputStream) {

        // The regex \A matches only the start of input, so next returns the whole stream as one
        // token; an empty stream has no token and yields an empty string.
        Scanner s = new Scanner(inputStream).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }
    /**
     * Connect timeout of 10000 ms (10 s) and read timeout of 20000 ms (20 s), given to each new
     * client in performHTTPRequest.
     */
    public static HttpParams generateHttpParamsWithTimeout(){
        HttpParams httpParams = new BasicHttpParams();
        int timeoutConnection = 10000;

        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        int timeoutSocket = 20000;
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
        return httpParams;
    }
    
    /**
     * Posts to the bare URL with no query string and sends the map as an
     * application/x-www-form-urlencoded body, so parameters must not be null; if encoding throws,
     * the post goes out with no body. dicoHeader is not applied here.
     */
    public HttpPost createHttpPost(final String url, final Map<String, String> parameters) {
        HttpPost httpPost = new HttpPost(this.getUrl(url, null));
        try {
            List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                paramList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            httpPost.setEntity(new UrlEncodedFormEntity(paramList));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return httpPost;
    }
    
    public HttpGet createHttpGet(){

        AMLog.flow(CLASSTAG, new Throwable().getStackTrace()[0].getMethodName());
        HttpGet request = new HttpGet(this.getUrl(urlString,dicoParams));
        if (dicoHeader == null){
            return request;
        }
        else {

            // Content type is set only when custom headers exist; dicoHeader entries are added
            // afterward with addHeader, so a Content-Type key there adds a second header instead
            // of replacing this one.
            request.setHeader("Content-Type", "application/json");
            for (Map.Entry<String, String> entry : dicoHeader.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
            return request;
        }

    }

    /**
     * Appends '?' and the encoded pairs only when the map is non-null and yields at least one
     * pair; for example, path /fish with {q=bass} gives /fish?q=bass.
     */
    private String getUrl(String path, Map<String, String> parameters) {
        AMLog.flow(CLASSTAG, new Throwable().getStackTrace()[0].getMethodName());
        String url = path;
        if(parameters != null) {
            String paramString = this.getUrlEncodedParameters(parameters);
            if(paramString != null) {
                url += "?" + paramString;
            }
        }
        return url;
    }

    /**
     * Joins key=value pairs with '&' in the map's iteration order and skips any pair that failed
     * to encode. For example, {a=1, b=x y} gives a=1&b=x+y, since URLEncoder turns a space into
     * '+'. Returns null, not an empty string, when nothing was added.
     */
    protected static String getUrlEncodedParameters(Map<String, String> parameters) {
        StringBuffer sb = new StringBuffer();
        Iterator<String> it = parameters.keySet().iterator();
        while(it.hasNext()) {
            String key = it.next();
            String param = getUrlEncodedParameter(key, parameters.get(key));
            if(param != null) {
                if(sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(param);
            }
        }
        return sb.length() > 0? sb.toString(): null;
    }

    /**
     * Key and value are encoded separately as UTF-8, so an '=' or '&' inside them cannot split the
     * pair; returns null if the encoding is rejected.
     */
    protected static String getUrlEncodedParameter(String key, String value) {
        String param = null;
        try {
            param = URLEncoder.encode(key, "UTF-8")
                    + "="
                    + URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Inner, non-static class, so it reads the outer request's handler, URL and maps directly.
     * responseCode and responseObject are written on the worker thread and read on the main thread
     * in onPostExecute, which AsyncTask runs after doInBackground completes.
     */
    public class HTTPRequestAsyncTask extends AsyncTask<String, Integer, Double>{

        private AMHttpCode.ECode responseCode;
        /**
         * Holds the parsed JsonObject on success and the raw reply text, possibly null, on every
         * other path.
         */
        private Object responseObject;

        @Override
        protected void onPreExecute() {

            // Runs on the main thread before the worker starts.
            if (handler != null){

                handler.didStartRequest();
            }
        }

        @Override
        protected Double doInBackground(String... params) {

            // All network work happens here on the worker thread; the Double result is unused and
            // always null.
            this.performHTTPRequest();

            return null;
        }

        @Override
        protected void onPostExecute(Double result) {

            if (handler != null){

                // The null check comes first: a null object means no reply was read (for example
                // an IOException left payload null), and it is reported as a payload problem with
                // an empty message. On every other non-success path responseObject is a String, so
                // the cast below holds.
                if (responseObject == null || responseObject instanceof JsonNull) {
                    handler.didFailWithErrorCode(AMHttpCode.ECode.ERROR_CODE_JSON_PAYLOAD_PROBLEM, "");
                } else if (responseCode == AMHttpCode.ECode.ERROR_CODE_SUCCESS) {
                    handler.didFinishRequest((JsonObject) responseObject);
                } else {
                    handler.didFailWithErrorCode(responseCode, (String) responseObject);
                    AMLog.error(AMLog.CATEGORY_NONE, "Error For URL : " + urlString, CLASSTAG,
                            new Throwable().getStackTrace()[0].getMethodName(),
                            AMLog.getLineNumber());
                }
            }
            // Removal happens even when handler is null, so a finished request never stays in the
            // list.
            runningOperations.remove(currentInstance);
        }

        public void performHTTPRequest(){

            String payload = null;
            // Stays 0 if execute throws, which would map to ERROR_CODE_OTHER; onPostExecute
            // reports a payload problem first because payload is also still null.
            int statusCode = 0;

            // A new client on each call, carrying both timeouts.
            HttpClient httpclient = new DefaultHttpClient(generateHttpParamsWithTimeout());

            try {
                if (dicoBody == null) {
                    HttpResponse response = httpclient.execute(createHttpGet());
                    // The body is read before the status, so an exception while reading leaves
                    // statusCode at 0 even though the server answered.
                    payload = PAHttpRequest.convertInputStreamToString(response.getEntity().getContent());
                    statusCode = response.getStatusLine().getStatusCode();
                } else {
                    HttpResponse response = httpclient.execute(createHttpPost(urlString, dicoBody));
                    payload = PAHttpRequest.convertInputStreamToString(response.getEntity().getContent());
                    statusCode = response.getStatusLine().getStatusCode();
                }
            } catch (ClientProtocolException e) {
                // Failures are only logged; the state left behind (null payload, status 0) decides
                // the reported outcome.
                Log.e("ERROR", "" +e);
            } catch (EOFException e) {
                Log.e("ERROR", "" +e);
            } catch (IOException e) {
                Log.e("ERROR", "" +e);
            }

            // Without a handler no result is used, so even a 200 falls to the else branch and is
            // coded ERROR_CODE_OTHER.
            if (statusCode == 200 && handler != null) {
                try {
                    // getAsJsonObject throws IllegalStateException when the reply is valid JSON
                    // but not an object, such as [1,2]; that case is caught below together with
                    // malformed text.
                    responseObject = new JsonParser().parse(payload).getAsJsonObject();
                    responseCode = AMHttpCode.ECode.ERROR_CODE_SUCCESS;
                } catch (JsonSyntaxException | JsonIOException | IllegalStateException je) {
                    // Keeps the raw text so the handler receives it as the error message.
                    responseObject = payload;
                    responseCode = AMHttpCode.ECode.ERROR_CODE_JSON_PAYLOAD_PROBLEM;
                }

            //-- Error case handling
            } else {
                responseObject = payload;

                // Only these five statuses get their own code; any other, such as 302 or 503,
                // becomes ERROR_CODE_OTHER with its body as the message.
                if (statusCode == 400 && handler != null) {
                    responseCode = AMHttpCode.ECode.ERROR_CODE_400;
                } else if (statusCode == 401 && handler != null) {
                    responseCode = AMHttpCode.ECode.ERROR_CODE_401;
                } else if (statusCode == 403 && handler != null) {
                    responseCode = AMHttpCode.ECode.ERROR_CODE_403;
                } else if (statusCode == 404 && handler != null) {
                    responseCode = AMHttpCode.ECode.ERROR_CODE_404;
                } else if (statusCode == 500 && handler != null) {
                    responseCode = AMHttpCode.ECode.ERROR_CODE_500;
                } else {
                    responseCode = AMHttpCode.ECode.ERROR_CODE_OTHER;
                }
            }
        }
    }
}
