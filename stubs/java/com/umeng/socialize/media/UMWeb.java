// Stand-in for the Umeng share SDK: a web link card (URL, title, description, thumbnail) that ShareAction turns into the text of a send intent.
package com.umeng.socialize.media;

public class UMWeb {
    private final String mUrl;
    private String mTitle;
    private String mDescription;
    private UMImage mThumb;

    public UMWeb(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /** Read by ShareAction. */
    public String toUrl() {
        return mUrl;
    }

    /** Read by ShareAction. */
    public String getTitle() {
        return mTitle;
    }

    /** Read by ShareAction. */
    public String getDescription() {
        return mDescription;
    }
}
