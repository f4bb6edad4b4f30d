package com.launch.adlibrary.nativ;

/**
 * Stand-in for the vendor's ad library (not served): one native ad as the library hands it over,
 * its title, description, image and the page it links to.
 */
public class NativeADDataRef {
    private final String title;
    private final String description;
    private final String imageUrl;
    private final String linkUrl;

    public NativeADDataRef(String title, String description, String imageUrl, String linkUrl) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return description;
    }

    public String getImgUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
