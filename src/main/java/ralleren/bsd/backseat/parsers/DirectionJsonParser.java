/*
 * Turns a directions-style JSON response into lists of latitude/longitude string maps by decoding
 * each step's encoded polyline. parse walks routes, then legs, then steps, passes each step's
 * polyline "points" string to decodePoly, and turns every decoded position into a map keyed "lat"
 * and "lng". Any exception is printed and whatever was collected so far is returned, so callers
 * get a partial or empty list instead of an error.
 */
package ralleren.bsd.backseat.parsers;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirectionJsonParser {

    /**
     * A null jObject throws a NullPointerException on the first call, which the generic catch
     * absorbs, so the result is an empty list.
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) {

        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        List<HashMap<String, String>> points;
        JSONArray jRoutes;
        JSONArray jLegs;
        JSONArray jSteps;
        JSONObject step;
        JSONObject route;
        JSONObject leg;
        HashMap<String, String> reference;
        try {

            jRoutes = jObject.getJSONArray("routes");

            /* Traversing all routes */
            for (int i = 0; i < jRoutes.length(); i++) {
                route = (JSONObject) jRoutes.get(i);
                jLegs = route.getJSONArray("legs");
                // Holds the points from every step of every leg of the current route, in order.
                points = new ArrayList<>();

                /* Traversing all legs */
                for (int j = 0; j < jLegs.length(); j++) {
                    leg = (JSONObject) jLegs.get(j);
                    jSteps = leg.getJSONArray("steps");

                    /* Traversing all steps */
                    for (int k = 0; k < jSteps.length(); k++) {
                        String polyLine = "";
                        // The casts throw ClassCastException if a step or its polyline is not a
                        // JSON object, and that ends parsing through the generic catch.
                        JSONObject jPolyLine = (JSONObject) ((JSONObject) jSteps.get(k)).get("polyline");
                        polyLine = (String) jPolyLine.get("points");
                        List<LatLng> pos = decodePoly(polyLine);

                        /* Traversing all points */
                        for (int l = 0; l < pos.size(); l++) {
                            reference = new HashMap<>();
                            // Coordinates are stored as decimal text from Double.toString, so
                            // callers must parse them back into numbers.
                            reference.put("lat", Double.toString((pos.get(l)).latitude));
                            reference.put("lng", Double.toString((pos.get(l)).longitude));
                            points.add(reference);
                        }

                    }
                    routes.add(points);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return routes;
    }

    /* Method to decode polyline points */
    private List<LatLng> decodePoly(String encodedInputString) {
        List<LatLng> positions = new ArrayList<>();
        int index = 0;
        int len = encodedInputString.length();
        int lat = 0, lng = 0;

        while (index < len) {
            int b;
            int shift = 0;
            int result = 0;
            do {
                // Subtracting 63 recovers the chunk, for example 'A' (65) gives 2. If the string
                // ends after a latitude, the next charAt throws, and parse's catch handles it.
                b = encodedInputString.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The lowest bit holds the sign: 'A' gives result 2, which is even, so the delta is 1.
            // '@' gives result 1, which is odd, so the delta is ~0 = -1.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            // Adding each delta to a running total gives an absolute coordinate.
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encodedInputString.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // Values are in units of 1e-5 degrees, so "A?" decodes to the single point (0.00001,
            // 0.0).
            LatLng p = new LatLng((double) lat / 1E5, (double) lng / 1E5);
            positions.add(p);
        }
        return positions;
    }
}
