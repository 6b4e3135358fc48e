/*
 * Fragment that inflates the barcode fraud layout and shows its point-card view with a fixed
 * barcode number instead of any member's own number.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class BarcodeFraudFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rpcsdk_fragment_barcode_fraud, container, false);
        RPCPointCardLayout layout = view.findViewById(R.id.barcode_card);
        layout.setBarcodeNumber("0000000000000000");
        // Forces the card visible in code, whatever visibility the layout file gives it.
        layout.setVisibility(View.VISIBLE);
        return view;
    }
}
