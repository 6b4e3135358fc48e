/*
 * Lists the children of one tag path as text rows and opens a ShopListFragment for the tapped row.
 * onCreateView builds the header and a ListView whose adapter reads mNames directly, and it
 * requests data only while mIds is still empty. requestList fetches the tag tree, addRow appends
 * each child to the two parallel lists, and showList hides the loading group and refreshes the
 * adapter. Subclasses change the title, the path, the request itself, the row toggle and the
 * shop-list arguments through the protected hooks, so the loading and row-opening flow stays here.
 */
package com.seldezo.androidstudiotemplate;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.seldezo.androidstudiotemplate.base.StackEntry;
import com.seldezo.androidstudiotemplate.model.TagsListModel;
import com.seldezo.androidstudiotemplate.model.TagsTreeModel;
import com.seldezo.androidstudiotemplate.util.RequestUrlUtil;
import com.apparelweb.libv2.fragment.EFBaseFragment;
import com.apparelweb.libv2.net.FailOverOnLoadListener;

import java.util.ArrayList;

/**
 * エリア一覧: the shop areas (tags under company.shop.area); a row opens the area's shops
 * (ShopListFragment, region mode, or follow-region mode when opened for following).
 * Its subclasses list other things (shop categories, brands) the same way.
 */
public class ShopAreaListNewFragment extends EFBaseFragment {

    /**
     * mIds and mNames are parallel lists: addRow appends to both, so the id at a position belongs
     * to the name shown at that position. They live on the fragment instance, so they outlast a
     * recreated view.
     */
    private final ArrayList<String> mIds = new ArrayList<>();
    private final ArrayList<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private View mGroupLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_simple_list, container, false);
        v.findViewById(R.id.header_button_back).setVisibility(View.VISIBLE);
        v.findViewById(R.id.header_button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        TextView title = (TextView) v.findViewById(R.id.header_text_title);
        title.setVisibility(View.VISIBLE);
        title.setText(getTitle());
        mGroupLoading = v.findViewById(R.id.group_loading);
        // The adapter is backed by mNames itself, so rows appended by addRow appear after
        // notifyDataSetChanged without any copying.
        mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.list_row_simple, R.id.list_row_simple_text, mNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // The toggle is bound with the id at the same position as the label; this class
                // hides it, and subclasses may show it.
                bindToggle((ToggleButton) row.findViewById(R.id.list_row_simple_toggle), mIds.get(position));
                return row;
            }
        };
        ListView list = (ListView) v.findViewById(R.id.fragment_simple_list_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The subclass decides the mode and ids in args, and the same bundle goes into the
                // stack entry so the shop list can be rebuilt from it.
                Bundle args = shopListArgs(mIds.get(position), mNames.get(position));
                ShopListFragment f = new ShopListFragment();
                f.setArguments(args);
                showSubFragment(f, new StackEntry("ShopListFragment", args));
            }
        });
        // A view recreated after the data arrived reuses the rows and only hides the loading
        // group; just the first view sends a request.
        if (mIds.isEmpty()) {
            requestList();
        } else {
            mGroupLoading.setVisibility(View.GONE);
        }
        return v;
    }

    protected String getTitle() {
        return getString(R.string.shop_menu_region);
    }

    protected String getPathname() {
        return "company.shop.area";
    }

    protected void requestList() {
        RequestUrlUtil util = new RequestUrlUtil();
        util.setUrl(AppConfig.getURLTagsForGET());
        util.putParam("_execution_mode", "production");
        util.putParam("pathname", getPathname());
        util.putParam("scope", "tree");
        // On success each child becomes a row, and showList runs even with no children, which
        // hides the loading group over an empty list.
        mClient.requestGet(util.getGetUrl(), TagsTreeModel.class, new FailOverOnLoadListener<TagsTreeModel>(getActivity(), mClient) {
            @Override
            public void onLoad(String url, TagsTreeModel model) {
                for (TagsListModel.TagsData t : model.getData().getChildren()) {
                    // The row id is the tag pathname, and the label is the title, or the name when
                    // the title is null or empty; for example, title "" and name "north" gives
                    // "north".
                    addRow(t.getPathname(), (t.getTitle() == null || t.getTitle().isEmpty()) ? t.getName() : t.getTitle());
                }
                showList();
            }
        });
    }

    /**
     * Only collects data; showList must follow for the new rows to be drawn.
     */
    protected void addRow(String id, String name) {
        mIds.add(id);
        mNames.add(name);
    }

    protected void showList() {
        // The response can arrive after the view is gone; when isActive is false, no view is
        // touched.
        if (!isActive()) return;
        mGroupLoading.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
    }

    /** A row's follow toggle: hidden here. */
    protected void bindToggle(ToggleButton toggle, String id) {
        toggle.setVisibility(View.GONE);
    }

    protected Bundle shopListArgs(String id, String name) {
        Bundle args = new Bundle();
        // Follow mode is chosen only when the caller's arguments hold
        // extras_with_tags_region_settingfollow as true; missing arguments give region mode.
        boolean follow = getArguments() != null && getArguments().getBoolean("extras_with_tags_region_settingfollow", false);
        args.putString(ShopListFragment.EXTRAS_MODE, follow ? ShopListFragment.EXTRAS_MODE_FOLLOWREGION : ShopListFragment.EXTRAS_MODE_REGION);
        args.putString(ShopListFragment.EXTRAS_AREA_ID, id);
        args.putString(ShopListFragment.EXTRAS_AREA_NAME, name);
        // EXTRAS_FOLLOW is written only in follow mode and is absent otherwise.
        if (follow) args.putBoolean(ShopListFragment.EXTRAS_FOLLOW, true);
        return args;
    }

    @Override
    public void initUI() {
    }

    /**
     * Returns false so key events are not consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void reloadWithData(Bundle bundle) {
    }
}
