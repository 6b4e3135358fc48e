/*
 * Shows one shop loaded by the id in its arguments and, when opened with a list mode, a follow
 * toggle. onCreateView builds the URL from the detail base path plus extras_shop_id, asks for
 * follow data, and requests without the cache; the response reaches showDetail, which fills the
 * views. The toggle's starting state comes from mRPM for this shop id, and each change sends an
 * action log and queues a follow request in mRPM, not a direct call.
 */
package com.seldezo.androidstudiotemplate;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.seldezo.androidstudiotemplate.model.ShopDetailModel;
import com.seldezo.androidstudiotemplate.model.ShopListModel;
import com.seldezo.androidstudiotemplate.util.EverforthSendLog;
import com.seldezo.androidstudiotemplate.util.RequestUrlUtil;
import com.seldezo.androidstudiotemplate.util.SLConst;
import com.seldezo.androidstudiotemplate.util.SendLogModelBuilder;
import com.apparelweb.libv2.fragment.EFBaseFragment;
import com.apparelweb.libv2.net.FailOverOnLoadListener;

/**
 * 店舗詳細 (argument "extras_shop_id"). Opened from a follow mode ("extras_mode"), it shows the
 * follow toggle, which queues the change in RequestPoolManager as the shop list's rows do.
 */
public class ShopDetailFragment extends EFBaseFragment {

    private View mRoot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_shop_detail, container, false);
        mRoot.findViewById(R.id.header_button_back).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.header_button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        RequestUrlUtil util = new RequestUrlUtil();
        // The id is appended to the base path; the arguments must be present, because there is no
        // null check here.
        util.setUrl(AppConfig.getURLShopDetailBaseForGET() + getArguments().getString("extras_shop_id"));
        util.putParam("_execution_mode", "production");
        util.putParam("with", "follow");
        // The cacheless request keeps an earlier cached response from showing an outdated follow
        // state.
        mClient.requestCachelessGet(util.getGetUrl(), ShopDetailModel.class, new FailOverOnLoadListener<ShopDetailModel>(getActivity(), mClient) {
            @Override
            public void onLoad(String url, ShopDetailModel model) {
                // Skips drawing when isActive is false, since the views may already be gone.
                if (isActive()) showDetail(model.getData());
            }
        });
        return mRoot;
    }

    private void showDetail(final ShopListModel.ShopData shop) {
        // The loading group is swapped for the body only once data is there.
        mRoot.findViewById(R.id.group_loading).setVisibility(View.GONE);
        mRoot.findViewById(R.id.group_body).setVisibility(View.VISIBLE);
        ((TextView) mRoot.findViewById(R.id.fragment_shop_detail_text_name)).setText(shop.getName());
        ((TextView) mRoot.findViewById(R.id.fragment_shop_detail_text_english_name)).setText(shop.getEnglish_name());
        ((TextView) mRoot.findViewById(R.id.fragment_shop_detail_text_content)).setText(shop.getContent());
        // Only the first image is loaded, with the fade-in animation; a null or empty image list
        // leaves the view as laid out.
        if (shop.getImages() != null && !shop.getImages().isEmpty()) {
            mHICM.request(shop.getImages().get(0).getUrl(), (ImageView) mRoot.findViewById(R.id.fragment_shop_detail_image), R.anim.image_faidin);
        }
        // Without EXTRAS_MODE, the toggle stays as laid out and has no listener.
        if (getArguments().getString(ShopListFragment.EXTRAS_MODE) == null) return;
        ToggleButton follow = (ToggleButton) mRoot.findViewById(R.id.fragment_shop_detail_button_follow);
        follow.setVisibility(View.VISIBLE);
        // isFollow returns a Boolean that may be null; null counts as not followed before it goes
        // to mRPM with the shop id.
        follow.setChecked(mRPM.isFollow(shop.getId(), shop.isFollow() != null && shop.isFollow()));
        // The listener is attached after setChecked, so setting the starting state neither logs
        // nor queues a request.
        follow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean followFlg) {
                // Logs follow or unfollow according to the new state, in the shop-detail context
                // for this shop id.
                EverforthSendLog.getInstance(getActivity()).sendAction(getActivity(), SendLogModelBuilder.getActionLogModel(followFlg ? SLConst.UAConst.Kind.FOLLOW : SLConst.UAConst.Kind.UNFOLLOW,
                        SLConst.UAConst.MediaContext.SHOP_DETAIL, SLConst.UAConst.Resouce.SHOP, shop.getId()));
                // Queues a PUT that sets the follow field to the new state for this shop, under
                // the shop_follow key.
                mRPM.addRquestFollow(AppConfig.getURLShopFollowBaseForPOST(), shop.getId(), "PUT", "follow", followFlg, "shop_follow");
            }
        });
    }

    @Override
    public void initUI() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void reloadWithData(Bundle bundle) {
    }
}
