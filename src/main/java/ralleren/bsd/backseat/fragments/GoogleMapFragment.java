/*
 * Shows a map on which the backseat user picks a drop-off address by typing (with debounced place
 * predictions), by voice, or by tapping the map, and sends a chosen suggestion to MainActivity's
 * service messenger. A fused-location client connected in onCreateView supplies fixes that centre
 * the camera and become the green origin marker; a selected place becomes the red destination
 * marker. Picking a suggestion fetches its coordinates, then DownloadTask fetches a Directions
 * response off the UI thread and hands it to ParserTask, which draws the route as a polyline.
 * Static flags in StaticDeclarations (accessibility mode, the pending drop-off address, the
 * fragment in view) decide which prompts are spoken and whether the search box is enabled. Two
 * Timers debounce the search box and delay routing of a stored drop-off address, and onStop
 * cancels their tasks and clears the map.
 */
package ralleren.bsd.backseat.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.activities.ReceiptActivity;
import ralleren.bsd.backseat.classes.CustomTextWatcher;
import ralleren.bsd.backseat.classes.MsgType;
import ralleren.bsd.backseat.common.AppConstants;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.google.api.PlaceAutoComplete;
import ralleren.bsd.backseat.parsers.DirectionJsonParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Acts as its own location listener, map-ready callback and GoogleApiClient connection callbacks,
 * so the same instance receives map, connection and location events.
 */
