/*
 * Shows an item search screen with two ways to reach results. Search criteria (brand, category,
 * subcategory and price under the current numbering) are built once per stack entry and shown as
 * tappable rows. onResume fills them with options through load listeners. Tapping a row waits on a
 * background poll until options exist, then opens a drum picker whose choices become that
 * criterion's positions. Submit joins every selected criterion into one query string and pushes an
 * ItemGridFragment. Separately, an 11-character product number is looked up through the JSON
 * client, and the first hit opens an ItemPagingDetailFragment.
 */
package com.seldezo.androidstudiotemplate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.seldezo.androidstudiotemplate.base.StackEntry;
import com.seldezo.androidstudiotemplate.model.BrandData;
import com.seldezo.androidstudiotemplate.model.BrandListModel;
import com.seldezo.androidstudiotemplate.model.ItemListModel;
import com.seldezo.androidstudiotemplate.model.TCommonSettingModel;
import com.seldezo.androidstudiotemplate.model.TagsListModel;
import com.seldezo.androidstudiotemplate.model.TagsTreeModel;
import com.seldezo.androidstudiotemplate.util.JsonCacheManagerBuilder;
import com.seldezo.androidstudiotemplate.util.RequestUrlUtil;
import com.seldezo.androidstudiotemplate.util.ScanLogManager;
import com.apparelweb.libv2.activity.EFBaseActivity;
import com.apparelweb.libv2.fragment.EFBaseFragment;
import com.apparelweb.libv2.net.FailOverOnLoadListener;
import com.apparelweb.libv2.net.JsonCacheManager;
import com.apparelweb.libv2.setting.AppSettingManager;
import com.apparelweb.libv2.util.Log;
import com.apparelweb.libv2.view.ChoicesDrumPicker;

import java.util.ArrayList;
import java.util.List;

public class ItemSearchFragment extends EFBaseFragment {

    private final String TAG = "ItemSearchFragment";

    private TCommonSettingModel mTabSetting;


    private TopActivity mTopActivity;
    /**
     * Same list object as the stack entry's itemSearchCriterias, so the criteria and their chosen
     * positions outlive a recreated view or a new fragment instance for that entry.
     */
    private List<SearchCriteria> mSearchCriterias;
    /**
     * The picker dialog most recently built by showDialog; both of its buttons dismiss it through
     * this field.
     */
    private AlertDialog mAlertDialog;
    /**
     * Positions last reported by whichever picker is open. The OK handler copies this array into
     * the criterion, so one field serves every criterion's dialog in turn.
     */
    private int[] mPositions;
    /**
     * Set when a row is tapped and cleared when the dialog flow ends (OK, cancel, no data, or
     * cancelling the progress dialog), so a second tap while one flow is running is ignored.
     */
    private boolean isOpenDialog;
    private EditText mInputNumberEdit;
    private InputMethodManager mInputMethodManager;
    private ImageButton mNextBtn;
    /**
     * Required product number length. The input filter stops typing at this length and the next
     * button rejects anything shorter, so only exactly 11 characters are sent.
     */
    private final int BARCODE_CUT_SIZE = 11;

    private JsonCacheManager mClient;
    /**
     * Built once in setupListeners and reused for every product-number request made by
     * requestData.
     */
    private FailOverOnLoadListener<ItemListModel> mItemListListener;
    /**
     * Shown by requestData and dismissed by either callback of mItemListListener; null when no
     * lookup is pending.
     */
    private ProgressDialog mProgressDialog;
    private AppSettingManager mSetting;
    private float mInputRealSize;
    private float mInputHintSize;

    /**
     * Bound to the looper of the thread that constructs the fragment; load callbacks post their
     * button and message work through it.
     */
    private final Handler mHandler = new Handler();

    //種類
    private Integer typeNo = null;
    //ブランド
    private Integer brandNo = 0;
    //カテゴリ
    private Integer categoryNo = 1;
    //サブカテゴリ
    private Integer subcategoryNo = 2;
    //カラー
    private Integer colorNo = null;
    //値段
    private Integer priceNo =3;
    //セール
    private Integer saleNo =null;

    //カラー検索かどうか
    private boolean mSearchColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept as TopActivity because the stack entry for stackEntryPosition, which holds the
        // shared criteria, is reached through it.
        mTopActivity = (TopActivity) getActivity();
        
        //jsonキャッシュ
        mClient = JsonCacheManagerBuilder.build(getActivity());
        
        //各種設定を取得
        mTabSetting = AppConfig.getConfig().itemSettings;
        
