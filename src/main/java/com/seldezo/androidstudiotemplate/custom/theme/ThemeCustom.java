/*
 * Sets this app's colour theme by assigning hex colour strings to fields inherited from
 * AppThemeBase. The action bar is black on white with white brand text, selected tabs are gray,
 * unselected tabs are black, and side-menu titles are white on gray.
 */
package com.seldezo.androidstudiotemplate.custom.theme;

/**
 * テーマ定義<br>
 * Android専用
 * 
 */
public class ThemeCustom extends AppThemeBase {
    /**
     * Each value is a "#RRGGBB" string. The constructor only overwrites fields, so any field not
     * assigned here keeps the value AppThemeBase gives it.
     */
    public ThemeCustom() {

        //========================================================================
        // ActionBar
        //========================================================================
        // アクションバー　色
        activeBackgroundColor = "#000000";                  //ブランド名の背景色
        activeFontColor = "#FFFFFF";                        //ブランド名の文字色
        passiveBackgroundColor = "#FFFFFF";                 //ブランド名以外の背景色
        passiveFontColor = "#000000";                       //ブランド名以外の文字色

        //========================================================================
        // Tab
        //========================================================================
        // タブ　色
        tabActiveBackgroundColor = "#808080";               //選択中の色
        tabActiveFontColor = "#FFFFFF";                     //選択中の文字色
        tabPassiveBackgroundColor = "#000000";              //非選択時の色
        tabPassiveFontColor = "#F7F7F7";                    //非選択時の文字色

        //========================================================================
        // SideMenuList
        //========================================================================
        // サイドメニュリスト　タイトルカラー
        sidemenuTitleBackgroundColor = "#808080";           //サイドメニュリスト　タイトル背後色
        sidemenuTitleFontColor = "#FFFFFF";                 //サイドメニュリスト　タイトル文字色
    }
}
