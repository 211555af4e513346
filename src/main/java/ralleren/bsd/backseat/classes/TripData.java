/*
 * Holds the state of one trip as a mutable record: identifiers, payment and card-transaction data,
 * fare amounts, tip settings, and pickup and drop-off locations. Callers either start from the
 * no-argument constructor, which fills every field with a fixed default, or pass 33 values to the
 * long constructor, and then change single values through the setters. No method computes or
 * cross-checks anything. Each getter returns the stored field and each setter overwrites it, so
 * amounts such as total stay consistent only if the calling code keeps them so.
 */
package ralleren.bsd.backseat.classes;

import ralleren.bsd.backseat.common.StaticFunctions;

public class TripData {

    private String serviceID;
    private String confirmationNumber;
    private String jobID;
    private String cardType;
    private String authCode;
    private String tripPayStatus;
    /**
     * Money amounts are doubles, while the two surcharges below are floats, so mixing them in
     * arithmetic widens the floats to double.
     */
    private double preAuthAmount;
    private double prePaySaleAmount;
    private String cachedTransactionId;
    private String cacheCreditRefundableTransactionId;
    private String paymentMethod;
    private String tripState;
    private String finalSaleResponse;
    private String inquiryResponse;
    private String cardNumber;
    private String cardExpiry;
    private String distance;
    private String tipState;
    /**
     * The two addresses get "" here because neither constructor parameter list includes them, so
     * the long constructor leaves them at this value.
     */
    private String pickUpAddress="";
    private String dropOffAddress="";
    private boolean isSignatureRequired;
    private boolean isTipApplicable;
    private boolean isMaxTipInPercentage;
    private boolean announcementON;
    /**
     * Pickup coordinates also have no constructor parameter and stay 0 until their setters are
     * called, while drop-off coordinates are passed in.
     */
    private double pickUpLatitude = 0;
    private double pickUpLongitude = 0;
    private double dropOFFLatitude;
    private double dropOFFLongitude;
    private double currentFare;
    private double currentExtra;
    private double currentTip;
    private double paidAmount;
    private double minPrice;
    private double fixedPrice;
    private double total;
    private double maxTip;
    private double cardBalance;
    /**
     * Both surcharges are set only through their setters; both constructors leave them at 0.
     */
    private float paymentSurcharge = 0;
    private float voucherPaymentSurcharge = 0;

