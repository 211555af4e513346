/*
 * Mutable holder for one company entry: a name, an integer id, four string values and a radio
 * button id, each with a plain getter and setter and no checks. Strings stay null and both ints
 * stay 0 until set, so an unset id cannot be told apart from a real 0.
 */
package ralleren.bsd.backseat.classes;

public class TSPIDItem {
    private String company;
    private int tspid;
    private String sdhsurl;
    private String sdhSport;
    private String sdhsapiurl;
    private String logoUrl;
    /**
     * Stored like the other fields; nothing here ties it to the other values or checks that it
     * names a real view.
     */
    private int radioButtonId;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public int getTspid() {
        return tspid;
    }

    public void setTspid(int tspid) {
        this.tspid = tspid;
    }

    public String getSdhsurl() {
        return sdhsurl;
    }

    public void setSdhsurl(String sdhsurl) {
        this.sdhsurl = sdhsurl;
    }

    public String getSdhSport() {
        return sdhSport;
    }

    public void setSdhSport(String sdhSport) {
        this.sdhSport = sdhSport;
    }

    public String getSdhsapiurl() {
        return sdhsapiurl;
    }

    public void setSdhsapiurl(String sdhsapiurl) {
        this.sdhsapiurl = sdhsapiurl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getRadioButtonId() {
        return radioButtonId;
    }

    public void setRadioButtonId(int radioButtonId) {
        this.radioButtonId = radioButtonId;
    }
}
