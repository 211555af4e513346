package ralleren.bsd.backseat.google.api;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

import ralleren.bsd.backseat.common.StaticClasses;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.network.HttpVolleyRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Builds Places API URLs and delivers parsed results through the callback; request codes 15 and 16
 * tie each response to its request type.
 */
public class PlaceAutoComplete implements CallbackResponseListener
{
    private List<HashMap<String,String>> places = new ArrayList<HashMap<String,String>>();
    private String key = "";
    private PlaceAutoCompleteCallBack _AutoCompleteCallBack;
    /**
     * The key is appended to every request URL as-is.
     */
    public PlaceAutoComplete(String mGoogleApiKey)
    {
        key = mGoogleApiKey;
    }

    public interface PlaceAutoCompleteCallBack{
        public void onAutoCompletePredictionsResult(List<HashMap<String,String>> al_Predictions);
        public void onPlaceDetailResult(JSONObject json);
    }

    public void setAutoCompleteCallBack(PlaceAutoCompleteCallBack autoCompleteCallBack){
        this._AutoCompleteCallBack = autoCompleteCallBack;
    }

    /**
     * Biases results to a 500 metre radius around latLng; latLng must be non-null or the exception
     * is only logged.
     */
    public void getAutocompletePredictions(String input, LatLng latLng)
    {
        try{
            final String TYPE_SEARCH = "queryautocomplete";
            final String OUT_JSON = "json";
            final String RADIUS = "500";

            String proto = "https";

            Uri.Builder uriB = new Uri.Builder();
            uriB
                    .scheme(proto)
                    .authority("maps.googleapis.com")
                    .appendPath("maps")
                    .appendPath("api")
                    .appendPath("place")
                    .appendPath(TYPE_SEARCH)
                    .appendPath(OUT_JSON)
                    .appendQueryParameter("input",input)
                    .appendQueryParameter("location", latLng.latitude+","+latLng.longitude)
                    .appendQueryParameter("radius", RADIUS)
                    .appendQueryParameter("key", key);

            String autocompleteUrlString = uriB.build().toString();
            HttpVolleyRequests httpVolleyRequests = new HttpVolleyRequests(StaticDeclarations.GLOBAL_CONTEXT,PlaceAutoComplete.this);
            // Code 15 routes the response to the prediction branch of callbackResponseReceived; it
            // is sent as a POST with an empty parameter map.
            httpVolleyRequests.createRequestForPost(autocompleteUrlString, StaticClasses.APIs.PLACES_AUTO_COMPLETE, new HashMap<String,String>(), false, 3);
        }catch (Exception e){
            String strException= "[Exception in PlaceAutoComplete:getAutocompletePredictions] \n["+ e.toString() + "]";
            StaticFunctions.WriteinLogFile("PlaceAutoComplete",strException+"\n");
        }
    }

    public void getPlaceDetail(String place_id)
    {
        try{
            final String TYPE_DETAILS = "details";
            final String OUT_JSON = "json";

            String proto = "https";

            Uri.Builder uriB = new Uri.Builder();
            uriB
                    .scheme(proto)
                    .authority("maps.googleapis.com")
                    .appendPath("maps")
                    .appendPath("api")
                    .appendPath("place")
                    .appendPath(TYPE_DETAILS)
                    .appendPath(OUT_JSON)
                    .appendQueryParameter("placeid", place_id)
                    .appendQueryParameter("key", key);

            String autocompleteUrlString = uriB.build().toString();
            HttpVolleyRequests httpVolleyRequests = new HttpVolleyRequests(StaticDeclarations.GLOBAL_CONTEXT,PlaceAutoComplete.this);
            // Code 16 routes the response to the place-detail branch.
            httpVolleyRequests.createRequestForPost(autocompleteUrlString, StaticClasses.APIs.PLACES_DETAIL, new HashMap<String, String>(), false, 3);
        }catch (Exception e){
            String strException= "[Exception in PlaceAutoComplete:getPlaceDetail] \n["+ e.toString() + "]";
            StaticFunctions.WriteinLogFile("PlaceAutoComplete",strException+"\n");
        }
    }

    @Override
    public void callbackResponseReceived(int response, JSONObject jsonObject, int customResponse)
    {
        // Codes must match those passed in the two request methods; other codes are ignored.
        switch (response) {
            case StaticClasses.APIs.PLACES_AUTO_COMPLETE:
                try {
                    PlaceAutoCompleteJSONParser placeAutoCompleteParser = new PlaceAutoCompleteJSONParser();
                    places = placeAutoCompleteParser.parse(jsonObject);
                    // Unlike the detail branch, there is no null check, so a missing callback is
                    // only logged.
                    _AutoCompleteCallBack.onAutoCompletePredictionsResult(places);
                }catch (Exception ex){
                    String strException= "[Exception in PlaceAutoComplete:PLACES_AUTO_COMPLETE] \n["+ ex.toString() + "]";
                    StaticFunctions.WriteinLogFile("PlaceAutoComplete",strException+"\n");
                }
                break;
            case StaticClasses.APIs.PLACES_DETAIL:
                try {
                    if (_AutoCompleteCallBack != null) {
                        _AutoCompleteCallBack.onPlaceDetailResult(jsonObject);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                break;

        }
    }
}
