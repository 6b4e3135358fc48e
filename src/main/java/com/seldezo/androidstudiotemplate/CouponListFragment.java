/*
 * Loads the coupon list from a GET URL built once in onCreate and shows it in a pull-to-refresh
 * list. The first request starts from onCreateView with the loading group visible, and pulling
 * down clears the client's entry for the URL and requests again. Each successful load replaces the
 * adapter contents, registers the coupons with mNewMan and updates the coupon tab's NEW mark on
 * the host activity. Tapping a coupon consumes its id and updates the mark the same way.
 */
package com.seldezo.androidstudiotemplate;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.seldezo.androidstudiotemplate.custom.AppCustomizedTemplateBaseConfig;
import com.seldezo.androidstudiotemplate.model.CouponAdapter;
import com.seldezo.androidstudiotemplate.model.CouponModel;
import com.seldezo.androidstudiotemplate.util.RequestUrlUtil;
import com.apparelweb.libv2.activity.EFBaseActivity;
import com.apparelweb.libv2.fragment.EFBaseFragment;
import com.apparelweb.libv2.net.FailOverOnLoadListener;
import com.apparelweb.libv2.util.NewStatusManager;
import com.apparelweb.libv2.model.NewIconShowable;

import java.util.ArrayList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * クーポン一覧, one tab of CouponTabFragment: all coupons ("extra_mode" mode_all) or those of the
 * followed shops (mode_followshop), with NEW marks; pull to refresh reloads.
 */
public class CouponListFragment extends EFBaseFragment {

    private CouponAdapter mAdapter;
    private NewStatusManager mNewMan;
    private PullToRefreshListView mList;
    private View mGroupLoading;
    private View mBodyEmpty;
    private String mUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNewMan = new NewStatusManager(getActivity(), AppConfig.PREF_NEW_FOR_COUPON_NAME,
                AppConfig.NEW_ICON_LIFE_LIMIT_FOR_COUPON_IN_MSEC);
        // The adapter asks mNewMan for each row, so mNewMan must be created first; both exist
        // before onCreateView attaches the adapter to the list.
        mAdapter = new CouponAdapter(getActivity(), R.layout.list_row_coupon1, mHICM, new CouponAdapter.NewStatusHandler() {
            @Override
            public boolean isNew(String id) {
                return mNewMan.isNew(id);
            }
        });
        RequestUrlUtil util = new RequestUrlUtil();
        util.setUrl(AppConfig.getURLCouponsForGET());
        util.putParam("_execution_mode", "production");
        // Only the followshop mode adds followshop=true; no arguments, or any other extra_mode,
        // gives the list of all coupons.
        if (getArguments() != null && AppCustomizedTemplateBaseConfig.MODE_FOLLOWSHOP.equals(getArguments().getString("extra_mode"))) {
            util.putParam("followshop", "true");
        }
        util.putParam("with", "content");
        mUrl = util.getGetUrl();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_coupon_list, container, false);
        mGroupLoading = v.findViewById(R.id.group_loading);
        mBodyEmpty = v.findViewById(R.id.body_empty);
        ((TextView) v.findViewById(R.id.body_empty_text)).setText(R.string.warning_empty);
        mList = (PullToRefreshListView) v.findViewById(R.id.fragment_coupon_list_list);
        mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mList.setAdapter(mAdapter);
        mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<android.widget.ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<android.widget.ListView> view) {
                // The client's entry for mUrl is cleared before the same URL is requested again.
                mClient.clearEndpoint(mUrl);
                request();
            }

            // With the mode set to PULL_FROM_START, only the pull-down callback is used.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<android.widget.ListView> view) {
            }
        });
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent rather than mAdapter, since position counts
                // the pull-to-refresh list's header row; a null item is ignored.
                CouponModel.CouponData coupon = (CouponModel.CouponData) parent.getItemAtPosition(position);
                if (coupon == null) return;
                // 既読
                mNewMan.consume(coupon.getId());
                mAdapter.notifyDataSetChanged();
                ((EFBaseActivity) getActivity()).setTabMenuNew(AppConfig.PREF_NEW_FOR_COUPON_NAME, mNewMan.count() > 0);
            }
        });
        mGroupLoading.setVisibility(View.VISIBLE);
        request();
        return v;
    }

    private void request() {
        mClient.requestGet(mUrl, CouponModel.class, new FailOverOnLoadListener<CouponModel>(getActivity(), mClient) {
            @Override
            public void onLoad(String url, CouponModel model) {
                // When isActive() is false the response is ignored and no view is touched.
                if (!isActive()) return;
                mGroupLoading.setVisibility(View.GONE);
                mList.onRefreshComplete();
                // Clearing before addAll replaces the rows rather than appending, so a refresh
                // never duplicates them.
                mAdapter.clear();
                mAdapter.addAll(model.getData());
                // pref-new
                mNewMan.registAll(new ArrayList<NewIconShowable>(model.getData()));
                ((EFBaseActivity) getActivity()).setTabMenuNew(AppConfig.PREF_NEW_FOR_COUPON_NAME, mNewMan.count() > 0);
                mAdapter.notifyDataSetChanged();
                // The empty message follows the final adapter count; for example, zero coupons
                // shows it.
                mBodyEmpty.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailAccess(String url, String body, int status, boolean isMajor) {
                // The base listener handles the failure first, and the views are updated only
                // afterwards and only while still active.
                super.onFailAccess(url, body, status, isMajor);
                if (!isActive()) return;
                mGroupLoading.setVisibility(View.GONE);
                mList.onRefreshComplete();
                // A failed load ends the pull-to-refresh spinner and shows the empty message.
                mBodyEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void initUI() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key, including back, to the host activity.
        return false;
    }

    @Override
    public void reloadWithData(Bundle bundle) {
    }
}
