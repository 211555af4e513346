package ralleren.bsd.backseat.classes;

import org.json.JSONObject;

/**
 * One affiliate (service provider) of the backend's "FamilyList": its id and name.
 */
public class Affiliate {
    private String iAffiliateID = "";
    private String affiliateName = "";

    public void fromJSON(JSONObject jsonObject) {
        iAffiliateID = jsonObject.optString("iAffiliateID", "");
        affiliateName = jsonObject.optString("AffiliateName", "");
    }

    public String getiAffiliateID() {
        return iAffiliateID;
    }

    public String getAffiliateName() {
        return affiliateName;
    }
}