public class GoogleMapFragment extends Fragment implements LocationListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Compared against StaticDeclarations.fragmentInView in onResume to tell whether this fragment
     * is the one on screen.
     */
    public static String TAG = "Google Map Screen";
    /**
     * Static, so the adapter and callbacks reach the box of the most recently created view; each
     * call to onCreateView replaces it.
     */
    public static AutoCompleteTextView searchBox;
    /**
     * Set only by a map tap, together with the reverse-geocoded text in
     * StaticDeclarations.DROP_OFF_ADDRESS.
     */
    public static LatLng dropOffAddressLatLng;
    public static Activity GOOGLE_MAP_ACTIVITY;
    public GoogleMap mGoogleMap;
    public Location mCurrentLocation;
    public GoogleApiClient mGoogleApiClient;
    /**
     * Latitude and longitude stay 0 until the first onLocationChanged; drawPath uses them as the
     * origin when it rebuilds a route.
     */
    public double mLatitude = 0;
    public double mLongitude = 0;
    public RelativeLayout rlVoiceRecognition;
    private static GoogleMapFragment googleMapFragment;
    private SupportMapFragment supportMapFragment;
    /**
     * Index 0 holds the origin (green marker) and index 1 the destination (red marker); a size of
     * two or more means a route can be requested. It is only created when Play services report
     * success.
     */
    private ArrayList<LatLng> mMarkerPoints;
    private ProgressBar search_progressBar;
    private PlaceAutoComplete newResultList;
    private ListView lv_suggestions;
    private NearbyPlacesAdapter placesAdaptor;
    private List<HashMap<String, String>> placesList;
    private LocationRequest mLocationRequest;
    /**
     * Counts Enter/Done presses in accessibility mode so that the keypad closes only on the second
     * press.
     */
    private int keypadDoneBtnCounter;
    /**
     * Each Timer owns one pending task: the search-box timer runs the debounced prediction search,
     * the drop-off timer the delayed routing from onMapReady.
     */
    private Timer requestStatusSearchBoxTimer = new Timer();
    private Timer requestStatusDropOffAddrTimer = new Timer();
    private TimerTask timerTaskForSearchBox;
    private TimerTask timerTaskForDropOffAddress;
    private ImageView btnSpeak;
    /**
     * Speech-recognition candidates held between onActivityResult and the tap that confirms them;
     * null means no spoken address is waiting, which onResume checks.
     */
    private static ArrayList<String> dropOffAddress;
    /**
     * Time in milliseconds of the last throttled branch in onLocationChanged; it limits that
     * branch to one run per 10 seconds.
     */
    private long reverseGeocodeTime = 0;

    /**
     * Returns the attached instance if onAttach recorded one, otherwise creates and caches a new,
     * unattached fragment; onDetach clears the cache, so the next call after a detach builds a
     * fresh instance.
     */
    public static GoogleMapFragment getInstance() {
        if (googleMapFragment == null) {
            googleMapFragment = new GoogleMapFragment();
        }
        return googleMapFragment;
    }

    /**
     * Returns true only when Google Play services report SUCCESS; any other result code, or an
     * exception while asking, gives false.
     */
    public boolean isGooglePlayServicesAvailable(Context context) {
        boolean returnValue = false;
        try {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
            if (resultCode == ConnectionResult.SUCCESS) {
                returnValue = true;
            }
        } catch (Exception e) {
            returnValue = false;
            String errorMsg = "[Exception in GoogleMapFragment:isGooglePlayServicesAvailable()] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
            StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
        }
        return returnValue;
    }

    /**
     * Binds the views, wires the keyboard and search listeners, requests the map and starts the
     * location client. Everything is inside one try, so a failure part-way leaves the later
     * listeners unset and only logs and toasts the error.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_google_maps, container, false);
        try {
            lv_suggestions = (ListView) view.findViewById(R.id.lv_suggestions);
            searchBox = (AutoCompleteTextView) view.findViewById(R.id.et_address_search);
            search_progressBar = (ProgressBar) view.findViewById(R.id.search_progressBar);
            rlVoiceRecognition = (RelativeLayout) view.findViewById(R.id.rlVoiceRecognition);
            btnSpeak = (ImageView) view.findViewById(R.id.btnSpeakDestAddr);

            // Stored statically so other code can reach the hosting activity through this field.
            GOOGLE_MAP_ACTIVITY = getActivity();

            // Hides any soft keyboard already showing when the view is created.
            final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);

            searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Reacts to a hardware Enter key or the IME Done action. Returning false lets
                    // the default handling run, while true consumes the event, so the first Done
                    // press in accessibility mode and any other action are swallowed.
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // In accessibility mode the first press only speaks a hint and the second
                        // closes the keypad and resets the counter to 0. For example, press 1 sets
                        // the counter to 1 and speaks "press again", and press 2 reaches 2 and
                        // closes.
                        if (StaticDeclarations.IS_ACCESSIBILITY_MODE) {
                            keypadDoneBtnCounter += 1;
                            if (keypadDoneBtnCounter == 2) {
                                imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                                keypadDoneBtnCounter = 0;
                                StaticFunctions.accessibilityTextToSpeech("keypad closed." + "");
                                return false;
                            }
                            StaticFunctions.accessibilityTextToSpeech("press again to close keypad." + "");
                        } else {
                            imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                            return false;
                        }
                    }
                    return true;
                }
            });
            searchBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StaticFunctions.accessibilityTextToSpeech("keypad is open on bottom of screen, to enter dropOff address.");
                }
            });
            // On failure the error dialog uses request code 10 and no map is requested, so
            // mMarkerPoints stays null and the map callbacks never run.
            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
            if (status != ConnectionResult.SUCCESS) {
                int requestCode = 10;
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, getActivity(), requestCode);
                dialog.show();
            } else {
                // The marker list is created before getMapAsync so that onMapReady and later
                // location fixes can add to it.
                mMarkerPoints = new ArrayList<>();
                FragmentManager fMgr = getChildFragmentManager();
                supportMapFragment = (SupportMapFragment) fMgr.findFragmentById(R.id.google_map);
                supportMapFragment.getMapAsync(this);
            }
            // The location client is built only when Play services report SUCCESS; its onConnected
            // callback starts location updates.
            if (isGooglePlayServicesAvailable(getActivity())) {
                mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API)
                        .build();
                mGoogleApiClient.connect();
            }
            // The adapter wraps placesList directly, so the prediction callback changes that list
            // in place and then notifies the adapter instead of replacing it.
            placesList = new ArrayList<HashMap<String, String>>();
            placesAdaptor = new NearbyPlacesAdapter(StaticDeclarations.GLOBAL_CONTEXT, R.layout.list_item_address, placesList);
            // Prediction and place-detail results arrive through the callback registered just
            // below; the key comes from the app's string resources.
            newResultList = new PlaceAutoComplete(getString(R.string.google_api_key));
            lv_suggestions.setAdapter(placesAdaptor);
            // Two results come back here: a list of predictions for the typed text, and the
            // details of one chosen place, which are turned into a route.
            newResultList.setAutoCompleteCallBack(new PlaceAutoComplete.PlaceAutoCompleteCallBack() {

                @Override
                public void onAutoCompletePredictionsResult(List<HashMap<String, String>> result) {
                    try {
                        // Results are shown only if there is at least one and the box still has
                        // text; if the user cleared the box while the request ran, the else branch
                        // treats it as "not found".
                        if (result.size() > 0 && searchBox.getText().toString().trim().length() > 0) {
                            placesList.clear();
                            for (HashMap<String, String> prediction : result) {
                                Log.d("Types ", prediction.get("types"));
                                placesList.add(prediction);
                            }
                            placesAdaptor.notifyDataSetChanged();
                            lv_suggestions.setVisibility(View.VISIBLE);
                            if (placesList.size() > 0) {
                                StaticFunctions.accessibilityTextToSpeech(placesList.size() + getString(R.string.map_drop_off_address_suggestion));
                            }
                            rlVoiceRecognition.setVisibility(View.GONE);
                        } else {
                            // In accessibility mode a failed search clears the box, shows the
                            // voice panel and launches the speech recognizer, so the user can
                            // speak the address instead.
                            if (StaticDeclarations.IS_ACCESSIBILITY_MODE) {
                                searchBox.setText("");
                                rlVoiceRecognition.setVisibility(View.VISIBLE);
                                StaticFunctions.accessibilityTextToSpeech("Click center  of screen to speak destination into mic, or, click on top of screen, to enter dropoff address.");
                                promptSpeechInput(AppConstants.REQ_CODE_SPEECH_INPUT);
                            }
                            // Runs in both modes: the toast, the invalidated adapter and the
                            // hidden list follow every empty result.
                            StaticFunctions.showToast("Address not found", Toast.LENGTH_SHORT);
                            placesAdaptor.notifyDataSetInvalidated();
                            lv_suggestions.setVisibility(View.GONE);
                        }
                        // Reached by both branches, so the spinner started in startPredictions is
                        // always hidden once a result is handled.
                        search_progressBar.setVisibility(View.GONE);
                    } catch (Exception e) {
                        String errorMsg = "[Exception in GoogleMapFragment:onCreateView:onAutoCompletePredictionsResult] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
                        StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onPlaceDetailResult(JSONObject object) {
                    try {
                        // Reads result.geometry.location.lat/lng from the place-details JSON; a
                        // missing key throws, which is logged and no path is drawn.
                        JSONObject result = object.getJSONObject("result");
                        JSONObject geometry = result.getJSONObject("geometry");
                        JSONObject location = geometry.getJSONObject("location");
                        LatLng latLng = new LatLng(location.getDouble("lat"), location.getDouble("lng"));
                        // The place's coordinates become the destination marker, and drawPath then
                        // requests directions from the current origin.
                        drawPath(latLng);
                    } catch (Exception e) {
                        String errorMsg = "[Exception in GoogleMapFragment:onCreateView:onPlaceDetailResult] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
                    }
                }
            });
            // The watcher is built on the project's CustomTextWatcher, and each override calls
            // super first so its behaviour is kept.
            searchBox.addTextChangedListener(new CustomTextWatcher(searchBox, StaticDeclarations.textToSpeech) {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    super.beforeTextChanged(s, start, count, after);
                }

                @Override
                public void afterTextChanged(final Editable s) {
                    super.afterTextChanged(s);
                    try {
                        // Debounce: each edit cancels the task still pending and schedules a new
                        // one, so only the last edit within the delay starts a search. For
                        // example, typing "Ma" and then "Main" within 2 seconds cancels the first
                        // task and searches "Main" once.
                        if (timerTaskForSearchBox != null) {
                            timerTaskForSearchBox.cancel();
                            requestStatusSearchBoxTimer.purge();
                        }
                        // The task runs on the Timer's own thread and reads the Editable when it
                        // fires, so it sees the text as it is then, not as it was at scheduling
                        // time.
                        timerTaskForSearchBox = new TimerTask() {
                            @Override
                            public void run() {
                                // A disabled box (onResume disables it when no drop-off is
                                // required) or an empty box cancels the search when the timer
                                // fires.
                                if (searchBox.isEnabled() && !searchBox.getText().toString().isEmpty()) {
                                    startPredictions(s.toString());
                                }
                            }
                        };
                        // Accessibility mode waits 5000 ms instead of 2000 ms, giving more time
                        // between keystrokes before a search starts.
                        if (StaticDeclarations.IS_ACCESSIBILITY_MODE) {
                            requestStatusSearchBoxTimer.schedule(timerTaskForSearchBox, 5000);
                        } else {
                            requestStatusSearchBoxTimer.schedule(timerTaskForSearchBox, 2000);
                        }
                    } catch (Exception e) {
                        String errorMsg = "[Exception in GoogleMapFragment:onCreateView:searchBox:afterTextChanged] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
                        StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
                    }
                }
            });
        } catch (Exception e) {
            String errorMsg = "[Exception in GoogleMapFragment:onCreateView()] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
            StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
        }
        return view;
    }

    /**
     * Wraps the address in JSON with a MessageType field and sends it to the activity's service
     * messenger as a Message whose what is SEND_DROP_OFF_ADDRESS and whose obj is the JSON string.
     */
    public void sendDropOffAddressToFrontSeat(String dropOffAddress) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("dropOffAddress", dropOffAddress);
            jsonObject.put("MessageType", MsgType.SEND_DROP_OFF_ADDRESS);
            // If the messenger is null nothing is sent and the stored address, the box and the
            // current screen are left as they are.
            if (((MainActivity) getActivity()).backseatServiceMessenger != null) {
                Message message = Message.obtain();
                message.what = MsgType.SEND_DROP_OFF_ADDRESS;
                message.obj = jsonObject.toString();
                ((MainActivity) getActivity()).backseatServiceMessenger.send(message);
                // After a send the stored address and the box are cleared and the home fragment is
                // shown, so a later onMapReady does not route the old address again.
                StaticDeclarations.DROP_OFF_ADDRESS = "";
                searchBox.setText("");
                ((MainActivity) getActivity()).showFragment(HomeFragment.TAG);
            }
        } catch (Exception e) {
            String errorMsg = "[Exception in GoogleMapFragment:sendDropOffAddressToFrontSeat()] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
            StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
        }
    }


    /**
     * Called from the search-box Timer thread, so UI changes go through post() below.
     */
    private void startPredictions(final String locationName) {
        try {
            // Predictions are biased to the last known location. With no location yet, this call
            // sends no request; it only fetches the last location and asks for updates, so a later
            // search can use them.
            if (mCurrentLocation != null) {
                newResultList.getAutocompletePredictions(locationName, new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
            } else {
                // mCurrentLocation is set only here and in onConnected; onLocationChanged does not
                // change it, so the bias point is a stored location rather than the latest fix.
                mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, (LocationListener) getContext());
            }
            // Posting to the progress bar's view runs the spinner, keyboard hiding and spoken
            // "searching" message on the UI thread.
            search_progressBar.post(new Runnable() {
                @Override
                public void run() {
                    search_progressBar.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                    StaticFunctions.accessibilityTextToSpeech("searching " + locationName + "");
                }
            });
        } catch (Exception e) {
            String errorMsg = "[Exception in GoogleMapFragment:startPredictions()] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
            StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
        }
    }

    /**
     * Adds a destination marker and, once an origin and destination exist, starts the directions
     * download; DownloadTask and ParserTask then draw the route asynchronously.
     */
    public void drawPath(LatLng latLng) {
        try {
            LatLng origin, dest;
            // A list of two or more means an earlier route is on the map: it is wiped and the
            // origin is re-added from the latest fix. For example, a second place picked after a
            // route was drawn gives a list of two again, origin then new destination.
            if (mMarkerPoints.size() > 1) {
                mMarkerPoints.clear();
                mGoogleMap.clear();
                drawMarker(new LatLng(mLatitude, mLongitude));
            }
            // With an empty list, for instance before any location fix, this point becomes index 0
            // with a green marker and no route is requested.
            drawMarker(latLng);
            // Only the first two points are used, index 0 as the origin and index 1 as the
            // destination.
            if (mMarkerPoints.size() >= 2) {
                origin = mMarkerPoints.get(0);
                dest = mMarkerPoints.get(1);
                if (dest != null) {
                    String url = getDirectionsUrl(origin, dest);
                    DownloadTask downloadTask = new DownloadTask();
                    downloadTask.execute(url);
                }

            }
        } catch (Exception e) {
            String errorMsg = "[Exception in GoogleMapFragment:drawPath()] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
            StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
        }
    }

    /**
     * Builds a Directions request from two coordinates. For example, origin (12.5, -3.25) and
     * destination (12.6, -3.3) give
     * ".../directions/json?origin=12.5,-3.25&destination=12.6,-3.3&sensor=false&key=" and the
     * app's API key.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest) {
        // Stays null if building the string throws, for instance if the fragment is not attached
        // when getString reads the key.
        String url = null;
        try {
            String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
            String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
            String sensor = "sensor=false";
            String parameters = str_origin + "&" + str_dest + "&" + sensor + "&key=" + getString(R.string.google_api_key);
            String output = "json";
            url = "https://maps.googleapis.com/maps/api/directions/" + output + "?" + parameters;
        } catch (Exception e) {
            String errorMsg = "[Exception in GoogleMapFragment:getDirectionsUrl()] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
            StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
        }
        return url;
    }

    /**
     * Appends the point to mMarkerPoints even when the map is not ready, so the list can hold
     * points that have no marker drawn.
     */
    private void drawMarker(LatLng point) {
        try {
            mMarkerPoints.add(point);
            MarkerOptions options = new MarkerOptions();
            options.position(point);
            // The first point gets a green marker and the second a red one; any later point keeps
            // the default marker icon.
            if (mMarkerPoints.size() == 1) {
                options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
            } else if (mMarkerPoints.size() == 2) {
                options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
            }
            try {
                if (mGoogleMap != null) {
                    mGoogleMap.addMarker(options);
                }
            } catch (Exception e) {
                String errorMsg = "[Exception in GoogleMapFragment:drawMarker] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
                StaticFunctions.showToast(errorMsg, Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            String errorMsg = "[Exception in GoogleMapFragment:drawMarker()] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
            StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
        }
    }

    /**
     * A method to download json data from url
     */
    private String downloadUrl(String strUrl) {
        // Returns an empty string when the request or read fails, which ParserTask then fails to
        // parse, so no route is drawn.
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            // Lines are joined without separators; this is enough for a JSON response, whose line
            // breaks are not significant.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {
            String errorMsg = "[Exception in GoogleMapFragment:downloadUrl()] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
            StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
        } finally {
            try {
                if (iStream != null) {
                    iStream.close();
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (Exception e) {
                String errorMsg = "[Exception in GoogleMapFragment:downloadUrl()] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
                StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
            }
        }
        return data;
    }



    @Override
    public void onConnected(Bundle bundle) {
        try {
            // The request is built once and reused on reconnects, since mLocationRequest is
            // checked for null.
            if (mLocationRequest == null) {
                createLocationRequest();
            }
            // Seeds mCurrentLocation from the last known fix so predictions can be biased before
            // any update arrives.
            if (mCurrentLocation == null) {
                mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            }
            // Updates go to this fragment's onLocationChanged at the rates set in
            // createLocationRequest; onDestroyView removes them.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } catch (Exception e) {
            String errorMsg = "[Exception in GoogleMapFragment:onConnected()] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
            StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
        }
    }

    /** Location updates and the client that onCreateView connected end with the view. */
    @Override
    public void onDestroyView() {
        try {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                mGoogleApiClient.disconnect();
            }
        } catch (Exception e) {
            String errorMsg = "[Exception in GoogleMapFragment:onDestroyView()] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
        }
        super.onDestroyView();
    }

    /**
     * Reconnects straight away after a suspension; onConnected then requests updates again.
     */
    @Override
    public void onConnectionSuspended(int i) {
        try {
            mGoogleApiClient.connect();
        } catch (Exception e) {
            String errorMsg = "[Exception in GoogleMapFragment:onConnectionSuspended()] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
            StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
        }
    }

    /**
     * Only retries the connection when the result reports a resolution; no resolution is started
     * here, and without one the client stays disconnected.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        try {
            if (connectionResult.hasResolution()) {
                mGoogleApiClient.connect();
            }
        } catch (Exception e) {
            String errorMsg = "[Exception in GoogleMapFragment:onConnectionFailed()] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
            StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
        }
    }

    /**
     * Asks for an update every 1000 ms and accepts them as often as every 500 ms, at balanced
     * power and accuracy.
     */
    protected void createLocationRequest() {
        try {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(1000);
            mLocationRequest.setFastestInterval(500);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        } catch (Exception e) {
            String errorMsg = "[Exception in GoogleMapFragment:createLocationRequest()] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
            StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
        }
    }

    /**
     * Stores each fix in mLatitude/mLongitude and, while no route exists, moves the camera to it.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            long now = System.currentTimeMillis();
            // At most once per 10000 ms, and only when ITC_DIM_ADDRESS is null or the activity's
            // current address starts with "Unknown", a thread is started; that thread only records
            // the time, which re-arms the 10-second gap.
            if (now - reverseGeocodeTime > 10000) {
                if (AppConstants.ITC_DIM_ADDRESS == null || (getActivity() != null && ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).currentAddress.startsWith("Unknown"))) {
                    new Thread("getCompleteAddress") {
                        @Override
                        public void run() {
                            reverseGeocodeTime = System.currentTimeMillis();
                        }
                    }.start();
                }
            }
            // The camera follows the user only while no destination marker exists, so an active
            // route is not re-centred on each fix. Only the first fix is drawn, as the origin.
            if (mMarkerPoints.size() < 2) {
                LatLng latLng = new LatLng(mLatitude, mLongitude);
                if (mGoogleMap != null) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
                    mGoogleMap.moveCamera(cameraUpdate);
                    mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(10));
                    if (mMarkerPoints.isEmpty())
                        drawMarker(latLng);
                }
            }
        } catch (Exception e) {
            String errorMsg = "[Exception in GoogleMapFragment:onLocationChanged()] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
            StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
        }
    }

    /**
     * Handles the speech recognizer's result for REQ_CODE_SPEECH_INPUT; other request codes are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case AppConstants.REQ_CODE_SPEECH_INPUT:
                if (requestCode == AppConstants.REQ_CODE_SPEECH_INPUT && data != null) {
                    try {
                        // The recognizer returns candidates in a list; only the first one is read
                        // back and used.
                        dropOffAddress = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        if (dropOffAddress != null) {
                            StaticFunctions.accessibilityTextToSpeech(dropOffAddress.get(0) + ", is dropoff address you spoke, if agree click on right of screen, otherwise click on center of screen and, speak again.");
                            // Tapping the voice panel confirms the spoken address: it is copied
                            // into the search box, which fires the debounced search, and the field
                            // is reset to null so onResume prompts again next time.
                            rlVoiceRecognition.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    rlVoiceRecognition.setVisibility(View.GONE);
                                    searchBox.setText(dropOffAddress.get(0));
                                    dropOffAddress = null;
                                }
                            });
                        }
                    } catch (Exception e) {
                        String errorMsg = "[Exception in GoogleMapFragment:onActivityResult():REQ_CODE_SPEECH_INPUT] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
                        StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
                    }
                }
                break;
        }
    }

    /**
     * When fragment is displayed
     */
    @Override
    public void onResume() {
        // Does nothing unless fragmentInView names this fragment, so a resume while another screen
        // is the active one stays silent.
        super.onResume();
        if (StaticDeclarations.fragmentInView.equalsIgnoreCase(TAG) && getActivity() != null) {
            try {
                StaticDeclarations.GLOBAL_CONTEXT = getActivity();
                // When a drop-off is required the box is enabled and the user is prompted;
                // otherwise the box is disabled, which also makes pending search tasks skip their
                // search.
                if (StaticDeclarations.IS_DROP_OFF_REQUIRED) {
                    searchBox.setEnabled(true);
                    // The voice prompt is shown only in accessibility mode, when no spoken address
                    // is waiting for confirmation and ReceiptActivity.receiptActivity is null.
                    if (StaticDeclarations.IS_ACCESSIBILITY_MODE && dropOffAddress == null) {
                        if (ReceiptActivity.receiptActivity == null) {
                            rlVoiceRecognition.setVisibility(View.VISIBLE);
                            StaticFunctions.accessibilityTextToSpeech("Click center  of screen to speak destination into mic, or, click on top of screen, to enter dropoff address.");
                            btnSpeak.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    StaticFunctions.accessibilityTextToSpeech("Now dropoff address." + "");
                                    promptSpeechInput(AppConstants.REQ_CODE_SPEECH_INPUT);
                                }
                            });
                        }
                    } else if (rlVoiceRecognition.getVisibility() == View.GONE) {
                        if (ReceiptActivity.receiptActivity == null) {
                            StaticFunctions.accessibilityTextToSpeech(getString(R.string.map_fragment) + getString(R.string.map_destinationAddress_msg));
                        }
                    }
                } else {
                    // With the box disabled the timer task's isEnabled check fails, so no
                    // predictions run on this screen.
                    searchBox.setEnabled(false);
                    if (StaticDeclarations.fragmentInView.equalsIgnoreCase(TAG)) {
                        StaticFunctions.accessibilityTextToSpeech(getString(R.string.map_fragment));
                    }
                }
            } catch (Exception e) {
                String errorMsg = "[Exception in GoogleMapFragment:onResume()] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
                StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Records the attached instance so getInstance returns the fragment that is really attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        googleMapFragment = this;
    }

    /**
     * Clearing the cached instance makes the next getInstance create a new fragment instead of
     * returning a detached one.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        googleMapFragment = null;
    }

    /**
     * Clearing the markers and map means a return to this screen starts without a route, and the
     * next fix becomes the origin again; both pending timer tasks are cancelled so neither fires
     * after the stop.
     */
    @Override
    public void onStop() {
        try {
            // mMarkerPoints is null when Play services were unavailable at view creation, hence
            // the check.
            if (mMarkerPoints != null) {
                mMarkerPoints.clear();
            }
            if (mGoogleMap != null) {
                mGoogleMap.clear();
            }
            rlVoiceRecognition.setVisibility(View.GONE);
            // Stops the delayed routing of a stored drop-off address started in onMapReady.
            if (timerTaskForDropOffAddress != null) {
                timerTaskForDropOffAddress.cancel();
                requestStatusDropOffAddrTimer.purge();
            }
            if (timerTaskForSearchBox != null) {
                timerTaskForSearchBox.cancel();
                requestStatusSearchBoxTimer.purge();
            }
        } catch (Exception e) {
            String errorMsg = "[Exception in GoogleMapFragment:onStop()] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
            StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
        }
        super.onStop();
    }

    /**
     * Launches the system speech recognizer for free-form speech in the default locale; its answer
     * returns through onActivityResult with the same request code. Without a recognizer the error
     * is logged and shown as a toast.
     */
    public void promptSpeechInput(int REQ_CODE) {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt_address));
            startActivityForResult(intent, REQ_CODE);
        } catch (ActivityNotFoundException a) {
            String errorMsg = "[Exception in GoogleMapFragment:promptSpeechInput()]" + getString(R.string.speech_not_supported);
            StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
            StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
        }
    }

    /**
     * Keeps the map, enables the my-location layer, wires tap-to-geocode, and routes a drop-off
     * address that was already stored.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            mGoogleMap = googleMap;
            mGoogleMap.setMyLocationEnabled(true);
            // A tap reverse-geocodes the point and offers the resulting address as a drop-off in a
            // snackbar.
            mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    try {
                        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
                        // Asks the Geocoder for at most one address; an empty list makes get(0)
                        // throw, which is logged and toasted and leaves the stored address
                        // unchanged.
                        List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                        Address obj = addresses.get(0);
                        if (obj != null) {
                            StringBuilder strReturnedAddress = new StringBuilder();
                            for (int i = 0; i <= obj.getMaxAddressLineIndex(); i++) {
                                strReturnedAddress.append(obj.getAddressLine(i) + " ");
                            }
                            // The tapped point and its text are stored statically so the snackbar
                            // action and later screens can read them.
                            dropOffAddressLatLng = latLng;
                            StaticDeclarations.DROP_OFF_ADDRESS = strReturnedAddress.toString();
                            if (!StaticDeclarations.IS_ACCESSIBILITY_MODE) {
                                if (getActivity() != null) {
                                    StaticFunctions.createSnackBar(((MainActivity) getActivity()).coordinatorLayout, strReturnedAddress.toString(), "Set as DropOff", 10000, true);
                                }
                            }
                        }
                    } catch (Exception e) {
                        String errorMsg = "[Exception in GoogleMapFragment:onMapReady:onMapClick] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
                        StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
                    }
                }
            });
            // A drop-off stored earlier is put into the box; this also fires the text watcher, so
            // a debounced prediction search is scheduled alongside the delayed route.
            if (!StaticDeclarations.DROP_OFF_ADDRESS.isEmpty()) {
                searchBox.setText(StaticDeclarations.DROP_OFF_ADDRESS);
                if (timerTaskForDropOffAddress != null) {
                    timerTaskForDropOffAddress.cancel();
                    requestStatusDropOffAddrTimer.purge();
                }
                // Fires on the Timer thread and switches to the UI thread, geocodes whatever the
                // box holds at that moment with StaticFunctions.getLatLonFromAddress, and draws a
                // route to it.
                timerTaskForDropOffAddress = new TimerTask() {
                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LatLng latLon = StaticFunctions.getLatLonFromAddress(getActivity(), searchBox.getText().toString());
                                drawPath(latLon);
                            }
                        });
                    }
                };
                // Waits 5000 ms, which gives a first location fix time to arrive and become the
                // origin before the destination is added.
                requestStatusDropOffAddrTimer.schedule(timerTaskForDropOffAddress, 5000);
            }
        } catch (Exception e) {
            String errorMsg = "[Exception in GoogleMapFragment:onMapReady()] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
            StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
        }
    }

    /**
     * Shows each prediction map's main_text and secondary_text and turns clicks into a selection
     * or a spoken read-out, depending on accessibility mode.
     */
    public class NearbyPlacesAdapter extends ArrayAdapter<HashMap<String, String>> {

        private final int textViewResource;
        private final List<HashMap<String, String>> placeList;
        private Context myContext;

        NearbyPlacesAdapter(Context context, int resourceId, List<HashMap<String, String>> data) {
            super(context, resourceId, data);
            myContext = context;
            textViewResource = resourceId;
            placeList = data;
        }

        /**
         * Linear search by map equality over the backing list; returns the first matching index,
         * or -1 when nothing matches.
         */
        @Override
        public int getPosition(HashMap<String, String> searchItem) {
            int position = -1;
            try {
                for (int i = 0; i < placeList.size(); i++) {
                    if (placeList.get(i).equals(searchItem)) {
                        position = i;
                        break;
                    }
                }
            } catch (Exception e) {
                String errorMsg = "[Exception in GoogleMapFragment:NearbyPlacesAdapter:getPosition] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
                StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
            }
            return position;
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return placeList.get(position);
        }

        /**
         * Returning false tells the list that not every item can be assumed enabled.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        /**
         * Reuses convertView when the list supplies one and inflates the row layout only when it
         * is null; listeners are set again on every bind, so a recycled row acts on its current
         * place.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final HashMap<String, String> currentPlace = placeList.get(position);
            try {
                // The row is inflated with a null parent, so it is not attached to the list here.
                if (convertView == null) {
                    LayoutInflater inflater =
                            (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(textViewResource, null);
                }
                if (currentPlace != null) {
                    final TextView tvMainText = (TextView) convertView.findViewById(R.id.tv_fav_header);
                    final TextView tvPlusCode = (TextView) convertView.findViewById(R.id.tv_fav_address);
                    tvMainText.setText(currentPlace.get("main_text"));
                    tvPlusCode.setText(currentPlace.get("secondary_text"));
                    // Outside accessibility mode a click selects the place; in accessibility mode
                    // a click only reads it out, so navigating the list does not select anything
                    // by accident.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (StaticDeclarations.IS_ACCESSIBILITY_MODE) {
                                nearByPlaceClickEvent(currentPlace, position, false);
                            } else {
                                nearByPlaceClickEvent(currentPlace, position, true);
                            }
                        }
                    });
                    // Long click does the opposite of click: in accessibility mode it selects the
                    // place, otherwise it reads it out. It returns true so no click follows the
                    // long click.
                    convertView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (StaticDeclarations.IS_ACCESSIBILITY_MODE) {
                                nearByPlaceClickEvent(currentPlace, position, true);
                            } else {
                                nearByPlaceClickEvent(currentPlace, position, false);
                            }
                            return true;
                        }
                    });
                    // The row is tagged with the place id of the prediction it shows.
                    convertView.setTag(currentPlace.get("place_id"));
                }
            } catch (Exception e) {
                String errorMsg = "[Exception in GoogleMapFragment:NearbyPlacesAdapter:getView] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
                StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
            }
            return convertView;
        }

        /**
         * With flag true the place is sent as the drop-off and its details are fetched for
         * routing; with flag false its 1-based position and text are spoken.
         */
        private void nearByPlaceClickEvent(HashMap<String, String> currentPlace, int i, boolean flag) {
            // Shifts to a 1-based number for speech. For example, the first row, position 0, is
            // read as "List item , 1".
            i = i + 1;
            String placeId;
            try {
                // The box is filled and then read back so DROP_OFF_ADDRESS holds "main_text
                // secondary_text"; it is non-empty even when both values are null, because they
                // join as "null null".
                if (flag) {
                    placeId = currentPlace.get("place_id");
                    searchBox.setText(currentPlace.get("main_text") + " " + currentPlace.get("secondary_text"));
                    StaticDeclarations.DROP_OFF_ADDRESS = searchBox.getText().toString();
                    if (!StaticDeclarations.DROP_OFF_ADDRESS.isEmpty()) {
                        searchBox.setText("");
                        sendDropOffAddressToFrontSeat(StaticDeclarations.DROP_OFF_ADDRESS);
                        StaticFunctions.accessibilityTextToSpeech(currentPlace.get("main_text") + ", " + currentPlace.get("secondary_text") + ", selected for drop off address, " + getString(R.string.home_fragment));
                    }
                    search_progressBar.setVisibility(View.GONE);
                    lv_suggestions.setVisibility(View.GONE);
                    placesList.clear();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
                    // Each setText above rescheduled the debounced search through
                    // afterTextChanged; cancelling the pending task here stops a new search for
                    // the chosen place.
                    if (timerTaskForSearchBox != null) {
                        timerTaskForSearchBox.cancel();
                        requestStatusSearchBoxTimer.purge();
                    }
                    // The detail result comes back through onPlaceDetailResult, which reads the
                    // coordinates and calls drawPath.
                    newResultList.getPlaceDetail(placeId);
                } else {
                    // Speaks the place and hints that a long click selects it, which matches the
                    // long-click branch in accessibility mode.
                    StaticFunctions.accessibilityTextToSpeech("List item , " + i + ", " + currentPlace.get("main_text") + ", " + currentPlace.get("secondary_text") + ", clicked , long click to update drop off address.");
                }
            } catch (Exception e) {
                String errorMsg = "[Exception in GoogleMapFragment:nearByPlaceClickEvent] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
                StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Parses the Directions JSON off the UI thread and draws the route on the UI thread once
     * parsing ends.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        // Parsing the data in non-ui thread
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;
            try {
                // An empty or non-JSON download throws here, so routes stays null and
                // onPostExecute draws nothing.
                jObject = new JSONObject(jsonData[0]);
                DirectionJsonParser parser = new DirectionJsonParser();
                routes = parser.parse(jObject);
            } catch (Exception e) {
                String errorMsg = "[Exception in GoogleMapFragment:ParserTask:doInBackground] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
            }
            return routes;
        }

        // Executed after the complete execution of doInBackground() method
        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            // Each route is a list of maps with "lat" and "lng" strings, which are parsed to
            // doubles to build the polyline points.
            ArrayList<LatLng> points;
            PolylineOptions lineOptions = null;
            try {
                if (result != null && result.size() > 0) {
                    // lineOptions is replaced for every route, so after the loop only the options
                    // of the last route remain and that route alone is drawn.
                    for (int i = 0; i < result.size(); i++) {
                        points = new ArrayList<LatLng>();
                        lineOptions = new PolylineOptions();
                        List<HashMap<String, String>> path = result.get(i);
                        for (int j = 0; j < path.size(); j++) {
                            HashMap<String, String> point = path.get(j);
                            double lat = Double.parseDouble(point.get("lat"));
                            double lng = Double.parseDouble(point.get("lng"));
                            LatLng position = new LatLng(lat, lng);
                            points.add(position);
                        }
                        lineOptions.addAll(points);
                        lineOptions.width(getResources().getDimension(R.dimen.size5));
                        lineOptions.color(getResources().getColor(R.color.sky_blue));
                    }
                }
                // Stays null when no routes were parsed, which skips drawing.
                if (lineOptions != null) {
                    mGoogleMap.addPolyline(lineOptions);
                }
            } catch (Exception e) {
                String errorMsg = "[Exception in GoogleMapFragment:ParserTask:onPostExecute] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
                StaticFunctions.showToast(errorMsg, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Downloads the Directions response off the UI thread and passes it on to ParserTask.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {
            String data = "";
            try {
                // downloadUrl already catches its own failures and returns an empty string, so
                // this catch mostly guards the url[0] access.
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                String errorMsg = "[Exception in GoogleMapFragment:DownloadTask:" +
                        "doInBackground:]\n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                super.onPostExecute(result);
                // onPostExecute runs on the UI thread, where a new ParserTask is started; the two
                // tasks run one after the other per route request.
                ParserTask parserTask = new ParserTask();
                parserTask.execute(result);
            } catch (Exception e) {
                String errorMsg = "[Exception in GoogleMapFragment:DownloadTask:onPostExecute] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("GoogleMapFragment", errorMsg + "\n");
            }
        }
    }

}
