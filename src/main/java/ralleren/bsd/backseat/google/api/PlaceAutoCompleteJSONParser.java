package ralleren.bsd.backseat.google.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a Places autocomplete response into maps of strings keyed by place_id, types, main_text,
 * secondary_text, matchingTextLength and matching_offset.
 */
public class PlaceAutoCompleteJSONParser
{
    public PlaceAutoCompleteJSONParser(){
    }

    public List<HashMap<String,String>> parse(JSONObject jObject)
    {
        JSONArray jPlaces = null;
        try {

            // A response without predictions yields null, which getPlaces treats as an empty list.
            jPlaces = jObject.getJSONArray("predictions");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getPlaces(jPlaces);
    }


    private List<HashMap<String, String>> getPlaces(JSONArray jPlaces)
    {
        int placesCount = 0;
        if(jPlaces != null)
        placesCount = jPlaces.length();

        List<HashMap<String, String>> placesList = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> place = null;

        for(int i=0; i< placesCount;i++){
            try {
                place = getPlace((JSONObject)jPlaces.get(i));

                try{
                    // Keeps only establishments, street addresses, or main text like "12 Main St";
                    // types is the JSON array text, so contains matches substrings.
                    if(place.get("types").contains("establishment") || (place.get("types").contains("street_address")) || place.get("main_text").matches("^[0-9]+[ ]+[A-Z].+$")) {

                        placesList.add(place);
                    }
                }catch (Exception errx){

                }

            }catch (JSONException e){ e.printStackTrace();}
        }
        return placesList;
    }


    /**
     * Fields default to "0" or "" when absent, so callers always see all six keys unless parsing
     * throws partway.
     */
    private HashMap<String, String> getPlace(JSONObject jPlace){
        HashMap<String, String> place = new HashMap<String, String>();
        String id = "0";
        String types = "";
        String description = "";
        String description_secondary_text = "";
        String length = "0";
        String offset = "0";

        try {
            if(!jPlace.isNull("place_id")) {
                id = jPlace.getString("place_id");
            }
            if(!jPlace.isNull("types")) {
                types = jPlace.getString("types");
            }
            if(!jPlace.isNull("structured_formatting") && !jPlace.isNull("structured_formatting")) {
                description = jPlace.getJSONObject("structured_formatting").isNull("main_text")?"": jPlace.getJSONObject("structured_formatting").getString("main_text");
                description_secondary_text = jPlace.getJSONObject("structured_formatting").isNull("secondary_text")?"": jPlace.getJSONObject("structured_formatting").getString("secondary_text");
                // Only the first matched substring is used; an empty array throws and the keys set
                // so far remain unfilled.
                length = jPlace.getJSONObject("structured_formatting").isNull("main_text_matched_substrings")? "0": jPlace.getJSONObject("structured_formatting").getJSONArray("main_text_matched_substrings").getJSONObject(0).getString("length");
                offset = jPlace.getJSONObject("structured_formatting").isNull("main_text_matched_substrings")? "0": jPlace.getJSONObject("structured_formatting").getJSONArray("main_text_matched_substrings").getJSONObject(0).getString("offset");
            }
            
            place.put("place_id", id);
            place.put("types", types);
            place.put("main_text", description);
            place.put("secondary_text", description_secondary_text);
            place.put("matchingTextLength", length);
            place.put("matching_offset", offset);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return place;
    }
}
