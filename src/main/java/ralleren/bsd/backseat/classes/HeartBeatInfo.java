package ralleren.bsd.backseat.classes;

/**
 * Client (taxi company), vehicle and driver details from the front seat's status messages and the
 * backend's driver info; kept in StaticDeclarations.heartBeatInfo and stored by
 * AppSharedPreferences. Every field starts as an empty string.
 */
public class HeartBeatInfo {
    private String clientName = "";
    private String clientLogo = "";
    private String clientCurrency = "";
    private String clientID = "";
    private String clientPhoneNumber = "";
    private String vehicleNumber = "";
    private String driverNumber = "";
    private String driverName = "";
    private String driverStatus = "";
    private String driverPicture = "";
    private String driverFaceCardImage = "";
    private String driverFaceCardID = "";
    private String driverCardExpiry = "";
    private String distanceUnit = "";

    public HeartBeatInfo() {
    }

    public HeartBeatInfo(String clientName, String clientLogo, String clientCurrency, String clientID, String vehicleNumber,
                         String driverNumber, String driverName, String driverStatus, String distanceUnit) {
        this.clientName = clientName;
        this.clientLogo = clientLogo;
        this.clientCurrency = clientCurrency;
        this.clientID = clientID;
        this.vehicleNumber = vehicleNumber;
        this.driverNumber = driverNumber;
        this.driverName = driverName;
        this.driverStatus = driverStatus;
        this.distanceUnit = distanceUnit;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientLogo() {
        return clientLogo;
    }

    public void setClientLogo(String clientLogo) {
        this.clientLogo = clientLogo;
    }

    public String getClientCurrency() {
        return clientCurrency;
    }

    public void setClientCurrency(String clientCurrency) {
        this.clientCurrency = clientCurrency;
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getClientPhoneNumber() {
        return clientPhoneNumber;
    }

    public void setClientPhoneNumber(String clientPhoneNumber) {
        this.clientPhoneNumber = clientPhoneNumber;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public String getDriverNumber() {
        return driverNumber;
    }

    public void setDriverNumber(String driverNumber) {
        this.driverNumber = driverNumber;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverStatus() {
        return driverStatus;
    }

    public void setDriverStatus(String driverStatus) {
        this.driverStatus = driverStatus;
    }

    public String getDriverPicture() {
        return driverPicture;
    }

    public void setDriverPicture(String driverPicture) {
        this.driverPicture = driverPicture;
    }

    public String getDriverFaceCardImage() {
        return driverFaceCardImage;
    }

    public void setDriverFaceCardImage(String driverFaceCardImage) {
        this.driverFaceCardImage = driverFaceCardImage;
    }

    public String getDriverFaceCardID() {
        return driverFaceCardID;
    }

    public void setDriverFaceCardID(String driverFaceCardID) {
        this.driverFaceCardID = driverFaceCardID;
    }

    public String getDriverCardExpiry() {
        return driverCardExpiry;
    }

    public void setDriverCardExpiry(String driverCardExpiry) {
        this.driverCardExpiry = driverCardExpiry;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }
}
