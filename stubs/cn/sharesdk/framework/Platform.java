// Stand-in for ShareSDK (not served): a share platform. There is no platform client app here:
// isClientValid() is false unless set with setClientValid (a test playing the installed client).
// share() checks the params and reports onComplete (client present, params usable) or onError
// to the listener from a worker thread, as the real SDK does.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;
    private volatile boolean clientValid;

    public abstract String getName();

    /**
     * Returns only the flag from setClientValid, false until set, whereas ShareSDK checks whether
     * the platform's client app is installed.
     */
    public boolean isClientValid() {
        return clientValid;
    }

    public void setClientValid(boolean clientValid) {
        this.clientValid = clientValid;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing is sent anywhere: the outcome is this class's own param check, with an empty result
     * map on success, and with no listener nothing runs; ShareSDK passes the share on to the
     * platform.
     */
    public void share(final ShareParams params) {
        final PlatformActionListener l = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (l == null) {
                    return;
                }
                String error = check(params);
                if (error != null) {
                    l.onError(Platform.this, ACTION_SHARE, new IllegalArgumentException(error));
                } else {
                    HashMap<String, Object> result = new HashMap<>();
                    l.onComplete(Platform.this, ACTION_SHARE, result);
                }
            }
        }).start();
    }

    private String check(ShareParams params) {
        if (!isClientValid()) {
            return getName() + " client not installed";
        }
        if (params == null) {
            return "no share params";
        }
        if (params.getShareType() == SHARE_WEBPAGE && isEmpty(params.getUrl())) {
            return "web page share needs a url";
        }
        if (params.getShareType() == SHARE_IMAGE && isEmpty(params.getImageUrl())) {
            return "image share needs an image";
        }
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public String getTitle() {
            return (String) params.get("title");
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public String getTitleUrl() {
            return (String) params.get("titleUrl");
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public String getUrl() {
            return (String) params.get("url");
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }

        public String getSiteUrl() {
            return (String) params.get("siteUrl");
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public String getText() {
            return (String) params.get("text");
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public String getImageUrl() {
            return (String) params.get("imageUrl");
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public String getSite() {
            return (String) params.get("site");
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public int getShareType() {
            Object type = params.get("shareType");
            return type == null ? 0 : (Integer) type;
        }
    }
}
