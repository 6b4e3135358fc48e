/*
 * Exposes a user's stage level and login state, plus three empty nested marker interfaces.
 */
package com.ixvano.android.dpointsdk.model;

public interface UserStatus
{
    StageLevel getStageLevel();

    LoginState getLoginState();

    interface BadgeMarker
    {
    }

    interface CardMarker
    {
    }

    interface ActionMarker
    {
    }
}
