/*
 * Shows one snap: its first image, its title and its HTML content. When opened with
 * extras_use_bridge_data_for_snap and a stack position, it takes the snap list held by that stack
 * entry and shows the item at extras_current_position without a request. Otherwise it fetches the
 * list at extras_get_url and shows the snap whose id equals extras_id.
 */
package com.seldezo.androidstudiotemplate;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldezo.androidstudiotemplate.base.StackEntry;
import com.seldezo.androidstudiotemplate.model.SnapListModel;
import com.apparelweb.libv2.fragment.EFBaseFragment;
import com.apparelweb.libv2.net.FailOverOnLoadListener;

import java.util.ArrayList;

/**
 * スタイリング（スナップ）1件の表示。一覧はスタックのエントリから受け取り、無ければ extras_get_url の一覧から extras_id を探す。
 */
public class StylingDetailFragment extends EFBaseFragment {

    private View mRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_styling_detail, container, false);
        mRoot.findViewById(R.id.header_button_back).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.header_button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StackEntry.StackEntryHolder) mActivity).popSubFragment();
            }
        });
        final Bundle args = getArguments();
        int stackPosition = args.getInt("params_stack_position", -1);
        ArrayList<SnapListModel.SnapData> snaps = null;
        // Both conditions are needed; the flag without a stack position falls through to the
        // network request.
        if (args.getBoolean("extras_use_bridge_data_for_snap") && stackPosition != -1) {
            snaps = ((StackEntry.StackEntryHolder) mActivity).getStackEntry(stackPosition).snapList;
        }
        if (snaps != null) {
            // The position defaults to 0 when the argument is missing.
            show(snaps.get(args.getInt("extras_current_position", 0)));
        } else {
            mClient.requestGet(args.getString("extras_get_url"), SnapListModel.class, new FailOverOnLoadListener<SnapListModel>(getActivity(), mClient) {
                @Override
                public void onLoad(String url, SnapListModel model) {
                    // Every snap whose id matches is passed to show; if none matches, the views
                    // stay empty.
                    for (SnapListModel.SnapData snap : model.getData()) {
                        if (snap.getId().equals(args.getString("extras_id"))) show(snap);
                    }
                }
            });
        }
        return mRoot;
    }

    private void show(SnapListModel.SnapData snap) {
        ImageView image = (ImageView) mRoot.findViewById(R.id.fragment_styling_detail_image);
        if (snap.getImages() != null && snap.getImages().size() > 0) {
            mHICM.request(snap.getImages().get(0).getUrl(), image, R.anim.image_faidin);
        }
        // Falls back to the name only when the title is null; an empty title is kept.
        String title = snap.getTitle() != null ? snap.getTitle() : snap.getName();
        ((TextView) mRoot.findViewById(R.id.fragment_styling_detail_text_title)).setText(title);
        // The content is parsed as HTML; when it is null, the layout's text is left as is.
        if (snap.getContent() != null) {
            ((TextView) mRoot.findViewById(R.id.fragment_styling_detail_text_content)).setText(Html.fromHtml(snap.getContent()));
        }
    }

    @Override
    public void initUI() {
    }

    @Override
    public void reloadWithData(Bundle bundle) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
