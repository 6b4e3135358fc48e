/*
 * Records whether the user is logged in, and as which kind of member.
 */
package com.ixvano.android.dpointsdk.model;

public enum LoginState
{
    NON_LOGIN,
    LOGIN_WITH_NORMAL_MEMBER,
    LOGIN_WITH_BUSINESS_PREMIUM_MEMBER
}
