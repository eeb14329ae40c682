/*
 * Stand-in for ShareSDK: a share platform, known by its name, and the content to share on it.
 * Nothing is sent anywhere.
 */
package cn.sharesdk.framework;

public class Platform {

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The content to share; it is kept, never sent, and shown by toString.
     */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String imageUrl;
        private String site;
        private String address;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        @Override
        public String toString() {
            return "title=" + title + ", text=" + text + ", url=" + url + ", titleUrl=" + titleUrl
                    + ", imageUrl=" + imageUrl + ", site=" + site + ", address=" + address + ", shareType=" + shareType;
        }
    }
}
