/*
 * Sends device registration, token refresh, app-version pings, read reports and unregistration to
 * the push server as form-encoded HTTP POSTs. Each public method fills a string map with the
 * fields its endpoint expects and passes it to post. post URL-encodes the map, writes it and
 * accepts only HTTP 200 as success. The boolean-returning methods log an IOException and return
 * false, so their callers see only true or false. unregister instead reports its outcome on screen
 * through a broadcast.
 */
package com.valbetia.shopifyclienttrial.utils;

import android.content.Context;
import android.util.Log;

import com.valbetia.shopifyclienttrial.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/*
 * Helper class used to register the device and report to the push server
 */
public final class ServerUtilities {

    private static final int MAX_ATTEMPTS = 5;
    private static final int BACKOFF_MILLI_SECONDS = 2000;
    private static final Random random = new Random();
    private static final String TAG = "ServerUtilities";

//    *** Registration with the push server ****
    public static boolean register(final Context context, final String name, final String phone,
                                   final String country,String token,String macId,String secrettext ) {
        Log.d(TAG, "registering device (token = " + token + ")");
        String serverUrl = URLUtilities.SERVER_URL;
        Map<String, String> params = new HashMap<String, String>();
        // secrettext must not be null, because it is trimmed, and it is the only field that is
        // trimmed. A null in any other field is not rejected and reaches the server as the text
        // "null".
        params.put("secrettext",secrettext.trim());
        params.put("token", token);
        params.put("name", name);
        params.put("phone", phone);
        params.put("country", country);
        params.put("macid", macId);
        boolean registerresult=false;
        Log.d(TAG, "inside server register country value"+country);

        // post returns true on HTTP 200 or throws. It can also return false when a non-I/O
        // exception inside the connection is logged and dropped. An IOException, including a
        // non-200 status, ends here as a logged false.
        try{registerresult=post(context, serverUrl, params);
            if(registerresult == true){
                Log.d(TAG, "register result try jobs"+registerresult);
            }
        } catch(IOException ex){
            Log.e(TAG, "Failed to post");
        }
        return registerresult;
    }

    //****** Token Refresh Service ******
    public static boolean refreshToken(final Context context, final String name, final String phone,
                                       final String country,String token,String macId,String secrettext ) {
        Log.d(TAG, "registering device (token = " + token + ")");
        // Sends the same six fields with the same handling as register; only the endpoint differs.
        String serverUrl = URLUtilities.SERVER_REFRESH_TOKEN_URL;
        Map<String, String> params = new HashMap<String, String>();
        params.put("secrettext", secrettext.trim());
        params.put("token", token);
        params.put("name", name);
        params.put("phone", phone);
        params.put("country", country);
        params.put("macid", macId);
        boolean refresh_token_result = false;
        Log.d(TAG, "inside server register country value" + country);
        try {
            refresh_token_result = post(context, serverUrl, params);
            if (refresh_token_result == true) {
                Log.d(TAG, "refresh token try " + refresh_token_result);
            }
        } catch (IOException ex) {
            Log.e(TAG, "Failed to post");
        }
        return refresh_token_result;
    }

    //*** Ping App To the Server -- links the App Version and OS Version with the Registered Device ****
    public static boolean appPingToServer(final Context context, final String macId,final String appVersion, final String OSVersion) {
            String serverUrl = URLUtilities.SERVER_APP_PING_URL;
            Map<String, String> params = new HashMap<String, String>();
            // The key is the upper-case MAC_ID here, unlike the lower-case macid used by register
            // and refreshToken.
            params.put("MAC_ID",macId);
            params.put("APP_VERSION",appVersion);
            params.put("OS_VERSION",OSVersion);
            boolean postresult = false;
            try {
                postresult = post(context, serverUrl, params);
                if (postresult == true) {
                    Log.d(TAG, "appPing try " + postresult);
                }
            } catch (IOException ex) {
                Log.e(TAG, "Failed to post");
            }
        return postresult;
    }

//    *** Sends the message read report back to the server ****
    public static boolean sendJSONReadReport(final Context context,JSONObject readReportJsonArrayObject) {

        Log.d(TAG,"SendReadReport");
        String server_Read_Url_Json =URLUtilities.SERVER_URL_READ_JSON;
        Map<String,String> params = new HashMap<String, String>();
        // String.valueOf turns the JSON object into its compact JSON text, sent as one form field;
        // a null object is sent as "null".
        params.put("json_read_report",String.valueOf(readReportJsonArrayObject));
        boolean postresult = false;
        try{postresult =post(context,server_Read_Url_Json,params);
        }catch(IOException ex){
            Log.e(TAG,"Failed to post");}

        return postresult;
    }

