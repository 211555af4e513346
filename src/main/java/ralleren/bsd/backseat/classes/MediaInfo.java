package ralleren.bsd.backseat.classes;

/**
 * One item of the home screen's media list (image, video or web link) from the backend's
 * "MediaObjects". The appearance time is in seconds and is 10 unless the backend gives one.
 */
public class MediaInfo {
    private String id = "";
    private String link = "";
    private String mediaType = "";
    private String mediaName = "";
    private int mediaAppearanceTime = 10;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public int getMediaAppearanceTime() {
        return mediaAppearanceTime;
    }

    public void setMediaAppearanceTime(int mediaAppearanceTime) {
        this.mediaAppearanceTime = mediaAppearanceTime;
    }
}
