/*
 * Turns a base message resource and a base error id resource into the variant to show for an
 * ErrorMessageType. resolveResource first rewrites the base resource's entry name by inserting
 * "registered_" or "club_" after the "error_id_" or "error_message_" prefix and asks Resources for
 * that string. When the rewrite fails, it looks the base id up in the static table chosen by the
 * type, and it keeps the base id if that table has no entry. RELEASE_LIMIT_POINT results pass
 * through the limit table even after a successful rewrite. The toast lookup chains the club id
 * resolution into a fourth table.
 */
package com.ixvano.android.dpointsdk.errors;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.constants.ErrorMessageType;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

public class ErrorCodeMapper
{
    /**
     * Table for AFTER_CARD_REGISTER_ERROR_MESSAGE_TYPE, reached only when the "registered_"
     * rewrite fails. It uses double-brace initialisation: an anonymous HashMap subclass filled
     * once when the class loads.
     */
    private static final Map<Integer, Integer> pointInfoErrorMap = new HashMap<Integer, Integer>()
    {
        {
            put(R.string.error_message_point_info_api, R.string.error_message_registered_point_info_api);
            put(R.string.error_id_point_info_api_1005, R.string.error_id_registered_point_info_api_1005);
            put(R.string.error_id_point_info_api_8013, R.string.error_id_registered_point_info_api_8013);
            put(R.string.error_id_point_info_api_10EN, R.string.error_id_registered_point_info_api_10EN);
            put(R.string.error_id_point_info_api_10EO, R.string.error_id_registered_point_info_api_10EO);
            put(R.string.error_id_point_info_api_10EQ, R.string.error_id_registered_point_info_api_10EQ);
            put(R.string.error_id_point_info_api_10ES, R.string.error_id_registered_point_info_api_10ES);
            put(R.string.error_id_point_info_api_400, R.string.error_id_registered_point_info_api_400);
            put(R.string.error_id_point_info_api_404, R.string.error_id_registered_point_info_api_404);
            put(R.string.error_id_point_info_api_408, R.string.error_id_registered_point_info_api_408);
            put(R.string.error_id_point_info_api_413, R.string.error_id_registered_point_info_api_413);
            put(R.string.error_id_point_info_api_500, R.string.error_id_registered_point_info_api_500);
            put(R.string.error_id_point_info_api_501, R.string.error_id_registered_point_info_api_501);
            put(R.string.error_id_point_info_api_503, R.string.error_id_registered_point_info_api_503);
            put(R.string.error_id_point_info_api_other, R.string.error_id_registered_point_info_api_other);
            put(R.string.error_id_point_info_api_server_certificate_revocation, R.string.error_id_registered_point_info_api_server_certificate_revocation);
            put(R.string.error_message_point_info_api_timeout, R.string.error_message_registered_point_info_api_timeout);
            put(R.string.error_id_point_info_api_timeout, R.string.error_id_registered_point_info_api_timeout);
            put(R.string.error_message_d_point_online_card_api, R.string.error_message_registered_d_point_online_card_api);
            put(R.string.error_id_d_point_online_card_api_1005, R.string.error_id_registered_d_point_online_card_api_1005);
            put(R.string.error_id_d_point_online_card_api_10A1, R.string.error_id_registered_d_point_online_card_api_10A1);
            put(R.string.error_id_d_point_online_card_api_10A3, R.string.error_id_registered_d_point_online_card_api_10A3);
            put(R.string.error_id_d_point_online_card_api_10EN, R.string.error_id_registered_d_point_online_card_api_10EN);
            put(R.string.error_id_d_point_online_card_api_10EO, R.string.error_id_registered_d_point_online_card_api_10EO);
            put(R.string.error_id_d_point_online_card_api_10EQ, R.string.error_id_registered_d_point_online_card_api_10EQ);
            put(R.string.error_id_d_point_online_card_api_10ES, R.string.error_id_registered_d_point_online_card_api_10ES);
            put(R.string.error_id_d_point_online_card_api_400, R.string.error_id_registered_d_point_online_card_api_400);
            put(R.string.error_id_d_point_online_card_api_404, R.string.error_id_registered_d_point_online_card_api_404);
            put(R.string.error_id_d_point_online_card_api_408, R.string.error_id_registered_d_point_online_card_api_408);
            put(R.string.error_id_d_point_online_card_api_413, R.string.error_id_registered_d_point_online_card_api_413);
            put(R.string.error_id_d_point_online_card_api_500, R.string.error_id_registered_d_point_online_card_api_500);
            put(R.string.error_id_d_point_online_card_api_501, R.string.error_id_registered_d_point_online_card_api_501);
            put(R.string.error_id_d_point_online_card_api_503, R.string.error_id_registered_d_point_online_card_api_503);
            put(R.string.error_id_d_point_online_card_api_other, R.string.error_id_registered_d_point_online_card_api_other);
            put(R.string.error_id_d_point_online_card_api_server_certificate_revocation, R.string.error_id_registered_d_point_online_card_api_server_certificate_revocation);
            put(R.string.error_message_d_point_online_card_api_timeout, R.string.error_message_registered_d_point_online_card_api_timeout);
            put(R.string.error_id_d_point_online_card_api_timeout, R.string.error_id_registered_d_point_online_card_api_timeout);
            put(R.string.error_message_d_point_card_api, R.string.error_message_registered_d_point_card_api);
            put(R.string.error_id_d_point_card_api_1005, R.string.error_id_registered_d_point_card_api_1005);
            put(R.string.error_id_d_point_card_api_10A1, R.string.error_id_registered_d_point_card_api_10A1);
            put(R.string.error_id_d_point_card_api_10A3, R.string.error_id_registered_d_point_card_api_10A3);
            put(R.string.error_id_d_point_card_api_10EN, R.string.error_id_registered_d_point_card_api_10EN);
            put(R.string.error_id_d_point_card_api_10EO, R.string.error_id_registered_d_point_card_api_10EO);
            put(R.string.error_id_d_point_card_api_10EQ, R.string.error_id_registered_d_point_card_api_10EQ);
            put(R.string.error_id_d_point_card_api_10ES, R.string.error_id_registered_d_point_card_api_10ES);
            put(R.string.error_id_d_point_card_api_400, R.string.error_id_registered_d_point_card_api_400);
            put(R.string.error_id_d_point_card_api_404, R.string.error_id_registered_d_point_card_api_404);
            put(R.string.error_id_d_point_card_api_408, R.string.error_id_registered_d_point_card_api_408);
            put(R.string.error_id_d_point_card_api_413, R.string.error_id_registered_d_point_card_api_413);
            put(R.string.error_id_d_point_card_api_500, R.string.error_id_registered_d_point_card_api_500);
            put(R.string.error_id_d_point_card_api_501, R.string.error_id_registered_d_point_card_api_501);
            put(R.string.error_id_d_point_card_api_503, R.string.error_id_registered_d_point_card_api_503);
            put(R.string.error_id_d_point_card_api_other, R.string.error_id_registered_d_point_card_api_other);
            put(R.string.error_id_d_point_card_api_server_certificate_revocation, R.string.error_id_registered_d_point_card_api_server_certificate_revocation);
            put(R.string.error_message_d_point_card_api_timeout, R.string.error_message_registered_d_point_card_api_timeout);
            put(R.string.error_id_d_point_card_api_timeout, R.string.error_id_registered_d_point_card_api_timeout);
            // The check_user_country entries map each resource to itself, so for them a lookup
            // gives the same id as having no entry.
            put(R.string.error_message_check_user_country, R.string.error_message_check_user_country);
            put(R.string.error_id_check_user_country_1005, R.string.error_id_check_user_country_1005);
            put(R.string.error_id_check_user_country_10A1, R.string.error_id_check_user_country_10A1);
            put(R.string.error_id_check_user_country_10A3, R.string.error_id_check_user_country_10A3);
            put(R.string.error_id_check_user_country_10EI, R.string.error_id_check_user_country_10EI);
            put(R.string.error_id_check_user_country_10ES, R.string.error_id_check_user_country_10ES);
            put(R.string.error_id_check_user_country_10GK, R.string.error_id_check_user_country_10GK);
            put(R.string.error_id_check_user_country_10FV, R.string.error_id_check_user_country_10FV);
            put(R.string.error_id_check_user_country_8013, R.string.error_id_check_user_country_8013);
            put(R.string.error_id_check_user_country_400, R.string.error_id_check_user_country_400);
            put(R.string.error_id_check_user_country_404, R.string.error_id_check_user_country_404);
            put(R.string.error_id_check_user_country_408, R.string.error_id_check_user_country_408);
            put(R.string.error_id_check_user_country_413, R.string.error_id_check_user_country_413);
            put(R.string.error_id_check_user_country_500, R.string.error_id_check_user_country_500);
            put(R.string.error_id_check_user_country_501, R.string.error_id_check_user_country_501);
            put(R.string.error_id_check_user_country_503, R.string.error_id_check_user_country_503);
            put(R.string.error_id_check_user_country_other, R.string.error_id_check_user_country_other);
            put(R.string.error_id_check_user_country_ERR_OTHER, R.string.error_id_check_user_country_ERR_OTHER);
            put(R.string.error_id_check_user_country_server_certificate_revocation, R.string.error_id_check_user_country_server_certificate_revocation);
            put(R.string.error_message_check_user_country_timeout, R.string.error_message_check_user_country_timeout);
            put(R.string.error_id_check_user_country_timeout, R.string.error_id_check_user_country_timeout);
        }
    };
    /**
     * Table for CLUB_LOGIN_ERROR_TYPE, used when the "club_" rewrite finds nothing. The club_auth
     * keys map to themselves, while the network and point_info keys map to their club variants.
     */
    private static final Map<Integer, Integer> clubErrorMap = new HashMap<Integer, Integer>()
    {
        {
            put(R.string.error_message_club_auth, R.string.error_message_club_auth);
            put(R.string.error_id_club_auth_400, R.string.error_id_club_auth_400);
            put(R.string.error_id_club_auth_404, R.string.error_id_club_auth_404);
            put(R.string.error_id_club_auth_408, R.string.error_id_club_auth_408);
            put(R.string.error_id_club_auth_500, R.string.error_id_club_auth_500);
            put(R.string.error_id_club_auth_503, R.string.error_id_club_auth_503);
            put(R.string.error_id_club_auth_504, R.string.error_id_club_auth_504);
            put(R.string.error_id_club_auth_505, R.string.error_id_club_auth_505);
            put(R.string.error_id_club_auth_timeout, R.string.error_id_club_auth_timeout);
            put(R.string.error_id_club_auth_other, R.string.error_id_club_auth_other);
            put(R.string.error_message_network_connect, R.string.error_message_club_network_connect);
            put(R.string.error_id_network_connect, R.string.error_id_club_network_connect);
            put(R.string.error_message_point_info_api, R.string.error_message_club_point_info_api);
            put(R.string.error_id_point_info_api_1005, R.string.error_id_club_point_info_api_1005);
            put(R.string.error_id_point_info_api_8013, R.string.error_id_club_point_info_api_8013);
            put(R.string.error_id_point_info_api_10EN, R.string.error_id_club_point_info_api_10EN);
            put(R.string.error_id_point_info_api_10EO, R.string.error_id_club_point_info_api_10EO);
            put(R.string.error_id_point_info_api_10EQ, R.string.error_id_club_point_info_api_10EQ);
            put(R.string.error_id_point_info_api_10ES, R.string.error_id_club_point_info_api_10ES);
            put(R.string.error_id_point_info_api_400, R.string.error_id_club_point_info_api_400);
            put(R.string.error_id_point_info_api_404, R.string.error_id_club_point_info_api_404);
            put(R.string.error_id_point_info_api_408, R.string.error_id_club_point_info_api_408);
            put(R.string.error_id_point_info_api_413, R.string.error_id_club_point_info_api_413);
            put(R.string.error_id_point_info_api_500, R.string.error_id_club_point_info_api_500);
            put(R.string.error_id_point_info_api_501, R.string.error_id_club_point_info_api_501);
            put(R.string.error_id_point_info_api_503, R.string.error_id_club_point_info_api_503);
            put(R.string.error_id_point_info_api_other, R.string.error_id_club_point_info_api_other);
            // Unlike its neighbours, this entry maps to itself, so the certificate-revocation id
            // keeps its base resource when the rewrite fails.
            put(R.string.error_id_point_info_api_server_certificate_revocation, R.string.error_id_point_info_api_server_certificate_revocation);
            put(R.string.error_message_point_info_api_timeout, R.string.error_message_club_point_info_api_timeout);
            put(R.string.error_id_point_info_api_timeout, R.string.error_id_club_point_info_api_timeout);
        }
    };
    /**
     * Table for RELEASE_LIMIT_POINT. Its keys include club variants because this type is rewritten
     * with "club_" and the found id is then passed through this table. Many club auth codes
     * collapse onto one generic setting-change id.
     */
    private static final Map<Integer, Integer> limitErrorMap = new HashMap<Integer, Integer>()
    {
        {
            put(R.string.error_message_club_auth, R.string.error_message_limit_point_setting_change_api);
            put(R.string.message_error_connect_server, R.string.error_message_limit_point_setting_change_api);
            put(R.string.error_message_club_network_connect, R.string.error_message_network_connect);
            put(R.string.error_message_club_point_info_api_timeout, R.string.error_message_network_connect);
            put(R.string.error_id_club_auth_400, R.string.error_id_limit_point_setting_change_api_other);
            put(R.string.error_id_club_auth_404, R.string.error_id_limit_point_setting_change_api_other);
            put(R.string.error_id_club_auth_408, R.string.error_id_limit_point_setting_change_api_other);
            put(R.string.error_id_club_auth_500, R.string.error_id_limit_point_setting_change_api_other);
            put(R.string.error_id_club_auth_503, R.string.error_id_limit_point_setting_change_api_other);
            put(R.string.error_id_club_auth_504, R.string.error_id_limit_point_setting_change_api_other);
            put(R.string.error_id_club_auth_505, R.string.error_id_limit_point_setting_change_api_other);
            // The club timeout maps to the plain network-connect id rather than the generic id
            // used by the other club auth codes.
            put(R.string.error_id_club_auth_timeout, R.string.error_id_network_connect);
            put(R.string.error_id_club_auth_other, R.string.error_id_limit_point_setting_change_api_other);
            // E.g. base id error_id_network_connect is rewritten to error_id_club_network_connect,
            // found, and then mapped here back to error_id_network_connect.
            put(R.string.error_id_club_network_connect, R.string.error_id_network_connect);
            // The name "default_error_id" does not contain "error_id_" with its trailing
            // underscore, so the split gives one piece and this entry is reached through the table
            // fallback.
            put(R.string.default_error_id, R.string.error_id_limit_point_setting_change_api_10A3);
            // The password-output and setting-change entries from here on map to themselves,
            // leaving those ids unchanged.
            put(R.string.error_id_limit_point_password_output_api_1005, R.string.error_id_limit_point_password_output_api_1005);
            put(R.string.error_id_limit_point_password_output_api_8013, R.string.error_id_limit_point_password_output_api_8013);
            put(R.string.error_id_limit_point_password_output_api_ERR_OTHER, R.string.error_id_limit_point_password_output_api_ERR_OTHER);
            put(R.string.error_id_limit_point_password_output_api_400, R.string.error_id_limit_point_password_output_api_400);
            put(R.string.error_id_limit_point_password_output_api_404, R.string.error_id_limit_point_password_output_api_404);
            put(R.string.error_id_limit_point_password_output_api_408, R.string.error_id_limit_point_password_output_api_408);
            put(R.string.error_id_limit_point_password_output_api_413, R.string.error_id_limit_point_password_output_api_413);
            put(R.string.error_id_limit_point_password_output_api_500, R.string.error_id_limit_point_password_output_api_500);
            put(R.string.error_id_limit_point_password_output_api_501, R.string.error_id_limit_point_password_output_api_501);
            put(R.string.error_id_limit_point_password_output_api_503, R.string.error_id_limit_point_password_output_api_503);
            put(R.string.error_id_limit_point_password_output_api_other, R.string.error_id_limit_point_password_output_api_other);
            put(R.string.error_id_limit_point_password_output_api_server_certificate_revocation, R.string.error_id_limit_point_password_output_api_server_certificate_revocation);
            put(R.string.error_id_limit_point_password_output_api_timeout, R.string.error_id_limit_point_password_output_api_timeout);
            put(R.string.error_id_limit_point_setting_change_api_1005, R.string.error_id_limit_point_setting_change_api_1005);
            put(R.string.error_id_limit_point_setting_change_api_10A0, R.string.error_id_limit_point_setting_change_api_10A0);
            put(R.string.error_id_limit_point_setting_change_api_10A1, R.string.error_id_limit_point_setting_change_api_10A1);
            put(R.string.error_id_limit_point_setting_change_api_10EN, R.string.error_id_limit_point_setting_change_api_10EN);
            put(R.string.error_id_limit_point_setting_change_api_10EO, R.string.error_id_limit_point_setting_change_api_10EO);
            put(R.string.error_id_limit_point_setting_change_api_10EQ, R.string.error_id_limit_point_setting_change_api_10EQ);
            put(R.string.error_id_limit_point_setting_change_api_10ES, R.string.error_id_limit_point_setting_change_api_10ES);
            put(R.string.error_id_limit_point_setting_change_api_8013, R.string.error_id_limit_point_setting_change_api_8013);
            put(R.string.error_id_limit_point_setting_change_api_ERR_OTHER, R.string.error_id_limit_point_setting_change_api_ERR_OTHER);
            put(R.string.error_id_limit_point_setting_change_api_400, R.string.error_id_limit_point_setting_change_api_400);
            put(R.string.error_id_limit_point_setting_change_api_404, R.string.error_id_limit_point_setting_change_api_404);
            put(R.string.error_id_limit_point_setting_change_api_408, R.string.error_id_limit_point_setting_change_api_408);
            put(R.string.error_id_limit_point_setting_change_api_413, R.string.error_id_limit_point_setting_change_api_413);
            put(R.string.error_id_limit_point_setting_change_api_500, R.string.error_id_limit_point_setting_change_api_500);
            put(R.string.error_id_limit_point_setting_change_api_501, R.string.error_id_limit_point_setting_change_api_501);
            put(R.string.error_id_limit_point_setting_change_api_503, R.string.error_id_limit_point_setting_change_api_503);
            put(R.string.error_id_limit_point_setting_change_api_10A3, R.string.error_id_limit_point_setting_change_api_10A3);
            put(R.string.error_id_limit_point_setting_change_api_server_certificate_revocation, R.string.error_id_limit_point_setting_change_api_server_certificate_revocation);
            put(R.string.error_id_limit_point_setting_change_api_10EP, R.string.error_id_limit_point_setting_change_api_10EP);
            put(R.string.error_id_limit_point_setting_change_api_10EZ, R.string.error_id_limit_point_setting_change_api_10EZ);
        }
    };
    /**
     * Maps an id already resolved for club login to the text resource for a toast; ids absent here
     * produce no toast.
     */
    private static final Map<Integer, Integer> toastErrorMap = new HashMap<Integer, Integer>()
    {
        {
            // Network failures reuse the club network-connect message as toast text, while the
            // four point-info codes below share one toast message.
            put(R.string.error_id_club_network_connect, R.string.error_message_club_network_connect);
            put(R.string.error_id_club_point_info_api_1005, R.string.error_toast_message_club_point_info_api);
            put(R.string.error_id_club_point_info_api_8013, R.string.error_toast_message_club_point_info_api);
            put(R.string.error_id_club_point_info_api_10EN, R.string.error_toast_message_club_point_info_api);
            put(R.string.error_id_club_point_info_api_10EO, R.string.error_toast_message_club_point_info_api);
        }
    };
    /**
     * Returned unchanged for NORMAL_ERROR_MESSAGE_TYPE, and the starting point of resolution for
     * every other type.
     */
    private final int messageResource;
    /**
     * Resolved the same way by resolveIdResource, and also the input of the toast lookup.
     */
    private final int idResource;

