package com.valbetia.shopifyclienttrial.utils;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

/**
 * <h1>FetchCountriesStatesJSON.java</h1>
 * <p>Reads the countries and their provinces from countries.json in the app's assets: an array of
 * objects with "name", "code" and "provinces" (empty for a country without provinces).</p>
 */
public class FetchCountriesStatesJSON {
    private static final String TAG = "FetchCountriesStates";

    private static JSONArray readCountries(Context context) throws IOException, JSONException {
        InputStream inputStream = context.getAssets().open("countries.json");
        try {
            return new JSONArray(new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next());
        } finally {
            inputStream.close();
        }
    }

    /**
     * Each country as a map with its "name" and "code", in the file's order.
     */
    public static ArrayList<HashMap<String, String>> fetchCountries(Context context) {
        ArrayList<HashMap<String, String>> countries = new ArrayList<>();
        try {
            JSONArray array = readCountries(context);
            for (int i = 0; i < array.length(); i++) {
                HashMap<String, String> country = new HashMap<>();
                country.put("name", array.getJSONObject(i).getString("name"));
                country.put("code", array.getJSONObject(i).getString("code"));
                countries.add(country);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "countries: " + e);
        }
        return countries;
    }

    /**
     * The province names of the country with this code, empty when it has none.
     */
    public static ArrayList<String> fetchProvincesCountryWise(Context context, String countryCode) {
        ArrayList<String> provinces = new ArrayList<>();
        try {
            JSONArray array = readCountries(context);
            for (int i = 0; i < array.length(); i++) {
                JSONObject country = array.getJSONObject(i);
                if (country.getString("code").equals(countryCode)) {
                    JSONArray names = country.getJSONArray("provinces");
                    for (int j = 0; j < names.length(); j++) {
                        provinces.add(names.getString(j));
                    }
                }
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "provinces: " + e);
        }
        return provinces;
    }
}
