package com.alritra.alonesdk.internal.event;

import java.util.Map;

/**
 * What to share: the share type, title, description, content, and extras such as the url, the
 * picture and the scene.
 */
public class ShareData {
    public String type;
    public String title;
    public String desc;
    public String content;
    public Map extras;

    public ShareData(String type, String title, String desc, String content, Map extras) {
        this.type = type;
        this.title = title;
        this.desc = desc;
        this.content = content;
        this.extras = extras;
    }
}