    /**
     * Defaults use "-1" for serviceID and confirmationNumber, "0" for jobID and tripPayStatus,
     * "Cash" as paymentMethod, "NONE" as tripState and "0.00" as the distance string.
     * isTipApplicable is the only flag that starts true.
     */
    public TripData() {
        serviceID = "-1";
        confirmationNumber = "-1";
        jobID = "0";
        cardType = "";
        authCode = "";
        tripPayStatus = "0";
        preAuthAmount = 0;
        prePaySaleAmount = 0;
        cachedTransactionId = "";
        cacheCreditRefundableTransactionId= "0";
        paymentMethod = "Cash";
        tripState = "NONE";
        finalSaleResponse = "";
        inquiryResponse = "";
        cardNumber = "";
        cardExpiry = "";
        distance = "0.00";
        tipState = "";
        pickUpAddress = "";
        dropOffAddress = "";
        isSignatureRequired=false;
        isTipApplicable=true;
        isMaxTipInPercentage=false;
        announcementON=false;
        pickUpLatitude = 0;
        pickUpLongitude = 0;
        dropOFFLatitude = 0;
        dropOFFLongitude = 0;
        currentFare = 0;
        currentExtra = 0;
        currentTip = 0;
        paidAmount = 0;
        minPrice = 0;
        fixedPrice= 0;
        total = 0;
        // maxTip starts at 100 while isMaxTipInPercentage starts false; this class never relates
        // the two values.
        maxTip = 100;
        cardBalance = 0;

    }
    /**
     * Parameters do not follow the field order: inquiryResponse comes before finalSaleResponse,
     * and both are Strings, so swapping them at a call site still compiles. The six fields with no
     * parameter keep their field initializer values: the addresses, the pickup coordinates and the
     * surcharges.
     */
    public TripData(String serviceID, String confirmationNumber, String jobID, String cardType, String authCode,
                    String tripPayStatus, double preAuthAmount, double prePaySaleAmount, String cachedTransactionId,
                    String cacheCreditRefundableTransactionId, String paymentMethod, String tripState, String inquiryResponse, String finalSaleResponse,
                    String distance, String tipState, double cardBalance, String cardNumber, String cardExpiry,boolean isSignatureRequired,boolean isTipApplicable,
                    boolean isMaxTipInPercentage, boolean announcementON,double maxTip,double dropOFFLatitude, double dropOFFLongitude, double currentFare,
                    double currentExtra, double currentTip, double paidAmount, double minPrice,double fixedPrice,double total)
    {
        // If anything in this block throws, the exception is written to the log file and not
        // rethrown, so the object is still built with whatever was assigned before the failure.
        try {
            this.serviceID = serviceID;
            this.confirmationNumber = confirmationNumber;
            this.jobID = jobID;
            this.cardType = cardType;
            this.authCode = authCode;
            this.tripPayStatus = tripPayStatus;
            this.preAuthAmount = preAuthAmount;
            this.prePaySaleAmount = prePaySaleAmount;
            this.cachedTransactionId = cachedTransactionId;
            // Unlike the no-argument constructor, which uses "0" here and "" for
            // cachedTransactionId, these IDs are stored exactly as passed, null included.
            this.cacheCreditRefundableTransactionId = cacheCreditRefundableTransactionId;
            this.paymentMethod = paymentMethod;
            this.tripState = tripState;
            this.finalSaleResponse = finalSaleResponse;
            this.distance = distance;
            this.tipState = tipState;
            this.cardBalance = cardBalance;
            this.inquiryResponse = inquiryResponse;
            this.cardNumber = cardNumber;
            this.cardExpiry = cardExpiry;
            this.isSignatureRequired=isSignatureRequired;
            this.isTipApplicable=isTipApplicable;
            this.isMaxTipInPercentage=isMaxTipInPercentage;
            this.announcementON=announcementON;
            this.maxTip=maxTip;
            this.dropOFFLatitude=dropOFFLatitude;
            this.dropOFFLongitude=dropOFFLongitude;
            this.currentFare=currentFare;
            this.currentExtra=currentExtra;
            this.currentTip=currentTip;
            this.paidAmount=paidAmount;
            this.minPrice=minPrice;
            this.fixedPrice=fixedPrice;
            this.total=total;
        }catch(Exception ex)
        {
            // The fixed bracketed prefix lets these entries be found in the log by that text; the
            // exception's toString supplies the detail.
            String s = "[Exception in MainActivity:TripData] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("TripData", s + "\n");
        }
    }

    public String getServiceID() {
        return serviceID;
    }

    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public String getJobID() {
        return jobID;
    }