        // Criteria are built only when this stack entry has none yet. The new list is stored on
        // the entry before it is filled, so a later onCreate for the same entry takes the else
        // branch and reuses the list with its selections.
        if (mTopActivity == null || mTopActivity.getStackEntry(stackEntryPosition).itemSearchCriterias == null) {
            mSearchCriterias = new ArrayList<>();
            mTopActivity.getStackEntry(stackEntryPosition).itemSearchCriterias = mSearchCriterias;
            String url;
            // Rows are added in this fixed order and null numbers are skipped. With the current
            // values the list holds brand at 0, category at 1, subcategory at 2 and price at 3.
            // Each number must equal its row's index, because later code looks criteria up with
            // get(no).
            if (typeNo != null) {
                //種類
                url = AppConfig.getURLTagsForGET() + "?pathname=ac.genre";
                mSearchCriterias.add(new SearchCriteria(typeNo, getString(R.string.search_title_type),
                        url, null, TagsListModel.class));
            }
            if (brandNo != null) {
                //ブランド
                url = AppConfig.getURLBrandsForGET();
                // Brand options are loaded from the brands URL, and the chosen keyword goes out
                // under the prefix "brands=".
                mSearchCriterias.add(new SearchCriteria(brandNo, getString(R.string.search_title_brand),
                        url, "brands=", BrandListModel.class));
            }
            if (categoryNo != null) {
                //カテゴリ
                url = AppConfig.getURLTagsForGET() + "?pathname=company.product.category&scope=tree";
                // Category has no param, so at submit time its keyword joins the shared tags=
                // value. Its tree response supplies both the category options and each category's
                // subcategory children.
                mSearchCriterias.add(new SearchCriteria(categoryNo, getString(R.string.search_title_category),
                        url, null, TagsTreeModel.class));
            }
            // Subcategory has no URL, so it starts disabled and is never requested. Its options
            // come only from the children of the category chosen in showDialog.
            if (subcategoryNo != null) {
                //サブカテゴリ
                mSearchCriterias.add(new SearchCriteria(subcategoryNo, getString(R.string.search_title_subcategory),
                        null, null, TagsListModel.class));
            }
            if (colorNo != null) {
                //カラーファミリー
                url = AppConfig.getURLTagsForGET() + "?pathname=company.product.color_family";
                // Color options are requested from the color family tag path. The param carries
                // its own tag operator, so at submit time it stays out of the shared tags= value.
                mSearchCriterias.add(new SearchCriteria(colorNo, getString(R.string.search_title_color),
                        url, "part.tagops=and&part.tags=", TagsListModel.class));
            }
            // Price gets two picker columns, from and to, read from resource arrays.
            // connectKeyword "-" joins their keywords into a range, while connectName "" places
            // the two names side by side on the row.
            if (priceNo != null) {
                //値段
                mSearchCriterias.add(new SearchCriteria(priceNo, getString(R.string.search_title_price),
                        null, "effective_sell_price_range=", null));

                String[] names = getResources().getStringArray(R.array.search_price_from_table_names);
                String[] keywords = getResources().getStringArray(R.array.search_price_from_table_keywords);
                // get(priceNo) returns the row just added only because priceNo equals that row's
                // index in the list.
                mSearchCriterias.get(priceNo).addSelectData(names, keywords);
                mSearchCriterias.get(priceNo).connectName = "";
                mSearchCriterias.get(priceNo).connectKeyword = "-";

                names = getResources().getStringArray(R.array.search_price_to_table_names);
                keywords = getResources().getStringArray(R.array.search_price_to_table_keywords);
                // The second array call appends the "to" column and reallocates positions with
                // length 2, with both entries starting at 0.
                mSearchCriterias.get(priceNo).addSelectData(names, keywords);
            }
            if (saleNo != null) {
                //セール
                mSearchCriterias.add(new SearchCriteria(saleNo, getString(R.string.search_title_sale),
                        null, "on_sale=", null));

                // Sale has a single column of fixed options, sent under the prefix "on_sale=".
                String[] names = getResources().getStringArray(R.array.search_sale_table_names);
                String[] keywords = getResources().getStringArray(R.array.search_sale_table_keywords);
                mSearchCriterias.get(saleNo).addSelectData(names, keywords);
            }

            // The stack entry records this fragment only on the first build; the reuse branch
            // leaves it unchanged.
            mTopActivity.getStackEntry(stackEntryPosition).fragment = this;

        } else {
            mSearchCriterias = mTopActivity.getStackEntry(stackEntryPosition).itemSearchCriterias;
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        // onCreate may have run in an earlier instance, so the item settings are fetched again if
        // this instance has none.
        if (mTabSetting == null) {
            //各種設定を取得
            mTabSetting = AppConfig.getConfig().itemSettings;
        }

        final View view = inflater.inflate(R.layout.fragment_item_search, container, false);

        // Header setup
        AppConfig.getConfig();
        view.findViewById(R.id.header_button_menu).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.header_button_back).setVisibility(View.VISIBLE);
        // Back pops this screen through the hosting activity's sub-fragment stack.
        view.findViewById(R.id.header_button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StackEntry.StackEntryHolder) mActivity).popSubFragment();
            }
        });

        final FrameLayout titleGroupView = (FrameLayout) view.findViewById(R.id.group_title);
        final ImageView titleIconView = (ImageView) view.findViewById(R.id.header_image_info);
        final TextView name = (TextView) view.findViewById(R.id.header_text_title);

        // A configured background image takes precedence over the background color.
        if (mTabSetting.header.backgroundImage != null) {
            titleGroupView.setBackground(getDrawableExtra(getResources(), mTabSetting.header.backgroundImage));
        } else {
            titleGroupView.setBackgroundColor(mTabSetting.header.backgroundColor);
        }

        // Either the title image or the styled title text is shown, depending on whether an image
        // is configured.
        if (mTabSetting.header.titleImage != null) {
            titleIconView.setVisibility(View.VISIBLE);
            titleIconView.setImageDrawable(getDrawableExtra(getResources(), mTabSetting.header.titleImage));
        } else {
            name.setVisibility(View.VISIBLE);
            name.setText(mTabSetting.header.titleText);
            name.setTextSize(mTabSetting.header.titleFontSize);
            name.setTextColor(mTabSetting.header.titleFontColor);
        }

        // Caps the product number input at BARCODE_CUT_SIZE characters.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(BARCODE_CUT_SIZE);


        mInputNumberEdit = (EditText) view.findViewById(R.id.scan_number_input_text);
        mInputNumberEdit.setFilters(filters);

        // Text sizes in sp: the large size is meant for entered digits and the small one for the
        // hint.
        mInputRealSize = 18;
        mInputHintSize = 12;

        mInputNumberEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, mInputHintSize);
        mInputNumberEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if (s.length() == 0) {
                    mInputNumberEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, mInputHintSize);
                } else {
                    mInputNumberEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, mInputHintSize);
                }

            }
        });
        // Asks for the soft keyboard for the product number field when the view is created.
        mInputMethodManager.showSoftInput(mInputNumberEdit, 0);
        // The keyboard follows focus: it is forced open when the field gains focus and hidden
        // through the window token when the field loses it.
        mInputNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    //表示
                    mInputMethodManager.
                            showSoftInput(v, InputMethodManager.SHOW_FORCED);
                }else{
                    //非表示
                    mInputMethodManager.
                            hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

            }
        });
        mNextBtn = (ImageButton) view.findViewById(R.id.scan_number_next_btn);



        final ViewGroup fragment_search_group = (ViewGroup) view.findViewById(R.id.fragment_search_group);

        // One row per criterion. Binding the row and its text view to the criterion lets
        // setEnabled and setText update the row later, from load listeners and from dialogs.
        for (final SearchCriteria searchCriteria : mSearchCriterias) {
            ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.search_detail, fragment_search_group, false);

            fragment_search_group.addView(itemView);

            searchCriteria.view = itemView;
            searchCriteria.textView = (TextView) itemView.findViewById(R.id.detail_search_name);
            searchCriteria.setText();
            // The row starts with the criterion's enabled state, so subcategory begins disabled
            // until a category with children is chosen.
            itemView.setEnabled(searchCriteria.isEnabled());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSearchCriterias == null) {
                        return;
                    }
                    if (searchCriteria == null) {
                        return;
                    }
                    // Ignores taps while another dialog flow is open. The flag is set before the
                    // wait starts, so a fast double tap starts only one flow.
                    if (isOpenDialog) {
                        return;
                    }
                    isOpenDialog = true;

                    showDialogCheck(searchCriteria);
                }
            });
        }

        // set button event
        view.findViewById(R.id.fragment_search_button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset on every submit and set again only if a selected criterion carries the
                // color title.
                mSearchColor = false;
                StringBuffer paramSb = new StringBuffer("");
                StringBuffer paramSbTag = new StringBuffer("");
                for (SearchCriteria searchCriteria : mSearchCriterias) {
                    if (searchCriteria.isSelected()) {
                        // Tag-model criteria with no param are merged into one comma-separated
                        // tags= value. Every other selected criterion becomes its own pair, joined
                        // to the others with &.
                        if (TagsListModel.class == searchCriteria.pojoClass || TagsTreeModel.class == searchCriteria.pojoClass) {
                            if (searchCriteria.param == null) {
                                if ("".equals(paramSbTag.toString())) {
                                    paramSbTag.append("tags=");
                                } else {
                                    paramSbTag.append(",");
                                }
                                paramSbTag.append(searchCriteria.getParamKeyword());
                            } else {
                                paramSb.append(paramSb.toString().equals("") ? "" : "&");
                                paramSb.append(searchCriteria.getParamKeyword());
                            }
                        } else {
                            paramSb.append(paramSb.toString().equals("") ? "" : "&");
                            paramSb.append(searchCriteria.getParamKeyword());
                        }
                        // The color flag is matched by title, so it depends on the color row
                        // keeping the color search title.
                        if (getString(R.string.search_title_color).equals(searchCriteria.title)){
                            mSearchColor = true;
                        }
                    }
                }
                if (!"".equals(paramSbTag.toString())) {
                    if (!"".equals(paramSb.toString())) {
                        // With category pathname c and brand id b selected, paramSbTag is tags=c
                        // and paramSb is brands=b, which gives tags=c&tagops=and&brands=b. With
                        // only tags selected the result is tags=c&tagops=and.
                        paramSb.insert(0, paramSbTag.toString() + "&tagops=and&");
                    } else {
                        paramSb.append(paramSbTag.toString() + "&tagops=and");
                    }
                }
                // An empty query means nothing was selected, so the user gets a prompt instead of
                // an empty search.
                if (!"".equals(paramSb.toString())) {
                    Log.d(TAG, paramSb.toString());
                    Bundle args = new Bundle();
                    args.putBoolean("extra_show_title", true);
                    args.putBoolean("extra_show_menu", false);
                    args.putString("extra_mode", "mode_search");
                    // The grid fragment receives the finished query string together with the color
                    // search flag.
                    args.putString("extras_search", paramSb.toString());
                    //カラー検索フラグ
                    args.putBoolean("search_color",mSearchColor);
                    StackEntry stackEntry = new StackEntry("ItemGridFragment", args);
                    mTopActivity.addSubFragment(stackEntry);
                } else {
                    MessageDialog.showMessage(getFragmentManager(), "検索条件を選択してください。");
                }
            }
        });
        view.findViewById(R.id.fragment_search_button_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every position goes back to 0, which isSelected reads as unselected. Subcategory
                // also loses its options and is disabled, because they came from a category choice
                // that is now cleared.
                for (SearchCriteria searchCriteria : mSearchCriterias) {
                    if (searchCriteria.positions != null) {
                        for (int i = 0; i < searchCriteria.positions.length; i++) {
                            searchCriteria.positions[i] = 0;
                        }
                        if (searchCriteria.no == subcategoryNo) {
                            searchCriteria.selectDatasList.get(0).clear();
                            searchCriteria.setEnabled(false);
                        }
                    }
                    // Runs for every row, so even rows with no positions redraw their title.
                    searchCriteria.setText();
                }
            }
        });
        setupListeners();

        return view;
    }

    /**
     * Sets up the click and load listeners in one place.
     */
    private void setupListeners() {

        // Listener for bar number requests
        mNextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The EditText content is cast to SpannableStringBuilder to read its length and
                // text.
                SpannableStringBuilder s = (SpannableStringBuilder) mInputNumberEdit.getText();

                Log.d(TAG, "text length : " + s.length());
                // Shorter input is rejected here. The length filter already blocks longer input.
                if (BARCODE_CUT_SIZE > s.length() ) {
                    MessageDialog.showMessage(getFragmentManager(), getString(R.string.error_scan_imput));
                } else {
                    // The button stays disabled until a callback of mItemListListener enables it
                    // again, which blocks duplicate lookups.
                    mNextBtn.setEnabled(false);
                    requestData(s.toString());
                }
            }
        });

        // Listener for the item lookup by number
        mItemListListener = new FailOverOnLoadListener<ItemListModel>(getActivity(), mClient) {
            @Override
            public void onFailAccess(String url, String errorMessage, int httpStatus, boolean dialogShowed) {
                // The base class handles the failure first; this override then clears the progress
                // dialog and restores the button.
                super.onFailAccess(url, errorMessage, httpStatus, dialogShowed);

                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                // Button and message work is posted to mHandler instead of being done inline in
                // the callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mNextBtn.setEnabled(true);
                        MessageDialog.showMessage(getFragmentManager(), getString(R.string.error_scan_notfound));
                    }
                });
            }

            @Override
            public void onLoad(String url, ItemListModel pojo) {

                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                // Only the first returned item is used. An empty or null data list is reported as
                // not found.
                if (pojo.getData() != null && pojo.getData().size() > 0) {

                    //スキャンID保存
                    ScanLogManager scanLogManager = new ScanLogManager(getActivity(), "pref_scan_item_manager");
                    // The found item's ID is recorded in the scan log stored under this preference
                    // name.
                    scanLogManager.addScanId(pojo.getData().get(0).getId());

                    mInputNumberEdit.getText().toString();
                    mNextBtn.setEnabled(true);

                    // The detail screen receives a one-item list holding that first hit.
                    ArrayList<ItemListModel.ItemData> list = new ArrayList<>();
                    list.add(pojo.getData().get(0));

                    Bundle args = new Bundle();
                    args.putString("extra_mode", "extras_mode_like");

                    StackEntry stackEntry = new StackEntry("ItemPagingDetailFragment",
                            args);
                    stackEntry.itemList = list;
                    ((StackEntry.StackEntryHolder) mActivity).addSubFragment(stackEntry);
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mNextBtn.setEnabled(true);
                            MessageDialog.showMessage(getFragmentManager(), getString(R.string.error_scan_notfound));
                        }
                    });

                }
            }
        };

        // Each criterion gets a listener typed by its pojoClass. Subcategory also gets one, but
        // requestListData only sends requests for criteria that have a URL.
        for (final SearchCriteria searchCriteria : mSearchCriterias) {
            if (searchCriteria.pojoClass == TagsListModel.class) {
                searchCriteria.listener = new FailOverOnLoadListener<TagsListModel>(getActivity(), mClient) {
                    @Override
                    public void onLoad(String url, TagsListModel pojo) {
                        Log.d(TAG, "onLoad()");

                        ArrayList<TagsListModel.TagsData> tagsDataArrayList = new ArrayList<>();
                        tagsDataArrayList.addAll(pojo.getData());
                        // The raw list goes into dataList, and a non-empty dataList marks the
                        // criterion as loaded for requestListData. selectDatasList holds what the
                        // picker shows.
                        searchCriteria.dataList.add(tagsDataArrayList);
                        if (tagsDataArrayList.size() > 0) {
                            // A leading entry named after the title, with a null keyword, is added
                            // first. Position 0 therefore means not chosen, and isSelected only
                            // counts later entries.
                            searchCriteria.addSelectData(searchCriteria.title, null);
                        }
                        for (TagsListModel.TagsData tagsData : tagsDataArrayList) {
                            // Tags named KIDS or HOME are left out of the options but stay in
                            // dataList, so for this model option positions and dataList indexes
                            // can differ.
                            if (!tagsData.getName().equals("KIDS") && !tagsData.getName().equals("HOME")) {
                                searchCriteria.addSelectData(tagsData.getDisplayName(), tagsData.getPathname());
                            }
                        }
                    }
                };
            } else if (searchCriteria.pojoClass == TagsTreeModel.class) {
                searchCriteria.listener = new FailOverOnLoadListener<TagsTreeModel>(getActivity(), mClient) {
                    @Override
                    public void onLoad(String url, TagsTreeModel pojo) {
                        ArrayList<TagsListModel.TagsData> tagsDataArrayList = new ArrayList<>();
                        // Options are the root's direct children. The category dialog maps picker
                        // position p to dataList.get(0).get(p - 1), which holds because every
                        // child is added here without filtering.
                        tagsDataArrayList.addAll(pojo.getData().getChildren());
                        searchCriteria.dataList.add(tagsDataArrayList);
                        if (tagsDataArrayList.size() > 0) {
                            searchCriteria.addSelectData(searchCriteria.title, null);
                        }
                        for (TagsListModel.TagsData tagsData : tagsDataArrayList) {
                            searchCriteria.addSelectData(tagsData.getDisplayName(), tagsData.getPathname());
                        }
                    }
                };
            } else if (searchCriteria.pojoClass == BrandListModel.class) {
                searchCriteria.listener = new FailOverOnLoadListener<BrandListModel>(getActivity(), mClient) {
                    @Override
                    public void onLoad(String url, BrandListModel pojo) {
                        Log.d(TAG, "onLoad()");

                        ArrayList<BrandData> brandData = new ArrayList<>();
                        brandData.addAll(pojo.getData());
                        searchCriteria.dataList.add(brandData);
                        if (brandData.size() > 0) {
                            searchCriteria.addSelectData(searchCriteria.title, null);
                        }
                        for (BrandData data : brandData) {
                            // A brand's keyword is its id, which getParamKeyword appends after
                            // "brands=".
                            searchCriteria.addSelectData(data.getName(), data.getId());
                        }
                    }
                };
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // The tab menu is hidden with animation while this screen is shown.
        if (getActivity() != null) {
            ((EFBaseActivity) getActivity()).setVisibleTabMenuWithAnim(false);
        }
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // doNotReload skips exactly one reload and is then cleared, so the next resume loads
        // again.
        if (mTopActivity.getStackEntry(stackEntryPosition).doNotReload) {
            Log.d("StackEntry", "Skipping reload of list data");
            mTopActivity.getStackEntry(stackEntryPosition).doNotReload = false;
        } else {
            Log.d("StackEntry", "Loading (reloading) list data");
            // Triggers loading of criterion options each time the screen resumes, unless the skip
            // flag above is set.
            requestListData();
        }
    }

    @Override
    public void initUI() {
        // Need to override
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false so key events are not consumed here.
        return false;
    }

    @Override
    public void reloadWithData(Bundle data) {

    }

    private void requestListData() {
        for (SearchCriteria searchCriteria : mSearchCriterias) {
            // A request goes out only for criteria that have a URL and an empty dataList, so
            // coming back to this screen after a successful load does not fetch again.
            if (!(searchCriteria.dataList.size() > 0) && searchCriteria.url != null) {
                String url = searchCriteria.url;
                mClient.requestFastGet(url, searchCriteria.pojoClass, searchCriteria.listener);
            }
        }
    }

    /**
     * Waits off the main thread until a URL-backed criterion has options, then opens the picker
     * from onPostExecute. Criteria without a URL skip the wait entirely.
     */
    public void showDialogCheck(final SearchCriteria searchCriteria) {
        new AsyncTask<Void, Void, SearchCriteria>() {
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The spinner appears only when a wait is actually needed: a URL is set and no
                // options have arrived yet.
                if (searchCriteria.url != null && searchCriteria.selectDatasList.size() == 0) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage(getActivity().getResources().getString(R.string.loading_label));
                    progressDialog.setIndeterminate(true);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            // cancel(true) also interrupts the sleep. The loop then sees
                            // isCancelled and returns null, and onCancelled runs instead of
                            // onPostExecute.
                            cancel(true);
                            isOpenDialog = false;
                        }
                    });
                    progressDialog.show();
                }
            }

            @Override
            protected SearchCriteria doInBackground(Void... params) {
                // Polls every 100 ms for the load listener to add the first option list.
                while (searchCriteria.url != null
                        && searchCriteria.selectDatasList.size() == 0) {
                    try {
                        if (isCancelled()) {
                            return null;
                        }
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return searchCriteria;
            }

            @Override
            protected void onPostExecute(SearchCriteria searchCriteria) {
                super.onPostExecute(searchCriteria);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // Null means the wait was cancelled, so no picker is opened.
                if (searchCriteria != null) {
                    showDialog(searchCriteria);
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();

                // Cancellation can arrive without the cancel listener, so the spinner is dismissed
                // here as well.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

            }
        }.execute();
    }


    public void showDialog(final SearchCriteria searchCriteria) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        ViewGroup dialogLayout = (ViewGroup) ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_search, null);
        builder.setView(dialogLayout);
        builder.setPositiveButton(R.string.search_send, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                // mPositions holds what this dialog's picker last reported, starting from the
                // criterion's saved positions.
                searchCriteria.positions = mPositions;
                // The chosen positions are stored and the row text updated before the category and
                // price handling below.
                searchCriteria.setText();
                boolean isReShow = false;
                // A category choice rebuilds subcategory. Its old options and positions are
                // dropped first, so it reads as unselected.
                if (searchCriteria.no == categoryNo) {
                    SearchCriteria categorySearchCriteria = mSearchCriterias.get(categoryNo);
                    SearchCriteria subcategoroSearchCriteria = mSearchCriterias.get(subcategoryNo);

                    subcategoroSearchCriteria.selectDatasList.clear();
                    subcategoroSearchCriteria.positions = null;

                    List<TagsListModel.TagsData> list = (List<TagsListModel.TagsData>) categorySearchCriteria.dataList.get(0);
                    // Position 0 is the title entry, so choice p maps to list index p - 1. For
                    // example, choosing p = 2 reads list.get(1).getChildren().
                    if (mPositions != null && mPositions[0] > 0) {

                        List<TagsListModel.TagsData> children = list.get(mPositions[0] - 1).getChildren();
                        // Subcategory is enabled with a title entry plus the children, or disabled
                        // when the chosen category has none.
                        if (children != null && children.size() > 0) {
                            subcategoroSearchCriteria.setEnabled(true);
                            subcategoroSearchCriteria.addSelectData(subcategoroSearchCriteria.title, null);
                            for (TagsListModel.TagsData data : children) {
                                subcategoroSearchCriteria.addSelectData(data.getDisplayName(), data.getPathname());
                            }
                        } else {
                            subcategoroSearchCriteria.setEnabled(false);

                        }
                    }
                    // Redraws subcategory in every case; with positions null it shows its title.
                    subcategoroSearchCriteria.setText();
                }

                if (searchCriteria.no == priceNo) {
                    // Rejects a price range whose from index is not below its to index, for
                    // example from 3 and to 2. A to index of 0 (not chosen) passes.
                    if ((mPositions[0] >= mPositions[1]) && (mPositions[1] != 0)) {
                        MessageDialog.showMessage(getFragmentManager(), getString(R.string.error_search_price));
                        isReShow = true;
                    }

                }

                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }

                // The reopened dialog starts from the stored positions, because they were already
                // saved above and now count as selected.
                if (isReShow) {
                    showDialog(searchCriteria);
                }
                
                isOpenDialog = false;


            }
        });
        builder.setNegativeButton(R.string.search_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
                
                isOpenDialog = false;
            }
        });


        // Font size is set before any columns are added to the picker.
        final ChoicesDrumPicker choicesDrumPicker = (ChoicesDrumPicker) dialogLayout.findViewById(R.id.dialog_choices_drum_picker);
        choicesDrumPicker.setTextFontSize(14);
        List<String> list = new ArrayList<>();
        // Adds one picker column for each option list: price gets two columns, the others one.
        for (List<SearchCriteria.SelectData> selectDatas : searchCriteria.selectDatasList) {
            list.clear();
            for (SearchCriteria.SelectData selectData : selectDatas) {
                list.add(selectData.name);
            }
            choicesDrumPicker.setDataList(list);
        }
        // The picker is built only after all of its columns have been set.
        choicesDrumPicker.creat();

        // Restores the saved choice for each column when the criterion already has a selection.
        if (searchCriteria.isSelected()) {
            for (int i = 0; i < searchCriteria.positions.length; i++) {
                choicesDrumPicker.setChoice(searchCriteria.positions[i], i);
            }
        }
        // The listener is attached after the saved choices are restored.
        choicesDrumPicker.setOnChoiceChangedListener(new ChoicesDrumPicker.onChoiceChangedListener() {

            @Override
            public void onSelectChanged(String[] names, int[] positions) {
                mPositions = positions;
            }
        });
        
        // When no choices are loaded the dialog is not shown, and isOpenDialog is cleared.
        if (list.size() > 0) {
            mAlertDialog = builder.create();
            // A transparent window background leaves the look to the dialog layout.
            mAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so only the two buttons end the dialog and clear isOpenDialog.
            mAlertDialog.setCancelable(false);
            mAlertDialog.show();
        } else {
            // list still holds the last column's names, so the size check reads the last column
            // only.
            Toast.makeText(getActivity(), "データが取得出来ませんでした。", Toast.LENGTH_SHORT).show();
            isOpenDialog = false;
        }
        

    }

    /**
     * Builds the items GET URL from the input as product_number plus fixed company and with
     * parameters, sends it with mItemListListener, and shows a progress dialog that that listener
     * dismisses.
     */
    private void requestData(String code) {

        RequestUrlUtil request = new RequestUrlUtil();
        request.setUrl(AppConfig.getURLItemsForGET());
        request.putParam("product_number", code);
        request.putParam("company_id", 4);
        request.putParam("with", "product,powertypeinstance,content,like");

        mClient.requestFastGet(request.getGetUrl(), ItemListModel.class, mItemListListener);

        // Dismisses any earlier progress dialog first, so at most one is held in mProgressDialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        mProgressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so it stays up until a listener callback dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.loading_label));
        mProgressDialog.show();

    }

    private Drawable getDrawableExtra(Resources res, int id) {
        // Loads the drawable with no theme.
        return ResourcesCompat.getDrawable(res, id, null);
    }


    
    /**
     * One search row: where its options come from, the picker columns built from them, and which
     * entry is chosen in each column.
     */
    public static class SearchCriteria {
        /**
         * Both the criterion's identity, compared with categoryNo, subcategoryNo and priceNo, and
         * its index in mSearchCriterias.
         */
        public int no;
        public String title;
        public String url;
        /**
         * Query prefix placed before the joined keywords. Null on tag models routes the keyword
         * into the shared tags= value.
         */
        public String param;
        /**
         * Selects the listener type in setupListeners and the query routing in the submit handler.
         * It is null for price and sale.
         */
        public Class pojoClass;
        public FailOverOnLoadListener listener;
        /**
         * One raw model list per load. Its size is checked to decide whether to request, and
         * category reads entry 0.
         */
        public ArrayList<List> dataList;
        /**
         * Picker columns, each a list of name and keyword pairs.
         */
        public ArrayList<List<SelectData>> selectDatasList;

        /**
         * Separators between columns: names on the row and keywords in the query.
         */
        public String connectName = "";
        public String connectKeyword = ",";

        public boolean enabled;

        public ViewGroup view;
        public TextView textView;

        /**
         * Chosen index per column. Null until the first column exists; all zeros means not
         * selected.
         */
        public int[] positions;

        public SearchCriteria(int no, String title, String url, String param, Class pojoClass) {
            this.no = no;
            this.title = title;
            this.url = url;
            this.param = param;
            this.pojoClass = pojoClass;
            this.dataList = new ArrayList<>();
            this.selectDatasList = new ArrayList<>();

            // Only criteria with a URL start enabled. The others are enabled when options are
            // added.
            if (url != null) {
                setEnabled(true);
            } else {
                setEnabled(false);
            }
        }

        /**
         * Shows the chosen names joined by connectName when enabled and selected, and the title
         * otherwise. A price choice of from "A" and to "B" shows "AB".
         */
        public void setText() {
            if (textView != null) {
                if (isEnabled()) {
                    if (isSelected()) {
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < selectDatasList.size(); i++) {
                            if (sb.length() > 0) {
                                sb.append(connectName);
                            }
                            sb.append(selectDatasList.get(i).get(positions[i]).name);
                        }
                        textView.setText(sb.toString());
                    } else {
                        textView.setText(title);
                    }
                } else {
                    textView.setText(title);
                }
            }
        }

        /**
         * For brand with positions [2] and keyword k, this returns "brands=k". For price with
         * positions [1, 3], it returns the prefix, then the from keyword at 1, "-", and the to
         * keyword at 3.
         */
        public String getParamKeyword() {
            if (isSelected()) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < selectDatasList.size(); i++) {
                    if (sb.length() > 0) {
                        sb.append(connectKeyword);
                    }
                    sb.append(selectDatasList.get(i).get(positions[i]).keyword);
                }
                // With a null param only the bare keywords are returned, which the submit handler
                // joins into tags=.
                if (param != null) {
                    sb.insert(0, param);
                }
                return sb.toString();
            } else {
                // Unselected criteria contribute an empty string.
                return "";
            }
        }

        /**
         * Only the first call creates a column and a positions array of length 1. Every call
         * appends to the last column and enables the criterion.
         */
        public void addSelectData(String name, String keyword) {
            if (selectDatasList.size() == 0) {
                selectDatasList.add(new ArrayList<SelectData>());
                positions = new int[selectDatasList.size()];
                positions[0] = 0;
            }
            selectDatasList.get(selectDatasList.size() - 1).add(new SelectData(name, keyword));
            setEnabled(true);
        }

        /**
         * Appends a whole column and reallocates positions to one entry per column, which resets
         * any earlier choice to 0.
         */
        public void addSelectData(String[] names, String[] keywords) {
            ArrayList<SelectData> list = new ArrayList<>();
            // Pairs names and keywords only up to the shorter of the two arrays.
            for (int i = 0; i < names.length && i < keywords.length; i++ ) {
                list.add(new SelectData(names[i], keywords[i]));
            }
            selectDatasList.add(list);
            positions = new int[selectDatasList.size()];
            positions[0] = 0;
            setEnabled(true);
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * Also updates the bound row, once one exists, so it can or cannot be tapped.
         */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
            if (view != null) {
                view.setEnabled(enabled);
            }
        }

        /**
         * Selected when any column has a non-zero position, since position 0 is the placeholder or
         * first entry. For example, [0, 2] is selected and [0, 0] is not.
         */
        public boolean isSelected() {
            if (positions == null) {
                return false;
            } else {
                int total = 0;
                for (int postion : positions) {
                    total += postion;
                }
                return total != 0;
            }
        }

        /**
         * One picker entry: the name shown on the row and the keyword sent in the query.
         */
        public class SelectData {
            public String name;
            public String keyword;
            public SelectData(String name, String keyword) {
                this.name = name;
                this.keyword = keyword;
            }
        }

    }
}
