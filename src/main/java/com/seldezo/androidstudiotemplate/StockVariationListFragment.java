/*
 * Shows a product's name as the title and one text row per variation: the variation id followed by
 * its powertype names. The item detail comes from the activity's stack entry at
 * params_stack_position, or from the static ActivityBridgeData when that argument is absent.
 * Nothing is fetched; with no detail or data, the title stays hidden and the list is empty.
 */
package com.seldezo.androidstudiotemplate;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seldezo.androidstudiotemplate.base.StackEntry;
import com.seldezo.androidstudiotemplate.model.ItemDetailModel;
import com.seldezo.androidstudiotemplate.model.PowertypeData;
import com.seldezo.androidstudiotemplate.model.ProductData;
import com.seldezo.androidstudiotemplate.util.ActivityBridgeData;
import com.apparelweb.libv2.fragment.EFBaseFragment;

import java.util.ArrayList;

/**
 * 商品のバリエーション（品番ごとのパワータイプ）一覧。商品はスタックのエントリか ActivityBridgeData から受け取る。
 */
public class StockVariationListFragment extends EFBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_stock_variation_list, container, false);
        root.findViewById(R.id.header_button_back).setVisibility(View.VISIBLE);
        root.findViewById(R.id.header_button_back).setOnClickListener(new View.OnClickListener() {
            // Back pops through the activity, which is cast to StackEntryHolder here as well as
            // for the stack lookup below.
            @Override
            public void onClick(View v) {
                ((StackEntry.StackEntryHolder) mActivity).popSubFragment();
            }
        });
        // -1 means no stack position was given, which selects ActivityBridgeData.
        int stackPosition = getArguments().getInt("params_stack_position", -1);
        ItemDetailModel detail = stackPosition != -1
                ? ((StackEntry.StackEntryHolder) mActivity).getStackEntry(stackPosition).itemDetail
                : ActivityBridgeData.itemDetail;
        ArrayList<String> rows = new ArrayList<>();
        // A null detail or null data leaves rows empty and the title hidden; a null product list
        // shows the title over an empty list.
        if (detail != null && detail.getData() != null) {
            TextView title = (TextView) root.findViewById(R.id.header_text_title);
            title.setVisibility(View.VISIBLE);
            title.setText(detail.getData().getProduct_name());
            if (detail.getData().getProducts() != null) {
                for (ProductData product : detail.getData().getProducts()) {
                    // The row starts with the product id, and each powertype name is appended
                    // after a space; for example, id "A1" with powertypes "Red" and "M" gives "A1
                    // Red M".
                    StringBuilder row = new StringBuilder(product.getId());
                    for (PowertypeData powertype : product.getPowertypes()) {
                        row.append(" ").append(powertype.getName());
                    }
                    rows.add(row.toString());
                }
            }
        }
        ((ListView) root.findViewById(R.id.fragment_stock_variation_list)).setAdapter(
                new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        return root;
    }

    @Override
    public void initUI() {
    }

    @Override
    public void reloadWithData(Bundle bundle) {
    }

    /**
     * Returns false so key events are not consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
