package app.jobs.core.model;

/**
 * One site of the list: its name, image path and link.
 */
public class SiteItem {

    private final String title;
    private final String image;
    private final String link;

    public SiteItem(String title, String image, String link) {
        this.title = title;
        this.image = image;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
