package ralleren.bsd.backseat.classes;

/**
 * One web link of the home screen's bottom strip, with the thumbnail shown for it.
 */
public class BottomMediaSlider {
    private String webUrl;
    private String thumbnailUrl;

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
