/*
 * Holds one user-action log record as thirteen string fields and turns it into two outputs: a map
 * keyed by the send-log key constants, and event fields for Google Analytics. getAllMap copies
 * every field into a new map. The event getters derive the category, action and labels from kind,
 * media context and resource. Setters allow changes after construction, except for trigger
 * operation and resource name, which only the constructor sets.
 */
package com.seldezo.androidstudiotemplate.model;

import com.seldezo.androidstudiotemplate.util.EverforthSendLog;
import com.seldezo.androidstudiotemplate.util.SLConst;

import java.util.HashMap;

public class SendLogModel {
    private String timestamp;         // 発生時間
    private String kind;              // 種別
    private String media_context;     // メディアコンテキスト（どの機能の動作か）
    private String media_context_qualifier;  // メディアコンテキスト修飾子（同じ機能で動作が異なる場合)
    private String trigger_operation; // 操作
    private String resource;          // 対象物（操作対象の種類）
    private String resource_id;       // 対象ID（操作した対象のID）
    private String resource_name;     // 対象名称（操作した対象名）
    private String resource_filter;   // 資源フィルター
    private String mediator;          // メディエイター（メッセージの送信先？）
    private String mediator_id;       // メディエイターID
    private String mediator_name;     // メディエイター名
    private String indication;        // 補足

    /**
     * Arguments are stored as given; nulls are accepted and passed on unchanged to getAllMap and
     * the event getters.
     */
    public SendLogModel(String timestamp, String kind, String media_context, String media_context_qualifier,
                        String trigger_operation, String resource,  String resource_id, String resource_name,
                        String resource_filter, String mediator, String mediator_id, String mediator_name,
                        String indication) {
        this.timestamp              = timestamp;
        this.kind                   = kind;
        this.media_context          = media_context;
        this.media_context_qualifier= media_context_qualifier;
        this.trigger_operation      = trigger_operation;
        this.resource               = resource;
        this.resource_id            = resource_id;
        this.resource_name          = resource_name;
        this.resource_filter        = resource_filter;
        this.mediator               = mediator;
        this.mediator_id            = mediator_id;
        this.mediator_name          = mediator_name;
        this.indication             = indication;
    }

    /**
     * Returns a new map on each call with all thirteen keys present; HashMap keeps null values, so
     * a missing field appears as a key with a null value.
     */
    public HashMap<String, String> getAllMap() {
        HashMap<String, String> allmap = new HashMap<String, String>();
        allmap.put(EverforthSendLog.UA_TIMESTAMP,      timestamp);
        allmap.put(EverforthSendLog.UA_KIND,           kind);
        allmap.put(EverforthSendLog.UA_MEDIA_CONTEXT,  media_context);
        allmap.put(EverforthSendLog.UA_MEDIA_CONTEXT_QUALIFIR, media_context_qualifier);
        allmap.put(EverforthSendLog.UA_TRIGGER_OPERATION, trigger_operation);
        allmap.put(EverforthSendLog.UA_RESOURCE,       resource);
        allmap.put(EverforthSendLog.UA_RESOURCE_ID,    resource_id);
        allmap.put(EverforthSendLog.UA_RESOURCE_NAME,  resource_name);
        allmap.put(EverforthSendLog.UA_RESOURCE_FILTER, resource_filter);
        allmap.put(EverforthSendLog.UA_MEDIATOR,       mediator);
        allmap.put(EverforthSendLog.UA_MEDIATOR_ID,    mediator_id);
        allmap.put(EverforthSendLog.UA_MEDIATOR_NAME,  mediator_name);
        allmap.put(EverforthSendLog.UA_INDICATION,     indication);
        return allmap;
    }

    public String getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getKind() {
        return kind;
    }
    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getMediaContext() {
        return media_context;
    }
    public void setMediaContext(String media_context) {
        this.media_context = media_context;
    }

    public String getMediaContextQualifier() {
        return media_context_qualifier;
    }
    public void setMediaContextQualifier(String media_context_qualifier) {
        this.media_context_qualifier = media_context_qualifier;
    }

    public String getResource() {
        return resource;
    }
    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getResourceId() {
        return resource_id;
    }
    public void setResourceId(String resource_id) {
        this.resource_id = resource_id;
    }

    public String getResourceFilter() {
        return resource_filter;
    }
    public void setResourceFilter(String resource_filter) {
        this.resource_filter = resource_filter;
    }

    public String getMediator() {
        return mediator;
    }
    public void setMediator(String mediator) {
        this.mediator = mediator;
    }

    public String getMediatorId() {
        return mediator_id;
    }
    public void setMediatorId(String mediator_id) {
        this.mediator_id = mediator_id;
    }

    public String getMediatorName() {
        return mediator_name;
    }
    public void setMediatorName(String mediator_name) {
        this.mediator_name = mediator_name;
    }

    public String getIndication() {
        return indication;
    }
    public void setIndication(String indication) {
        this.indication = indication;
    }

    /*
     * for Google Analytics
     */
    public String getEventCategory() {
        // Category and screen tag both come from media_context.
        return this.media_context;
    }
    public String getEventAction() {
        // A page view, or any event in the product search list context, reports the VIEW action.
        // Every other kind is passed through as the action, so kind LOGIN in another context
        // returns LOGIN.
        if (SLConst.UAConst.Kind.PAGEVIEW.equals(this.kind) ||
                SLConst.UAConst.MediaContext.PRODUCT_SEARCH_LIST.equals(this.media_context)) {
            return SLConst.GoogleAnalyticsConstMessage.EventAction.VIEW;
        }
        return this.kind;
    }
    public String getEventLinkLabel() {
        // The link label is the resource name, while getEventLabel returns the resource id.
        return this.resource_name;
    }
    public String getEventValueLabel() {
        // URL resources report resource_id, login and logout report an empty string, and all
        // others report the resource type. The URL check runs first, so a login event whose
        // resource is URL still returns resource_id.
        if (SLConst.UAConst.Resouce.URL.equals(this.resource)) {
            return this.resource_id;
        } else if (SLConst.UAConst.Kind.LOGIN.equals(this.kind) ||
                SLConst.UAConst.Kind.LOGOUT.equals(this.kind)) {
            return "";
        }
        return this.resource;
    }
    public String getEventLabel() {
        return this.resource_id;
    }
    public String getScreenValueTag() {
        return this.media_context;
    }

    public String getTriggerOperation() {
        return trigger_operation;
    }

    public String getResourceName() {
        return resource_name;
    }
}
