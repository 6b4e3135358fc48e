/*
 * Implements the public SDK interface by forwarding every call to one SdkCore built in the
 * constructor, so state checks and exceptions such as UnsupportedOperationException come straight
 * from the core. Building an adapter also makes its core the one returned by SdkCore.getInstance.
 */
package com.ixvano.android.dpointsdk.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ixvano.android.dpointsdk.AppSettingData;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;

public class SdkContextAdapter implements SdkContextHandle
{

    private final SdkCore core;

    /**
     * Each adapter creates its own core, so a second adapter replaces the static instance seen by
     * other SDK code.
     */
    public SdkContextAdapter(Context context, AppSettingData data)
    {
        this.core = new SdkCore(context, data);
    }

    @Override
    public boolean initialize(InitializeListener callback)
    {
        return core.initialize(callback);
    }

    @Override
    public void showDpointCardDesignSetting()
    {
        // The interface's design-setting call opens the core's design selection screen.
        core.showCardDesignSelect();
    }

    @Override
    public String getDpointClubNumber()
    {
        return core.getDpointClubNumber();
    }

    @Override
    public String getDpointCardNumber()
    {
        return core.getDpointCardNumber();
    }

    @Override
    public Drawable getCardIcon()
    {
        return core.getCardIcon();
    }

    @Override
    public int getCardDesignNum()
    {
        return core.getCardDesignNum();
    }

    @Override
    public boolean shouldShowBadge()
    {
        return core.shouldShowBadge();
    }

    @Override
    public void finalizeContext()
    {
        core.finalizeContext();
    }

    @Override
    public CardStatus getCardStatus()
    {
        return core.getCardStatus();
    }

    @Override
    public boolean clearAllInfo()
    {
        return core.clearAllInfo();
    }

    @Override
    public boolean clearCardInfo()
    {
        return core.clearCardInfo();
    }

    @Override
    public void showDpointCard()
    {
        core.showDpointCard();
    }
}
