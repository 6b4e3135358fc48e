/*
 * Adds a login name and token to the ids; without SerializedName, Gson uses the field names
 * loginName and loginToken as keys.
 */
package com.ixvano.android.dpointsdk.model;

public class LoginMemberIds extends DpointIds {

    private String loginName = null;
    private String loginToken = null;

    public void setLoginName(String loginName)
    {
        this.loginName = loginName;
    }
    public String getLoginName(){return loginName;}

    public void setLoginToken(String loginToken)
    {
        this.loginToken = loginToken;
    }
    public String getLoginToken(){return loginToken;}
}
