/*
 * Holds one job's trip and payment details as plain fields with getters and setters. No setter
 * checks or converts its value, so callers decide the format of each string.
 */
package ralleren.bsd.backseat.classes;

public class IcabbiData {

    String paymentType;
    /**
     * price and extra are money amounts kept as text, while the charges and distances on the next
     * line are doubles.
     */
    String jobID, paymentID, jobStartTime, jobEndTime, tariff, price, extra;
    double tolls, mileage, distance, waitingPrice;
    /**
     * passengers, waiting and chargedMileage are held as strings, unlike the double mileage and
     * distance.
     */
    String passengers;
    String waiting;
    String chargedMileage;
    String email;

    /**
     * price and extra start as the text "0.00" and the numbers at zero; every other string field,
     * email included, stays null.
     */
    public IcabbiData() {
        this.price = "0.00";
        this.extra = "0.00";
        this.tolls = 0;
        this.mileage = 0;
        this.distance = 0;
        this.waitingPrice = 0;
    }

    /**
     * waitingCharges, third in the list, is stored as waitingPrice; email is not a parameter and
     * is set only through setEmail.
     */
    public IcabbiData(String passengers, String waiting, double waitingCharges, String paymentType, String chargedMileage, String jobID, String paymentID
            , String jobStartTime, String jobEndTime, String tariff, String price, String extra, double tolls, double mileage, double distance) {
        this.passengers = passengers;
        this.waiting = waiting;
        this.waitingPrice = waitingCharges;
        this.paymentType = paymentType;
        this.chargedMileage = chargedMileage;
        this.jobID = jobID;
        this.paymentID = paymentID;
        this.jobStartTime = jobStartTime;
        this.jobEndTime = jobEndTime;
        this.tariff = tariff;
        this.price = price;
        this.extra = extra;
        this.tolls = tolls;
        this.mileage = mileage;
        this.distance = distance;
    }

    public String getJobID() {
        return jobID;
    }

    public void setJobID(String jobID) {
        this.jobID = jobID;
    }

    public String getPaymentID() {
        return paymentID;
    }

    public void setPaymentID(String paymentID) {
        this.paymentID = paymentID;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public double getTolls() {
        return tolls;
    }

    public void setTolls(double tolls) {
        this.tolls = tolls;
    }

    public String getPassengers() {
        return passengers;
    }

    public void setPassengers(String passengers) {
        this.passengers = passengers;
    }

    /**
     * getWaitaing and getWaiting read the same waiting field, as do the two matching setters.
     */
    public String getWaitaing() {
        return waiting;
    }

    public void setWaitaing(String waitaing) {
        this.waiting = waitaing;
    }

    public double getWaitingPrice() {
        return waitingPrice;
    }

    public void setWaitingPrice(double waitingPrice) {
        this.waitingPrice = waitingPrice;
    }

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getJobStartTime() {
        return jobStartTime;
    }

    public void setJobStartTime(String jobStartTime) {
        this.jobStartTime = jobStartTime;
    }

    public String getJobEndTime() {
        return jobEndTime;
    }

    public void setJobEndTime(String jobEndTime) {
        this.jobEndTime = jobEndTime;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getChargedMileage() {
        return chargedMileage;
    }

    public void setChargedMileage(String chargedMileage) {
        this.chargedMileage = chargedMileage;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getTariff() {
        return tariff;
    }

    public void setTariff(String tariff) {
        this.tariff = tariff;
    }

    public String getWaiting() {
        return waiting;
    }

    public void setWaiting(String waiting) {
        this.waiting = waiting;
    }
}
