/*
 * Shows a grid of snaps filtered by the tab's mode. onCreate builds the request URL once from
 * extra_mode, adding a filter parameter for the follow-brand, follow-shop and like modes; a null
 * or other mode requests all snaps. onCreateView sets up the grid over mSnaps, drops cached
 * follow-shop responses when the refresh flag is set, and requests the first 40 snaps. Both a load
 * and a failure end in showList, which hides loading and shows the empty group when nothing was
 * loaded. Tapping a cell pushes a StylingDetailFragment stack entry carrying mSnaps and the
 * request URL.
 */
package com.seldezo.androidstudiotemplate;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.seldezo.androidstudiotemplate.base.StackEntry;
import com.seldezo.androidstudiotemplate.model.SnapListModel;
import com.seldezo.androidstudiotemplate.util.RequestUrlUtil;
import com.apparelweb.libv2.fragment.EFBaseFragment;
import com.apparelweb.libv2.net.FailOverOnLoadListener;

import java.util.ArrayList;

/**
 * スタイリング（スナップ）の一覧。タブのモード（全件、フォローブランド、フォローショップ、いいね）で絞り込む。
 * タップで StylingDetailFragment を開く。
 */
public class StylingGridFragment extends EFBaseFragment {

    /**
     * The mode and URL are fixed in onCreate; the same URL serves this grid's request and the
     * fallback URL passed to the detail screen.
     */
    private String mModeString;
    private RequestUrlUtil mRequestURL;
    private ArrayList<SnapListModel.SnapData> mSnaps = new ArrayList<>();
    private ArrayAdapter<SnapListModel.SnapData> mAdapter;
    private View mGroupLoading, mGroupEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments give a null mode, which adds no filter.
        mModeString = getArguments() == null ? null : getArguments().getString("extra_mode");
        mRequestURL = new RequestUrlUtil();
        mRequestURL.setUrl(AppConfig.getURLSnapsForGET());
        mRequestURL.putParam("_execution_mode", "production");
        if ("mode_followbrand".equals(mModeString)) {
            mRequestURL.putParam("followbrand", "true");
        } else if ("mode_followshop".equals(mModeString)) {
            mRequestURL.putParam("followshop", "true");
        } else if ("mode_like".equals(mModeString)) {
            // Like mode filters to liked snaps and also sets orderby to like.
            mRequestURL.putParam("like", "true");
            mRequestURL.putParam("orderby", "like");
        }
        mRequestURL.putParam("with", "like,content,using_to");
        // Only the first page is requested: start 0, limit 40.
        mRequestURL.putParam("start", 0);
        mRequestURL.putParam("limit", 40);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_styling_grid, container, false);
        mGroupLoading = root.findViewById(R.id.group_loading);
        mGroupEmpty = root.findViewById(R.id.body_empty);
        // The resource id is 0 because getView inflates its own cell layout.
        mAdapter = new ArrayAdapter<SnapListModel.SnapData>(getActivity(), 0, mSnaps) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.grid_cell_styling, parent, false);
                }
                ImageView image = (ImageView) convertView.findViewById(R.id.grid_cell_styling_image);
                // A recycled cell is reset to the placeholder before the new image is requested,
                // so the previous snap's picture does not linger.
                image.setImageResource(R.drawable.nowloading);
                SnapListModel.SnapData snap = getItem(position);
                if (snap.getImages() != null && snap.getImages().size() > 0) {
                    mHICM.request(snap.getImages().get(0).getUrl(), image, R.anim.image_faidin);
                }
                return convertView;
            }
        };
        GridView grid = (GridView) root.findViewById(R.id.fragment_styling_grid);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("extras_id", mSnaps.get(position).getId());
                // The position, together with the list set on the entry, lets the detail screen
                // skip a request; extras_id and the URL are its fallback.
                bundle.putInt("extras_current_position", position);
                bundle.putBoolean("extras_use_bridge_data_for_snap", true);
                bundle.putString("extra_mode", mModeString);
                bundle.putString("extras_get_url", mRequestURL.getGetUrl());
                StackEntry entry = new StackEntry("StylingDetailFragment", bundle);
                // The entry receives a reference to mSnaps itself, so it shares this fragment's
                // list.
                entry.snapList = mSnaps;
                ((StackEntry.StackEntryHolder) mActivity).addSubFragment(entry);
            }
        });
        // フォローが変わったら（ShopListFragment などが立てるフラグ）キャッシュを消して取り直す
        if ("mode_followshop".equals(mModeString) && mSetting.getBoolean("need_to_refresh_styling_follow")) {
            // The flag is reset before the cache is cleared, so one follow change causes only one
            // refresh.
            mSetting.setBoolean("need_to_refresh_styling_follow", false);
            mClient.clearStartWith(mRequestURL.getClearUrl());
        }
        mClient.requestGet(mRequestURL.getGetUrl(), SnapListModel.class, new FailOverOnLoadListener<SnapListModel>(getActivity(), mClient) {
            @Override
            public void onLoad(String url, SnapListModel model) {
                // The response replaces the list and does not append to it; null data leaves the
                // grid empty.
                mSnaps.clear();
                if (model.getData() != null) mSnaps.addAll(model.getData());
                showList();
            }

            @Override
            public void onFailAccess(String url, String message, int status, boolean retry) {
                // After the base handling, showList still runs so that loading is hidden and the
                // empty group appears.
                super.onFailAccess(url, message, status, retry);
                showList();
            }
        });
        return root;
    }

    private void showList() {
        // The response may arrive when no adapter or view exists; then nothing is updated.
        if (mAdapter == null || getView() == null) return;
        mAdapter.notifyDataSetChanged();
        mGroupLoading.setVisibility(View.GONE);
        mGroupEmpty.setVisibility(mSnaps.isEmpty() ? View.VISIBLE : View.GONE);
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
