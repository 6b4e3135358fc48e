// Stand-in for the base library's RSSElementModel: one <item> of an RSS feed, its child elements' texts by tag name.
package com.apparelweb.libv2.model;

import java.util.HashMap;
import java.util.Map;

public class RSSElementModel {

    private final Map<String, String> mValues = new HashMap<>();

    void putElementValue(String tag, String value) {
        mValues.put(tag, value);
    }

    /** @return the text of the first child element with that tag (namespace prefix dropped, or the url attribute of a media element), or null */
    public String getElementValue(String tag) {
        return mValues.get(tag);
    }
}
