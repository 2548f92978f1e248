/*
 * Lets the user enter an access code and turns it into stored shop settings. A click checks
 * connectivity and builds a GET URL from the code. FetchShopDetailsFromServer downloads the JSON
 * off the main thread, and parseJson searches it at any depth for store_domain, store_api_key and
 * store_api_id, collecting them in shopDetailsHashMap. onPostExecute then reports either a failed
 * fetch (null) or an unknown code (empty map), or it writes each entry plus a shopValuesSaved flag
 * to the default SharedPreferences and moves on to SplashScreenActivity.
 */
package com.valbetia.shopifyclienttrial;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.valbetia.shopifyclienttrial.utils.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrialPageActivity extends AppCompatActivity {

    /**
     * The typed code is inserted between this prefix and baseUrlMobOSInd exactly as entered, so
     * "ABC" gives "...?code=ABC&mobile_os_ind=1".
     */
    String baseUrl = "https://shop.example/gcm/getshopifystore?code=";
    String baseUrlMobOSInd = "&mobile_os_ind=1";
    /**
     * Default preferences; the fetched store keys and the shopValuesSaved flag are written here.
     */
    SharedPreferences sharedPreferences;
    /**
     * Created once in onCreate and filled in place by parseJson, which returns this same instance,
     * so values from an earlier fetch in the same screen stay in it.
     */
    HashMap<String,String>shopDetailsHashMap;
    EditText etAccessCode;
    Button btnStartAccess;
    View trialpageactivity;
    private ProgressDialog mProgressDialog;
    String shopAppId, shopApiKey,shopDomain;
    private InputMethodManager inputManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(TrialPageActivity.this);
        setContentView(R.layout.activity_trialpage);

        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        trialpageactivity = findViewById(R.id.trialpageactivity);
        shopDetailsHashMap = new HashMap<>();

        etAccessCode = (EditText)findViewById(R.id.access_code_input);
        btnStartAccess = (Button)findViewById(R.id.btn_start_trail);

        // Not cancelable, so the spinner stays until one of the result paths dismisses it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);

        btnStartAccess.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {

                                                  //Hide keyboard
                                                  inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                                                  //Check the network
                                                  boolean isInternetPresent = Utility.isConnectingToInternet(TrialPageActivity.this);
                                                  if(isInternetPresent) {

                                                      //Pass the access code in the URL and call the API
                                                      String accessCode = etAccessCode.getText().toString();

                                                      String URL = baseUrl + accessCode + baseUrlMobOSInd;
                                                      Log.d("gsk","URL: "+baseUrl);
                                                      // A new task is created per click because an
                                                      // AsyncTask instance can be executed only once.
                                                      new FetchShopDetailsFromServer().execute(URL);
                                                  }else{
                                                      Utility.setSnackBar(trialpageactivity, getResources().getString(R.string.no_internet_connection));
                                                  }
                                              }
        });

    }

    /**
     * Runs the fetch off the main thread. doInBackground returns null on an empty body or an
     * error, or the collected map, and onPostExecute picks one of three outcomes from that.
     */
    private class FetchShopDetailsFromServer extends AsyncTask<String, Void, HashMap<String, String>> {
        String JSON;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setMessage("Fetching shop details, Please wait..");
            mProgressDialog.show();
        }

        @Override
        protected HashMap<String, String> doInBackground(String... urls) {
            synchronized (this) {
            try {
                URL url = new URL(urls[0]);

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setDoOutput(true);
                urlConnection.connect();
                BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));

                StringBuilder sb = new StringBuilder();

                String line;

                // Every line gets a trailing newline; JSONObject ignores that whitespace when
                // parsing.
                while ((line = br.readLine()) != null) {
                    sb.append(line + "\n");
                }

                br.close();

                JSON = sb.toString();
                // An empty body returns null, which onPostExecute reports as a slow connection.
                if (JSON.isEmpty()){
                    return null;
                }else {
                    JSONObject JSONobj = new JSONObject(JSON);
                    // parseJson adds into shopDetailsHashMap and returns it, so this assignment
                    // keeps the same map.
                    shopDetailsHashMap = parseJson(JSONobj);
                }
                return shopDetailsHashMap;
            } catch (IOException | JSONException e) {
                mProgressDialog.dismiss();
                Log.d("gsk", "IOException: " + e.toString());
            }
                return null;
            }
        }

        @Override
        protected void onPostExecute(HashMap<String, String> obj) {

            // null means an empty body, an IO error or malformed JSON; the dialog can only be
            // closed with OK, which clears the input for a retry.
            if(obj == null){
                mProgressDialog.dismiss();
                AlertDialog alertDialog = new AlertDialog.Builder(TrialPageActivity.this).create();
                alertDialog.setMessage("Slow internet connection. Try again later.");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        etAccessCode.setText("");
                    }
                });
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();

            }else if(obj.size() <= 0){
                mProgressDialog.dismiss();
                AlertDialog alertDialog = new AlertDialog.Builder(TrialPageActivity.this).create();
                alertDialog.setMessage("Check your Access Code");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        etAccessCode.setText("");
                    }
                });
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }else {
                super.onPostExecute(obj);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Each entry is saved under its own key, for example "store_domain" to the domain
                // string.
                Set<Map.Entry<String, String>> set = obj.entrySet();
                for (Object aSet : set) {
                    Map.Entry mentry = (Map.Entry) aSet;
                    editor.putString(mentry.getKey().toString(), mentry.getValue().toString());
                    Log.d("gsk","Key : "+mentry.getKey().toString());
                }
                // The loop's puts are committed here; the flag is then added and applied
                // separately on the same editor.
                editor.apply();
                editor.putBoolean("shopValuesSaved", true).apply();
                Intent intent = new Intent(TrialPageActivity.this, SplashScreenActivity.class);
                intent.putExtra("FromClass", "TrialPageActivity");
                startActivity(intent);
                // Finishing removes this screen, so Back from the splash screen does not return to
                // code entry.
                finish();
            }
        }
        }

        /**
         * Walks every key of the object. Arrays have each element parsed as an object, nested
         * objects are recursed into, and scalars are kept only under the three store keys. The
         * recursive calls' return values are ignored because they all write into the shared field.
         * For {"a":[{"store_domain":"x"},{"store_domain":"y"}]}, the map ends with store_domain =
         * "y", since later puts overwrite earlier ones.
         */
        private HashMap<String, String> parseJson(JSONObject data) {
            mProgressDialog.dismiss();
            if (data != null) {
                Iterator<String> it = data.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    try {
                        if (data.get(key) instanceof JSONArray) {
                            JSONArray arry = data.getJSONArray(key);
                            int size = arry.length();
                            for (int i = 0; i < size; i++) {
                                parseJson(arry.getJSONObject(i));
                            }
                        } else if (data.get(key) instanceof JSONObject) {
                            parseJson(data.getJSONObject(key));
                        } else {
                            if (key.equals("store_domain")) {
                                shopDetailsHashMap.put("store_domain", data.getString(key));
                            } else if (key.equals("store_api_key")) {
                                shopDetailsHashMap.put("store_api_key", data.getString(key));
                            } else if (key.equals("store_api_id")) {
                                shopDetailsHashMap.put("store_api_id", data.getString(key));
                            }
                        }
                    } catch (Throwable e) {
                        try {
                            System.out.println(key + ":" + data.getString(key));
                        } catch (Exception ee) {
                            ee.printStackTrace();
                        }
                    }
                }
            }
            return shopDetailsHashMap;
        }
    }
