/*
 * Holds one blog content item as plain fields. Its timestamps are stored as raw ISO 8601 strings
 * and parsed into Date objects each time a date getter is called. BlogCellAdapter reads its id,
 * title, shops, images and publish date. The tag helpers scan the tag list by pathname. Getters
 * return the stored lists themselves, so callers share and can change them.
 */
package com.seldezo.androidstudiotemplate.model;

import com.apparelweb.libv2.model.NewIconShowable;
import com.apparelweb.libv2.util.ISO8601Parser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * コンテンツ：ブログ機能のデータ
 */
public class ContentData implements ContentModelMarker, NewIconShowable {

	/**
	 * BlogCellAdapter passes this id to NewStatusHandler.isNew to decide the NEW icon.
	 */
	protected String id;
    protected String shortid;                             //ShortID
    protected String type;                                //"Item", "Ranking", "Instagram", "Outfit",

    protected String content;
    protected String title;
    protected String name;
    protected ArrayList<BrandData> brands;
    protected ArrayList<ProductData> related_items;
    protected ArrayList<ProductData> using_to;
    protected ArrayList<ImageData> images;
    protected ArrayList<LinkData> links;
    /**
     * The adapter shows only the first shop's name, and only when that name is non-null.
     */
    protected ArrayList<ShopListModel.ShopData> shops; //登録されているショップ情報

    protected int sell_price;
    protected String product_name;

    protected String content_summary;  //概要

	/**
	 * These strings are kept unparsed; each *InDate getter parses them again on every call.
	 */
	protected String public_at;           //コンテンツ公開日時   => "2014-11-06T02:00:00Z" (UTC),
	protected String created_at;          //公開設定された日時   => "2014-11-06T02:00:00Z" (UTC),
    protected String updated_at;          //情報更新された日時   => "2014-11-06T02:00:00Z" (UTC),

    /** いいね */
    protected Boolean like;
    protected Boolean liked;
    /** フォロー */
    protected Boolean follow;
    protected Boolean followed;
    /**
     * Stored as a raw string and never parsed in this class.
     */
    protected String properties; //{i:3, r:10}
    protected ArrayList<TagsListModel.TagsData> tags; //タグリスト
    protected ArrayList<Belonging_to> belonging_to; //所属アルバムリスト

    protected String url;

    public ArrayList<ProductData> getRelated_items() {
        return related_items;
    }

    public void setRelated_items(ArrayList<ProductData> related_items) {
        this.related_items = related_items;
    }

    public ArrayList<ProductData> getUsingTo() {
        return using_to;
    }

    public void setUsingTo(ArrayList<ProductData> using_to) {
        this.using_to = using_to;
    }

    public String getShortid() {
        return shortid;
    }

    public void setShortid(String shortid) {
        this.shortid = shortid;
    }

    /**
     * パスネーム指定のタグが含まれていれば（大文字・小文字区別なし）true
     */
    public boolean hasTagWithPathname(String pathname){
        // Every tag is checked, with no early exit. A null tag list gives false, a null argument
        // matches nothing, and a tag whose pathname is null throws.
        boolean hasTag = false;
        if(this.tags != null){
            for(TagsListModel.TagsData tag : this.tags){
                if(tag.getPathname().equalsIgnoreCase(pathname)){
                    hasTag = true;
                }
            }
        }
        return hasTag;
    }

    /**
     * パスネームの接頭辞指定で含まれていればtrue（大文字・小文字区別なし）
     */
    public boolean hasTagWithPathnamePrefix(String prefixPathname){
        boolean hasTag = false;
        // A null prefix throws here. Both sides are lowercased with the default locale, so
        // "Brand/" matches a tag "brand/abc", and an empty prefix matches any tag.
        String lowerPathname = prefixPathname.toLowerCase(Locale.getDefault());
        if(this.tags != null){
            for(TagsListModel.TagsData tag : this.tags){
                if(tag.getPathname().toLowerCase(Locale.getDefault()).startsWith(lowerPathname)){
                    hasTag = true;
                }
            }
        }
        return hasTag;
    }

    @Override
    public Date getUpdatedAtInDate() {
        Date result = null;
        // Null or empty strings return null without calling the parser; every other value is
        // passed to ISO8601Parser.
        if (this.updated_at != null && !"".equals(this.updated_at)) {
            result = ISO8601Parser.parse(this.updated_at);
        }
        return result;
    }

    /**
     * 日付の取得
     * @return 日付
     */
    @Override
    public Date getPublicAtInDate() {
        Date result = null;
        // The adapter formats this result as the cell date and clears the date text when it is
        // null.
        if (this.public_at != null && !"".equals(this.public_at)) {
            result = ISO8601Parser.parse(this.public_at);
        }
        return result;
    }
    