    public void setJobID(String jobID) {
        this.jobID = jobID;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getTripPayStatus() {
        return tripPayStatus;
    }

    public void setTripPayStatus(String tripPayStatus) {
        this.tripPayStatus = tripPayStatus;
    }

    public double getPreAuthAmount() {
        return preAuthAmount;
    }

    public void setPreAuthAmount(double preAuthAmount) {
        this.preAuthAmount = preAuthAmount;
    }

    public double getPrePaySaleAmount() {
        return prePaySaleAmount;
    }

    public void setPrePaySaleAmount(double prePaySaleAmount) {
        this.prePaySaleAmount = prePaySaleAmount;
    }

    public String getCachedTransactionId() {
        return cachedTransactionId;
    }

    public void setCachedTransactionId(String cachedTransactionId) {
        this.cachedTransactionId = cachedTransactionId;
    }

    public String getCacheCreditRefundableTransactionId() {
        return cacheCreditRefundableTransactionId;
    }

    public void setCacheCreditRefundableTransactionId(String cacheCreditRefundableTransactionId) {
        this.cacheCreditRefundableTransactionId = cacheCreditRefundableTransactionId;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getTripState() {
        return tripState;
    }

    public void setTripState(String tripState) {
        this.tripState = tripState;
    }

    public String getFinalSaleResponse() {
        return finalSaleResponse;
    }

    public void setFinalSaleResponse(String finalSaleResponse) {
        this.finalSaleResponse = finalSaleResponse;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * Distance is kept as text, so no number format is applied or checked here; "0.00" is only the
     * default.
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTipState() {
        return tipState;
    }

    public void setTipState(String tipState) {
        this.tipState = tipState;
    }

    public double getCardBalance() {
        return cardBalance;
    }

    /**
     * Stored as passed; nothing here compares the balance with any sale or pre-authorization
     * amount.
     */
    public void setCardBalance(double cardBalance) {
        this.cardBalance = cardBalance;
    }
    public String getInquiryResponse() {
        return inquiryResponse;
    }

    public void setInquiryResponse(String inquiryResponse) {
        this.inquiryResponse = inquiryResponse;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardExpiry() {
        return cardExpiry;
    }

    public void setCardExpiry(String cardExpiry) {
        this.cardExpiry = cardExpiry;
    }

    public boolean isSignatureRequired() {
        return isSignatureRequired;
    }

    /**
     * The setter drops the "is" prefix, while the getter keeps it to match the boolean field name.
     */
    public void setSignatureRequired(boolean isSignatureRequired) {
        this.isSignatureRequired = isSignatureRequired;
    }

    public double getCurrentFare() {
        return currentFare;
    }

    public void setCurrentFare(double currentFare) {
        this.currentFare = currentFare;
    }

    public double getCurrentExtra() {
        return currentExtra;
    }

    public void setCurrentExtra(double currentExtra) {
        this.currentExtra = currentExtra;
    }

    public double getCurrentTip() {
        return currentTip;
    }

    public void setCurrentTip(double currentTip) {
        this.currentTip = currentTip;
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        this.paidAmount = paidAmount;
    }

    public boolean isTipApplicable() {
        return isTipApplicable;
    }

    /**
     * The parameter name differs from the field, so the unqualified assignment writes the field.
     */
    public void setTipApplicable(boolean tipApplicable) {
        isTipApplicable = tipApplicable;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public double getFixedPrice() {
        return fixedPrice;
    }

    public void setFixedPrice(double fixedPrice) {
        this.fixedPrice = fixedPrice;
    }

    public double getTotal() {
        return total;
    }

    /**
     * total is stored independently of currentFare, currentExtra, currentTip and the surcharges;
     * it is never recomputed from them.
     */
    public void setTotal(double total) {
        this.total = total;
    }

    public boolean isMaxTipInPercentage() {
        return isMaxTipInPercentage;
    }

    public void setMaxTipInPercentage(boolean maxTipInPercentage) {
        isMaxTipInPercentage = maxTipInPercentage;
    }

    public boolean isAnnouncementON() {
        return announcementON;
    }

    public void setAnnouncementON(boolean announcementON) {
        this.announcementON = announcementON;
    }

    public double getMaxTip() {
        return maxTip;
    }

    /**
     * Accepts any value, including negatives or values above 100, whatever isMaxTipInPercentage
     * holds.
     */
    public void setMaxTip(double maxTip) {
        this.maxTip = maxTip;
    }

    public String getPickUpAddress() {
        return pickUpAddress;
    }

    public void setPickUpAddress(String pickUpAddress) {
        this.pickUpAddress = pickUpAddress;
    }

    public String getDropOffAddress() {
        return dropOffAddress;
    }

    public void setDropOffAddress(String dropOffAddress) {
        this.dropOffAddress = dropOffAddress;
    }

    public double getPickUpLatitude() {
        return pickUpLatitude;
    }

    /**
     * Without this call, pickUpLatitude stays 0 from both constructors.
     */
    public void setPickUpLatitude(double pickUpLatitude) {
        this.pickUpLatitude = pickUpLatitude;
    }

    public double getPickUpLongitude() {
        return pickUpLongitude;
    }

    public void setPickUpLongitude(double pickUpLongitude) {
        this.pickUpLongitude = pickUpLongitude;
    }

    public double getDropOFFLatitude() {
        return dropOFFLatitude;
    }

    public void setDropOFFLatitude(double dropOFFLatitude) {
        this.dropOFFLatitude = dropOFFLatitude;
    }

    public double getDropOFFLongitude() {
        return dropOFFLongitude;
    }

    public void setDropOFFLongitude(double dropOFFLongitude) {
        this.dropOFFLongitude = dropOFFLongitude;
    }

    public float getPaymentSurcharge() {
        return paymentSurcharge;
    }

    public void setPaymentSurcharge(float paymentSurcharge) {
        this.paymentSurcharge = paymentSurcharge;
    }

    public float getVoucherPaymentSurcharge() {
        return voucherPaymentSurcharge;
    }

    /**
     * Like every setter in this class, it stores the value as given, with no range or sign check.
     */
    public void setVoucherPaymentSurcharge(float voucherPaymentSurcharge) {
        this.voucherPaymentSurcharge = voucherPaymentSurcharge;
    }
}
