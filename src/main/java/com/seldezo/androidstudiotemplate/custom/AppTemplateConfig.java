/*
 * Holds the app-wide plan and theme as public static fields, defaulting to EFTPlanV2Template and a
 * ThemeCustom instance, with static getters returning whatever the fields currently hold.
 */
package com.seldezo.androidstudiotemplate.custom;

import com.seldezo.androidstudiotemplate.custom.theme.AppThemeInterface;
import com.seldezo.androidstudiotemplate.custom.theme.ThemeCustom;

public class AppTemplateConfig {

    public static enum Plan{
        EFTPlanV1Template,
        EFTPlanV2Template
    }
    public static Plan plan = Plan.EFTPlanV2Template;
    public static AppThemeInterface theme = new ThemeCustom();

    public static Plan getPlan(){
        return plan;
    }

    public static AppThemeInterface getTheme(){
        return theme;
    }

}
