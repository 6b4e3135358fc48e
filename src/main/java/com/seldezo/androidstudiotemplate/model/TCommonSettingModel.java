/*
 * Collects what the screen frame shows: one header, an ordered list of tabs and one side menu
 * title. Each is built by a method that chooses image mode or text mode. Image variants take
 * resource ids and leave colours at 0. The text tab and text side menu methods turn "#RRGGBB"
 * strings into colour ints with Color.parseColor. Header and side menu methods replace any earlier
 * value, while tab methods append, so tab order is call order.
 */
package com.seldezo.androidstudiotemplate.model;

import android.graphics.Color;

import com.seldezo.androidstudiotemplate.custom.AppTemplateConfig;
import com.seldezo.androidstudiotemplate.custom.theme.AppThemeInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 画面のヘッダー、タブ、サイドメニュー見出しの設定。画像が指定されていない項目はテキストと色で表示する。
 */
public class TCommonSettingModel {
    /**
     * The single font size given to every text tab.
     */
    private static final int TEXT_FONT_SIZE = 12;

    public Header header;
    public List<Tab> tabs = new ArrayList<>();
    public SidemenuTitle sidemenuTitle;

    public static class Header {
        /**
         * Boxed fields stay null when unset, which tells image mode from text mode. The int colour
         * defaults to 0, which is fully transparent.
         */
        public Integer backgroundImage;
        public int backgroundColor;
        public Integer titleImage;
        public String titleText;
        public Integer titleFontSize;
        public Integer titleFontColor;
    }

    public static class Tab {
        public String fragmentName;
        public String modeString;
        public Integer backgroundImage;
        public Integer titleImage;
        public String titleText;
        public Integer titleFontSize;
        public int tabActiveBackGroundColor;
        public int tabPassiveBackGroundColor;
        public int titleActiveFontColor;
        public int titlePassiveFontColor;
    }

    public static class SidemenuTitle {
        public Integer backgroundImage;
        public int backGroundColor;
        public Integer image;
        public String text;
        public Integer fontSize;
        public int fontColor;
    }

    /**
     * backgroundColor stays 0 and titleText stays null.
     */
    public void setHeaderWithImage(int backgroundImage, int titleImage) {
        header = new Header();
        header.backgroundImage = backgroundImage;
        header.titleImage = titleImage;
    }

    /**
     * Colour background with an image title. backgroundImage stays null, and backgroundColor is a
     * colour int, not a resource id.
     */
    public void setHeaderWithImageAndColor(int backgroundColor, int titleImage) {
        header = new Header();
        header.backgroundColor = backgroundColor;
        header.titleImage = titleImage;
    }

    /**
     * titleFontSize may be null. titleImage stays null, so this header is text only.
     */
    public void setHeaderWithText(int backgroundColor, String titleText, int titleFontColor, Integer titleFontSize) {
        header = new Header();
        header.backgroundColor = backgroundColor;
        header.titleText = titleText;
        header.titleFontColor = titleFontColor;
        header.titleFontSize = titleFontSize;
    }

    /**
     * In an image tab the colour ints stay 0 and titleFontSize stays null.
     */
    public void addTabWithImage(String fragmentName, int backgroundImage, int titleImage, String modeString) {
        Tab tab = new Tab();
        tab.fragmentName = fragmentName;
        tab.modeString = modeString;
        tab.backgroundImage = backgroundImage;
        tab.titleImage = titleImage;
        tabs.add(tab);
    }

    /** A text tab takes its colours from the theme. */
    public void addTabWithText(String fragmentName, String titleText, String modeString) {
        // Colours are copied as ints here, so a later theme change does not reach a tab already
        // built. A bad theme string throws IllegalArgumentException before the tab is added.
        AppThemeInterface theme = AppTemplateConfig.getTheme();
        Tab tab = new Tab();
        tab.fragmentName = fragmentName;
        tab.modeString = modeString;
        tab.titleText = titleText;
        // Text tabs always get TEXT_FONT_SIZE, since no parameter changes it.
        tab.titleFontSize = TEXT_FONT_SIZE;
        tab.tabActiveBackGroundColor = Color.parseColor(theme.getTabActiveBackgroundColor());
        tab.tabPassiveBackGroundColor = Color.parseColor(theme.getTabPassiveBackgroundColor());
        tab.titleActiveFontColor = Color.parseColor(theme.getTabActiveFontColor());
        tab.titlePassiveFontColor = Color.parseColor(theme.getTabPassiveFontColor());
        tabs.add(tab);
    }

    /**
     * backGroundColor and fontColor stay 0, and fontSize stays null.
     */
    public void addSidemenuTitleWithImage(int backgroundImage, int image) {
        sidemenuTitle = new SidemenuTitle();
        sidemenuTitle.backgroundImage = backgroundImage;
        sidemenuTitle.image = image;
    }

    /** The colours are theme strings such as "#808080". */
    public void addSidemenuTitleWithText(String backgroundColor, String text, String fontColor, Integer fontSize) {
        sidemenuTitle = new SidemenuTitle();
        // "#808080" becomes 0xFF808080, because parseColor adds full alpha for six digits. A bad
        // string throws here, after sidemenuTitle was already replaced, leaving it new and empty.
        sidemenuTitle.backGroundColor = Color.parseColor(backgroundColor);
        sidemenuTitle.text = text;
        sidemenuTitle.fontColor = Color.parseColor(fontColor);
        sidemenuTitle.fontSize = fontSize;
    }
}
