// Stand-in for the link-preview library's SourceContent (com.leocardz.link.preview.library): what a
// web page gives for its preview.
package com.leocardz.link.preview.library;

import java.util.ArrayList;
import java.util.List;

public class SourceContent {
    private final String title;
    private final String description;
    private final List<String> images;

    SourceContent(String title, String description, List<String> images) {
        this.title = title;
        this.description = description;
        this.images = images;
    }

    static SourceContent empty() {
        return new SourceContent("", "", new ArrayList<String>());
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /** Absolute image URLs, the page's declared preview image first, then its img tags in order. */
    public List<String> getImages() {
        return images;
    }
}
