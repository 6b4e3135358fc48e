/*
 * Each static method builds a SendLogModel from its arguments, passed by position into a
 * 13-argument constructor. Slots a method does not take are filled with "" rather than null.
 * Across the methods, the positions run: time, kind, mediaContext, an always-empty slot,
 * triggerOperation, resource, resourceId, resourceName, resourceFilter, mediator, mediatorId, then
 * two always-empty slots.
 */
package com.seldezo.androidstudiotemplate.util;

import com.seldezo.androidstudiotemplate.model.SendLogModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the user-action log records; each one is stamped with the current time.
 */
public class SendLogModelBuilder {

    /**
     * A new SimpleDateFormat is made on each call because that class is not thread-safe. Locale.US
     * keeps the digits ASCII, and Z appends the zone offset in a form like +0900.
     */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date());
    }

    public static SendLogModel getActionLogModel(String kind, String mediaContext, String resource, String resourceId) {
        // Leaves triggerOperation empty, because a plain action has no triggering gesture.
        return new SendLogModel(now(), kind, mediaContext, "", "", resource, resourceId, "", "", "", "", "", "");
    }

    public static SendLogModel getPageViewLogModel(String kind, String mediaContext, String triggerOperation,
                                                   String resource, String resourceId) {
        return new SendLogModel(now(), kind, mediaContext, "", triggerOperation, resource, resourceId, "", "", "", "", "", "");
    }

    public static SendLogModel getPageViewLogModelWithResourceName(String kind, String mediaContext, String triggerOperation,
                                                                   String resource, String resourceId, String resourceName) {
        return new SendLogModel(now(), kind, mediaContext, "", triggerOperation, resource, resourceId, resourceName, "", "", "", "", "");
    }

    public static SendLogModel getPageViewLogModelWithMediator(String kind, String mediaContext, String triggerOperation,
                                                               String resource, String resourceId, String mediator, String mediatorId) {
        return new SendLogModel(now(), kind, mediaContext, "", triggerOperation, resource, resourceId, "", "", mediator, mediatorId, "", "");
    }

    public static SendLogModel getListViewLogModel(String kind, String mediaContext, String triggerOperation,
                                                   String resource, String resourceFilter) {
        // Passes resourceId as "" and puts resourceFilter in the ninth slot, because a list has no
        // single resource.
        return new SendLogModel(now(), kind, mediaContext, "", triggerOperation, resource, "", "", resourceFilter, "", "", "", "");
    }

    public static SendLogModel getActionLogWithMediatorModel(String kind, String mediaContext, String resource, String resourceId,
                                                             String resourceName, String mediator, String mediatorId) {
        // The general action form, which getActionLinkTapLogModel builds on.
        return new SendLogModel(now(), kind, mediaContext, "", "", resource, resourceId, resourceName, "", mediator, mediatorId, "", "");
    }

    /** A tapped link: the URL is the resource name, which the link event reports as its label. */
    public static SendLogModel getActionLinkTapLogModel(String mediaContext, String url, String mediator, String mediatorId) {
        return getActionLogWithMediatorModel(SLConst.UAConst.Kind.REFER, mediaContext, SLConst.UAConst.Resouce.URL, "", url, mediator, mediatorId);
    }
}
