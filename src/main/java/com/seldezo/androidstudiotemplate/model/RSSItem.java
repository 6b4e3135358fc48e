/*
 * Builds one article from a parsed feed element by reading its title, link, description, pubDate
 * and thumbnail values. A non-empty thumbnail is wrapped as a single ImageData, so the item offers
 * the same image list shape that RSSAdapter reads. The publication date serves as both public and
 * updated time for NEW marking.
 */
package com.seldezo.androidstudiotemplate.model;

import com.apparelweb.libv2.model.NewIconShowable;
import com.apparelweb.libv2.model.RSSElementModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * RSSフィードの1記事。IDは記事のリンク。
 */
public class RSSItem implements NewIconShowable {

    private final String title;
    private final String link;
    private final String description;
    private final String pubDate;
    private String url;
    private String creator;
    private ArrayList<ImageData> images;

    public RSSItem(RSSElementModel element, String rssUrl) {
        title = element.getElementValue("title");
        link = element.getElementValue("link");
        description = element.getElementValue("description");
        pubDate = element.getElementValue("pubDate");
        // url starts as the feed's own URL, not the article link, and setUrl may replace it.
        url = rssUrl;
        String thumbnail = element.getElementValue("thumbnail");
        // Without a thumbnail, images stays null, which RSSAdapter treats as no picture.
        if (thumbnail != null && !thumbnail.isEmpty()) {
            ImageData image = new ImageData();
            image.setUrl(thumbnail);
            images = new ArrayList<>();
            images.add(image);
        }
    }

    @Override
    public String getId() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public ArrayList<ImageData> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageData> images) {
        this.images = images;
    }

    @Override
    public Date getPublicAtInDate() {
        // Expects a day name, day, month name, year, time and numeric zone. Locale.US keeps
        // English day and month names parsing on any device locale. Any other shape yields null.
        if (pubDate == null) return null;
        try {
            // Parsing happens on every call, including each call through getUpdatedAtInDate.
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(pubDate);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public Date getUpdatedAtInDate() {
        // Only pubDate is read from the feed, so the updated time is the same value.
        return getPublicAtInDate();
    }
}
