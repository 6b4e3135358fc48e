/*
 * First user-guide page: it inflates its layout and reports a press of its next button to the
 * hosting listener as action 1, which RPCUserGuideActivity uses to move the pager to the second
 * page.
 */
package jp.co.valvilio.pointpartner.partnersdk.userguide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.valvilio.pointpartner.partnersdk.R;

public final class GuidePageOneFragment extends UserGuideFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.rpcsdk_fragment_user_guide_1, container, false);
        root.findViewById(R.id.rpcsdk_btn_user_guide_next).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rpcsdk_btn_user_guide_next) {
            listener.onGuideAction(1);
        }
    }
}
