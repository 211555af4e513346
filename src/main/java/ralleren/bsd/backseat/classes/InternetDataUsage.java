/*
 * Holds three data-usage figures as doubles, foreground, background and total, set together by the
 * constructor and each replaceable on its own.
 */
package ralleren.bsd.backseat.classes;

public class InternetDataUsage {

    private double foregroundDataUsage;
    private double backgroundDataUsage;
    private double totalDataUsage;

    /**
     * This is the constructor of this class.
     **/

    public InternetDataUsage(double foregroundDataUsage, double backgroundDataUsage, double totalDataUsage) {
        this.foregroundDataUsage = foregroundDataUsage;
        this.backgroundDataUsage = backgroundDataUsage;
        this.totalDataUsage = totalDataUsage;
    }

    /**
     * Returns foregroundDataUsage, the constructor's first argument.
     */
    public double getTotalDataReceived() {
        return foregroundDataUsage;
    }

    public void setForegroundDataUsage(double foregroundDataUsage) {
        this.foregroundDataUsage = foregroundDataUsage;
    }

    /**
     * Returns backgroundDataUsage, the constructor's second argument.
     */
    public double getTotalDataSent() {
        return backgroundDataUsage;
    }

    public void setBackgroundDataUsage(double backgroundDataUsage) {
        this.backgroundDataUsage = backgroundDataUsage;
    }

    /**
     * Stored as given, not computed from the other two figures.
     */
    public double getTotalDataUsage() {
        return totalDataUsage;
    }

    public void setTotalDataUsage(double totalDataUsage) {
        this.totalDataUsage = totalDataUsage;
    }

}
