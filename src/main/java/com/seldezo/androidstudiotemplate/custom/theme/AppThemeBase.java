/*
 * Holds the theme colours as "#RRGGBB" strings in protected fields, and each getter returns its
 * field as is. TCommonSettingModel passes the tab colours and side menu colours to
 * Color.parseColor. A subclass value must therefore be a form that method accepts, or building a
 * text tab or text side menu title throws IllegalArgumentException.
 */
package com.seldezo.androidstudiotemplate.custom.theme;

/**
 * テーマの既定値：白地に黒文字、選択中は黒地に白文字。各テーマは constructor で上書きする。
 */
public class AppThemeBase implements AppThemeInterface {
    protected String activeBackgroundColor = "#000000";
    protected String activeFontColor = "#FFFFFF";
    protected String passiveBackgroundColor = "#FFFFFF";
    protected String passiveFontColor = "#000000";
    protected String tabActiveBackgroundColor = "#000000";
    protected String tabActiveFontColor = "#FFFFFF";
    protected String tabPassiveBackgroundColor = "#FFFFFF";
    protected String tabPassiveFontColor = "#000000";
    /**
     * The side menu title defaults match the active pair, not the passive one.
     */
    protected String sidemenuTitleBackgroundColor = "#000000";
    protected String sidemenuTitleFontColor = "#FFFFFF";

    public String getActiveBackgroundColor() { return activeBackgroundColor; }
    public String getActiveFontColor() { return activeFontColor; }
    public String getPassiveBackgroundColor() { return passiveBackgroundColor; }
    public String getPassiveFontColor() { return passiveFontColor; }
    public String getTabActiveBackgroundColor() { return tabActiveBackgroundColor; }
    public String getTabActiveFontColor() { return tabActiveFontColor; }
    public String getTabPassiveBackgroundColor() { return tabPassiveBackgroundColor; }
    public String getTabPassiveFontColor() { return tabPassiveFontColor; }
    public String getSidemenuTitleBackgroundColor() { return sidemenuTitleBackgroundColor; }
    public String getSidemenuTitleFontColor() { return sidemenuTitleFontColor; }
}
