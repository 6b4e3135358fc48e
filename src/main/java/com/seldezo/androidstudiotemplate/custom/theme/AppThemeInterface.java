/*
 * Declares six colour getters for active and passive items, plus four colour getters for active
 * and passive tabs. The side menu title adds one background getter and one font getter.
 */
package com.seldezo.androidstudiotemplate.custom.theme;

/**
 * テーマの色（"#RRGGBB"）
 */
public interface AppThemeInterface {
    String getActiveBackgroundColor();
    String getActiveFontColor();
    String getPassiveBackgroundColor();
    String getPassiveFontColor();
    String getTabActiveBackgroundColor();
    String getTabActiveFontColor();
    String getTabPassiveBackgroundColor();
    String getTabPassiveFontColor();
    String getSidemenuTitleBackgroundColor();
    String getSidemenuTitleFontColor();
}