    /* Unregisters the device token from the server */
    static void unregister(final Context context, final String token) {
        Log.i(TAG, "unregistering device (token = " + token + ")");
        // Appends "/unregister" to the registration URL, so the request goes to a path below it.
        String serverUrl = URLUtilities.SERVER_URL + "/unregister";
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", token);
        try {
            // The boolean result is ignored. The success message is shown whenever post returns
            // without throwing.
            post(context, serverUrl, params);
            String message = context.getString(R.string.server_unregistered);
            URLUtilities.displayMessage(context, message);
        } catch (IOException e) {
            // e.getMessage() is appended right after the resource text; for a non-200 answer it
            // reads "Post failed with error code" followed by the status.
            String message = context.getString(R.string.server_unregister_error) + e.getMessage();
            URLUtilities.displayMessage(context, message);
        }
    }

    /* Issues a POST request with the given params to the given endpoint ****/
    private static boolean post(Context context,String endpoint, Map<String ,String> params) throws IOException {
        boolean postresult=false;
        URL url;
        try { url = new URL(endpoint);
        } catch( MalformedURLException e) {
            // A malformed endpoint becomes an unchecked IllegalArgumentException. It passes
            // straight through the IOException handlers of every caller.
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }

        // Builds an application/x-www-form-urlencoded body, with keys and values encoded as UTF-8,
        // joined by '=' and separated by '&'. For example, token "a b" and name "x&y" give
        // token=a+b&name=x%26y. The pairs follow the map's iteration order, which HashMap does not
        // fix.
        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String, String> param = iterator.next();
            bodyBuilder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            // The separator goes only between pairs, so there is no trailing '&', and an empty map
            // gives an empty body.
            if(iterator.hasNext()){ bodyBuilder.append('&');}
        }
        String body = bodyBuilder.toString();
        Log.v(TAG, "Posting request to " + url);
        // After URL encoding the body is plain ASCII, so the byte count equals the character count
        // whatever the default charset.
        byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try{
            Log.v(TAG, "URL > " + url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Fixed-length mode sends Content-Length up front and streams the body without
            // buffering. It must be set before the output stream is opened, and the body written
            // must be exactly bytes.length bytes.
            conn.setFixedLengthStreamingMode(bytes.length);
            Log.v(TAG, "Post message length: " + bytes.length);
            conn.setRequestMethod("POST");
            Log.v(TAG, "setRequestMethod -POST");
            conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded;charset=UTF-8");
            Log.v(TAG,"setRequestProperty -Content-Type");

            // post the request
            OutputStream out = conn.getOutputStream();
            Log.v(TAG, "Got the output stream");
            out.write(bytes);
            out.close();
            // getResponseCode completes the request and reads the status. Any status other than
            // 200, including other 2xx codes such as 201 or 204, counts as failure.
            int status = conn.getResponseCode();
            Log.v(TAG, "Response code from web app: " + status);
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Post failed with error code " + status);
            }else{
                postresult=true;
                Log.d(TAG, "post result try"+ postresult);
            }
            return postresult;
        }catch (Exception e){
            // Exceptions other than IOException are only logged here and fall through to the final
            // return of false.
            Log.e(TAG,"Error output stream not working"+e);
            // A failed request or a non-200 answer reaches the caller's own error handling.
            if (e instanceof IOException) { throw (IOException) e; }
        }
        finally{
            // Runs on every path, including the rethrow, so the connection is released whether the
            // post succeeded or failed.
            if(conn!= null){
                conn.disconnect();
            }
        }
        Log.d(TAG, "post result value"+ postresult);
        return postresult;
    }
}
