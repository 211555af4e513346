package ralleren.bsd.backseat.classes;

/**
 * One payment type icon from the backend: its id, image link and name (the media name up to its
 * first dot).
 */
public class PaymentIcons {
    private String iconID;
    private String iconLink;
    private String iconName;

    public String getIconID() {
        return iconID;
    }

    public void setIconID(String iconID) {
        this.iconID = iconID;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
}