    /**
     * 日付の取得
     * @return 日付
     */
    public Date getCreatedAtInDate() {
        Date result = null;
        // Used as the fallback in getPublicAtOrCreatedAtInDate.
        if (this.created_at != null && !"".equals(this.created_at)) {
            result = ISO8601Parser.parse(this.created_at);
        }
        return result;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void setId(final String id) {
        this.id = id;
    }

    @Override
    public String getContent() {
        return this.content;
    }

    @Override
    public void setContent(final String content) {
        this.content = content;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public void setTitle(final String title) {
        this.title = title;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public void setType(final String type) {
        this.type = type;
    }

    @Override
    public ArrayList<ImageData> getImages() {
        return this.images;
    }

    @Override
    public void setImages(final ArrayList<ImageData> images) {
        this.images = images;
    }

    @Override
    public ArrayList<BrandData> getBrands() {
        return this.brands;
    }

    @Override
    public void setBrands(final ArrayList<BrandData> brands) {
        this.brands = brands;
    }

    @Override
    public ArrayList<LinkData> getLinks() {
        return this.links;
    }

    @Override
    public void setLinks(final ArrayList<LinkData> link) {
        this.links = link;
    }

    @Override
    public ArrayList<ShopListModel.ShopData> getShops() {
        return this.shops;
    }

    @Override
    public void setShops(final ArrayList<ShopListModel.ShopData> shops) {
        this.shops = shops;
    }


    @Override
    public String getUpdated_at() {
        return updated_at;
    }

    @Override
    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    @Override
    public String getPublic_at() {
        return public_at;
    }

    @Override
    public void setPublic_at(String public_at) {
        this.public_at = public_at;
    }

    @Override
    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public Boolean isLike() {
        return like;
    }

    public void setLike(Boolean like) {
        this.like = like;
    }

    public Boolean isLiked() {
        return liked;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }
    
    public Boolean isFollow() {
        return follow;
    }

    public void setFollow(Boolean follow) {
        this.follow = follow;
    }

    public Boolean isFollowed() {
        return followed;
    }

    public void setFollowed(Boolean followed) {
        this.followed = followed;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }
    @Override
    public String toString(){
        // Returns the title, which may be null.
        return this.title;
    }

    public ArrayList<TagsListModel.TagsData> getTags() {
        return tags;
    }

    public void setTags(ArrayList<TagsListModel.TagsData> tags) {
        this.tags = tags;
    }

    @Override
    public String getContent_summary() {
        return content_summary;
    }

    @Override
    public void setContent_summary(String content_summary) {
        this.content_summary = content_summary;
    }

    @Override
    public ArrayList<Belonging_to> getBelonging_to() {
        return belonging_to;
    }

    @Override
    public void setBelonging_to(ArrayList<Belonging_to> belonging_to) {
        this.belonging_to = belonging_to;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override public String toVerboseString() {
        // Prints only a subset of fields. Lists are shown through their own toString.
        StringBuffer sb = new StringBuffer();
        sb.append("ContentData [");
        sb.append("id=").append(this.id);
        sb.append(", type=").append(this.type);
        sb.append(", content=").append(this.content);
        sb.append(", title=").append(this.title);
        sb.append(", brands=").append(this.brands);
        sb.append(", images=").append(this.images);
        sb.append(", links=").append(this.links);
        sb.append(", shops=").append(this.shops);
        sb.append(", public_at=").append(this.public_at);
        sb.append(", created_at=").append(this.created_at);
        sb.append(", like=").append(this.like);
        sb.append(", liked=").append(this.liked);
        sb.append(", properties=").append(this.properties);
        sb.append("]");
        return sb.toString();
    }

	@Override
	public Date getPublicAtOrCreatedAtInDate() {
        // The publish time wins; the creation time is used only when public_at is missing, empty
        // or unparsed.
        Date result = this.getPublicAtInDate();
        if(result == null){
            result = this.getCreatedAtInDate();
        }
        return result;
	}
    
    /**
     * 日付の取得
     * @return 現地の日付
     */
    public Date getPublicAtInDateOnlyDay() {
        Date result = null;
        if (this.public_at != null && !"".equals(this.public_at)) {
            // Parsing with "yyyy-MM-dd" reads only the leading date, because
            // SimpleDateFormat.parse ignores trailing text. A value shaped like
            // yyyy-MM-ddTHH:mm:ssZ therefore gives midnight of that calendar day in the device's
            // default time zone, and the UTC time is dropped.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                result = simpleDateFormat.parse(this.public_at);
            } catch (ParseException e) {
                // On a parse error the stack trace is printed and null is returned.
                e.printStackTrace();
            }
        }
        return result;
    }

}
