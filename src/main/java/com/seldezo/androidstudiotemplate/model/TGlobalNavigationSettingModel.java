/*
 * Plain holder whose public fields have no defaults, so the Integer background image and every
 * String stay null until a caller sets them.
 */
package com.seldezo.androidstudiotemplate.model;

/**
 * グローバルメニュー（フッターのナビゲーション）の1項目
 */
public class TGlobalNavigationSettingModel {
    public String fragmentName;
    public String fragmentBundleUrl;
    public String globalMenuTitleText;
    public Integer globalMenuBackgroundImage;
    public String globalMenuNewTagName;
}
