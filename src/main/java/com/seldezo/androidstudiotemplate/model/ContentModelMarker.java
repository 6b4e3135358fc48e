/*
 * Declares the accessor contract shared by content types: id, title, name, type, body and summary
 * text, and attached images, brands, links, shops and albums. Timestamps are kept as raw strings.
 * Creation time is read-only here, having no setter. Alongside the strings it declares Date forms
 * for the public and updated times, one more Date method named after the public and creation
 * times, and a verbose string form for logging or debugging.
 */
package com.seldezo.androidstudiotemplate.model;

import java.util.ArrayList;
import java.util.Date;

/**
 * コンテンツ（ブログ・お知らせ）の共通項目
 */
public interface ContentModelMarker {
    String getId();
    void setId(String id);
    String getContent();
    void setContent(String content);
    String getTitle();
    void setTitle(String title);
    String getName();
    void setName(String name);
    String getType();
    void setType(String type);
    ArrayList<ImageData> getImages();
    void setImages(ArrayList<ImageData> images);
    ArrayList<BrandData> getBrands();
    void setBrands(ArrayList<BrandData> brands);
    ArrayList<LinkData> getLinks();
    void setLinks(ArrayList<LinkData> links);
    ArrayList<ShopListModel.ShopData> getShops();
    void setShops(ArrayList<ShopListModel.ShopData> shops);
    String getUpdated_at();
    void setUpdated_at(String updated_at);
    String getPublic_at();
    void setPublic_at(String public_at);
    String getCreated_at();
    String getContent_summary();
    void setContent_summary(String content_summary);
    ArrayList<Belonging_to> getBelonging_to();
    void setBelonging_to(ArrayList<Belonging_to> belonging_to);
    String toVerboseString();
    Date getPublicAtInDate();
    Date getUpdatedAtInDate();
    Date getPublicAtOrCreatedAtInDate();
}
