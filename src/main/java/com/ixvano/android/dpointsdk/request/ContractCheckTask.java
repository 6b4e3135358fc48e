/*
 * Asks for the service order contract info and checks whether the given service codes are
 * contracted. The answer is kept in contracted, which stays false unless onContractInfo is
 * reached.
 */
package com.ixvano.android.dpointsdk.request;

import android.content.Context;

import com.ixvano.android.dpointsdk.datamodel.jsonmodel.ServiceOrderContractInfoJsonWrapper;
import com.ixvano.android.dpointsdk.log.DpointLog;

import java.util.List;

/** サービス情報取得サービス
* コンテンツサービス契約情報を取得し、契約状態を判定する.
*/
public class ContractCheckTask extends ServiceOrderTask {

    /** クラスID. */
    private static final String TAG = "d";
    
    /** サービス契約状態　true:契約済 false:未契約 </br>
     * API実行失敗時はfalseにしておく */
    protected boolean contracted = false;
    private final List<String> serviceCodes;

    /**
     * コンストラクタ.
     * @param context Context保持
     */
    protected ContractCheckTask(Context context, final List<String> codes) {
        super(context);
        this.serviceCodes = codes;
    }

    @Override
    void onContractInfo(final ServiceOrderContractInfoJsonWrapper wrapper) {
        // The code list is used exactly as passed to the constructor, so a null or empty list goes
        // straight to checkContractStatus.
        this.contracted = wrapper.checkContractStatus(this.serviceCodes);
        DpointLog.logDebug(TAG,"mContractResult : " + this.contracted);
    }
}
