// Stand-in for the base library's BaseRSSModel: an RSS feed's items, which JsonCacheManager reads with XmlPullParser.
package com.apparelweb.libv2.model;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

public class BaseRSSModel {

    private ArrayList<RSSElementModel> data;

    public ArrayList<RSSElementModel> getData() {
        return data;
    }

    public ArrayList<RSSElementModel> getItems() {
        return data != null ? data : new ArrayList<RSSElementModel>();
    }

    public static BaseRSSModel parse(String xml) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        BaseRSSModel model = new BaseRSSModel();
        model.data = new ArrayList<>();
        RSSElementModel item = null;
        String tag = null;
        StringBuilder text = new StringBuilder();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = localName(parser.getName());
                if ("item".equals(name) || "entry".equals(name)) {
                    item = new RSSElementModel();
                } else if (item != null) {
                    tag = name;
                    text.setLength(0);
                    String url = parser.getAttributeValue(null, "url");
                    if (url != null && item.getElementValue(name) == null) {
                        item.putElementValue(name, url);
                    }
                }
            } else if ((event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) && tag != null) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                String name = localName(parser.getName());
                if (item != null && ("item".equals(name) || "entry".equals(name))) {
                    model.data.add(item);
                    item = null;
                } else if (item != null && name.equals(tag)) {
                    String value = text.toString().trim();
                    if (item.getElementValue(name) == null && !value.isEmpty()) {
                        item.putElementValue(name, value);
                    }
                    tag = null;
                }
            }
        }
        return model;
    }

    private static String localName(String name) {
        return name.substring(name.indexOf(':') + 1);
    }
}
