// Stand-in for the Umeng share SDK (com.umeng.socialize.media.UMWeb): a web page to share. Only
// its address is kept, for the message of the failed share; the title, thumbnail and description
// have nowhere to go, as there is no share service here.
package com.umeng.socialize.media;

public class UMWeb {

    private final String mUrl;

    public UMWeb(String url) {
        mUrl = url;
    }

    public String toUrl() {
        return mUrl;
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }
}