    public ErrorCodeMapper(final int messageResource, final int idResource)
    {
        this.messageResource = messageResource;
        this.idResource = idResource;
    }

    /**
     * Table fallback: picks the table for the type and returns the mapped id. When the key is
     * missing, or the type has no table, it returns the input id unchanged.
     */
    private int lookupMapped(final int inputResource, final ErrorMessageType type)
    {
        Integer mapped;
        switch (type)
        {
            case CLUB_LOGIN_ERROR_TYPE:
                mapped = clubErrorMap.get(inputResource);
                break;
            case RELEASE_LIMIT_POINT:
                mapped = limitErrorMap.get(inputResource);
                break;
            case AFTER_CARD_REGISTER_ERROR_MESSAGE_TYPE:
                mapped = pointInfoErrorMap.get(inputResource);
                break;
            default:
                return inputResource;
        }
        // A null from get means the key is missing, which keeps the input id.
        return (mapped != null) ? mapped.intValue() : inputResource;
    }

    /**
     * isId selects both the base resource and the prefix that goes with it. A missing name, an
     * unmatched prefix, a missing variant and both caught exceptions each end in lookupMapped on
     * the base resource.
     */
    private int resolveResource(final Context context, final ErrorMessageType type, final boolean isId)
    {
        final int defaultResource = isId ? idResource : messageResource;
        // Normal messages skip the rewrite and the tables, so context is not used for them.
        if (type == ErrorMessageType.NORMAL_ERROR_MESSAGE_TYPE)
        {
            return defaultResource;
        }
        try
        {
            // Look for a variant resource whose name carries a "registered_" or "club_" infix;
            // fall back to the static maps when it does not exist
            final String name = context.getResources().getResourceEntryName(defaultResource);
            // An empty entry name leaves nothing to rewrite, so the base id goes straight to the
            // table.
            if (TextUtils.isEmpty(name))
            {
                return lookupMapped(defaultResource, type);
            }
            final String prefix = isId ? "error_id_" : "error_message_";
            // split takes a regex, but both prefixes are plain text. A name starting with the
            // prefix yields an empty first piece and the remainder; e.g.
            // "error_id_network_connect" gives ["", "network_connect"]. Any text before the prefix
            // is dropped.
            final String[] pieces = name.split(prefix);
            // Fewer pieces means the prefix is absent or nothing follows it. More means the prefix
            // occurs again later in the name; e.g. "error_id_a_error_id_b" splits into three.
            // Neither case can be rewritten.
            if (pieces.length != 2)
            {
                return lookupMapped(defaultResource, type);
            }
            // Only the after-card type uses "registered_"; CLUB_LOGIN_ERROR_TYPE,
            // RELEASE_LIMIT_POINT and any other non-normal type use "club_".
            final String suffix = (type == ErrorMessageType.AFTER_CARD_REGISTER_ERROR_MESSAGE_TYPE) ? "registered_" : "club_";
            // E.g. "error_message_point_info_api" with the after-card type becomes
            // "error_message_registered_point_info_api".
            final String replacement = prefix + suffix + pieces[1];
            // Looks the name up as a string in the app's own package; getIdentifier returns 0 when
            // no such resource exists.
            final int id = context.getResources().getIdentifier(replacement, "string", context.getPackageName());
            if (id == 0)
            {
                return lookupMapped(defaultResource, type);
            }
            // For the limit type, the club variant found is translated once more through
            // limitErrorMap. For other types the variant is returned as found, without consulting
            // a table.
            return (type == ErrorMessageType.RELEASE_LIMIT_POINT) ? lookupMapped(id, type) : id;
        }
        catch (final Resources.NotFoundException e)
        {
            // getResourceEntryName throws this when the base id names no resource, such as 0; the
            // id is then left to the table.
            return lookupMapped(defaultResource, type);
        }
        catch (final PatternSyntaxException e)
        {
            // Falls back the same way if the split pattern cannot be compiled.
            return lookupMapped(defaultResource, type);
        }
    }

    /**
     * The id exactly as passed to the constructor, with no type applied.
     */
    public int getIdResource()
    {
        return idResource;
    }

    /**
     * NORMAL_ERROR_MESSAGE_TYPE gives idResource back unchanged; other types go through the
     * rewrite and tables.
     */
    public int resolveIdResource(final Context context, final ErrorMessageType type)
    {
        return resolveResource(context, type, true);
    }

    /**
     * Resolves the id as a club login error, then returns its toast text resource, or null when
     * there is no toast entry. E.g. base error_id_point_info_api_1005 is rewritten to
     * error_id_club_point_info_api_1005, which maps to error_toast_message_club_point_info_api.
     */
    public Integer resolveToastMessage(final Context context)
    {
        return toastErrorMap.get(resolveIdResource(context, ErrorMessageType.CLUB_LOGIN_ERROR_TYPE));
    }

    /**
     * The message resource exactly as passed to the constructor, with no type applied.
     */
    public int getMessageResource()
    {
        return messageResource;
    }

    /**
     * Message counterpart of resolveIdResource; it rewrites using the "error_message_" prefix.
     */
    public int resolveMessageResource(final Context context, final ErrorMessageType type)
    {
        return resolveResource(context, type, false);
    }

}
