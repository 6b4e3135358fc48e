/*
 * Second user-guide page, offering register and login buttons that report actions 2 and 3 to the
 * listener. RPCUserGuideActivity turns these into PARAM_BUTTON_REGISTER and PARAM_BUTTON_LOGIN
 * results.
 */
package jp.co.valvilio.pointpartner.partnersdk.userguide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.valvilio.pointpartner.partnersdk.R;

public final class GuidePageTwoFragment extends UserGuideFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.rpcsdk_fragment_user_guide_2, container, false);
        root.findViewById(R.id.rpcsdk_btn_user_guide_register).setOnClickListener(this);
        root.findViewById(R.id.rpcsdk_btn_user_guide_login).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The action numbers are not the result values: 3 means login even though
        // PARAM_BUTTON_LOGIN is 1.
        if (id == R.id.rpcsdk_btn_user_guide_register) {
            listener.onGuideAction(2);
        } else if (id == R.id.rpcsdk_btn_user_guide_login) {
            listener.onGuideAction(3);
        }
    }
}
