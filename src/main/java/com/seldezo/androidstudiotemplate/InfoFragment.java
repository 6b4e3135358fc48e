/*
 * Shows a top screen with a header styled from AppConfig's topSettings, two link buttons and an
 * auto-advancing image carousel. onResume requests TopVisualModel data without cache while none is
 * loaded, and onLoad or a later resume calls showTopVisual. That call builds one page entry per
 * image, rebuilds the dot indicator and the pager adapter, and starts AutoPager. AutoPager polls
 * on a pool thread and posts nextPage to the main thread once mAutoTime is older than its wait.
 * Touches, page changes and prevPage/nextPage reset mAutoTime, and onPause ends the loop through
 * isPagerStop and cancel.
 */
package com.seldezo.androidstudiotemplate;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seldezo.androidstudiotemplate.base.StackEntry;
import com.seldezo.androidstudiotemplate.model.ImageData;
import com.seldezo.androidstudiotemplate.model.TCommonSettingModel;
import com.seldezo.androidstudiotemplate.model.TopVisualModel;
import com.seldezo.androidstudiotemplate.util.AddParameterUtil;
import com.seldezo.androidstudiotemplate.util.CustomViewPager;
import com.seldezo.androidstudiotemplate.util.JsonCacheManagerBuilder;
import com.seldezo.androidstudiotemplate.util.RequestUrlUtil;
import com.apparelweb.libv2.activity.EFBaseActivity;
import com.apparelweb.libv2.fragment.EFBaseFragment;
import com.apparelweb.libv2.net.FailOverOnLoadListener;
import com.apparelweb.libv2.net.JsonCacheManager;
import com.apparelweb.libv2.setting.AppSettingManager;

import java.util.ArrayList;
import java.util.List;

public class InfoFragment extends EFBaseFragment{
	private static final String TAG = InfoFragment.class.getSimpleName();
	EFBaseFragment currentFragment;
	
	private TopActivity mTopActivity;
	private ViewGroup mGroupLoading;
	private ViewGroup mGroupBody;
	private CustomViewPager mViewPager;
	private RadioGroup mRadioGroup;
	private ImageView mButton_1;
	private ImageView mButton_2;
	/**
	 * One layout id per page; its size is the page count that the indicator, adapter and nextPage
	 * wrap-around all read.
	 */
	private List<Integer> layout_resources = new ArrayList<>();
	private JsonCacheManager mClient;
	private InfoAdapter mAdapter;
	private TopVisualModel.TopVisualData mData;
	private List<ImageData> mImageList;
	/**
	 * Index of the shown page, shared by the page listener, prevPage/nextPage, the indicator and
	 * the adapter.
	 */
	private int mPosition;
	private FailOverOnLoadListener<TopVisualModel> mTopVisualDataListener;
	private AutoPager mAutoPager;
	private boolean isPagerStop;
	/**
	 * Time of the last user touch, page change or paging call, compared by AutoPager's background
	 * loop against its wait time.
	 */
	private long mAutoTime;
	/**
	 * Created when the fragment is constructed, so AutoPager's posts run on that thread's looper
	 * rather than on the pool thread.
	 */
	private Handler handler = new Handler();

	private boolean showBotton_1 = true;
	private boolean showBotton_2 = true;

	private TCommonSettingModel mTabSetting;
	AppSettingManager mSetting;
    @Override
	public void initUI() {

	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		return false;
	}

	@Override
	public void reloadWithData(Bundle bundle) {

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a TopActivity or this cast throws; the activity is also needed for the
		// sub-fragment helpers below.
		mTopActivity = (TopActivity) getActivity();
		mClient = JsonCacheManagerBuilder.build(mTopActivity);
		mSetting = new AppSettingManager(getActivity().getApplicationContext());
		isPagerStop = false;
		mPosition = 0;
		mAdapter= new InfoAdapter(getChildFragmentManager());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_info, container, false);
		// Loaded only on the first view creation and reused when the view is recreated.
		if(mTabSetting == null)mTabSetting = AppConfig.getConfig().topSettings;

		mGroupLoading = (ViewGroup) rootView.findViewById(R.id.group_loading);
		
		mGroupBody = (ViewGroup) rootView.findViewById(R.id.group_body);
        ((EFBaseActivity)getActivity()).getDisplayWidth();

		RelativeLayout main = (RelativeLayout) rootView.findViewById(R.id.fragment_info_viewpager_wrapper);
		mViewPager = (CustomViewPager) rootView.findViewById(R.id.fragment_info_viewpager);
		mRadioGroup = (RadioGroup) rootView.findViewById(R.id.fragment_info_pager_page_control);

		mButton_1 = (ImageView)rootView.findViewById(R.id.button1);
		mButton_2 = (ImageView)rootView.findViewById(R.id.button2);
		if(showBotton_1){
			mButton_1.setVisibility(View.VISIBLE);
		}else{
			mButton_1.setVisibility(View.GONE);
		}
		if(showBotton_2){
			mButton_2.setVisibility(View.VISIBLE);
		}else{
			mButton_2.setVisibility(View.GONE);
		}

		rootView.findViewById(R.id.header_button_menu).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.header_button_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                ((EFBaseActivity)getActivity()).sideMenuOpen(v);
			}
		});

		FrameLayout group_title = (FrameLayout)rootView.findViewById(R.id.group_title);
		ImageView header_image = (ImageView)rootView.findViewById(R.id.header_image_info);
		TextView header_text = (TextView)rootView.findViewById(R.id.header_text_title);
		// A background image takes precedence over the background colour; it is passed on as a
		// drawable resource id.
		if(mTabSetting.header.backgroundImage != null){
			group_title.setBackground(getDrawableExtra(getResources(),mTabSetting.header.backgroundImage));
		}else{
			group_title.setBackgroundColor(mTabSetting.header.backgroundColor);
		}
		// The text title is only made visible when no title image is configured.
		if(mTabSetting.header.titleImage != null){
			header_image.setVisibility(View.VISIBLE);
			header_image.setImageDrawable(getDrawableExtra(getResources(), mTabSetting.header.titleImage));
		}else{
			header_text.setVisibility(View.VISIBLE);
			header_text.setText(mTabSetting.header.titleText);
			header_text.setTextSize(mTabSetting.header.titleFontSize);
			header_text.setTextColor(mTabSetting.header.titleFontColor);
		}
		// The scan button is hidden; its listener would open SubActivity with
		// ItemBarcodeScanFragment named in the extras.
		rootView.findViewById(R.id.header_button_item).setVisibility(View.GONE);
		rootView.findViewById(R.id.header_button_item).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SubActivity.class);
				intent.putExtra("extras_fragment_name", "ItemBarcodeScanFragment");
				startActivity(intent);
			}
		});

		// Must run after the buttons are found and after onCreate has built mClient, since the
		// data listener is built on that client.
		setListners();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onResume(){
		super.onResume();
        ((EFBaseActivity)getActivity()).setVisibleTabMenuWithAnim(true);
		// mData is null before the first successful load and after a failed one, so each resume
		// retries until data arrives.
		if(mData==null){
			mGroupLoading.setVisibility(View.VISIBLE);
			mGroupBody.setVisibility(View.GONE);
			RequestUrlUtil mUtil = new RequestUrlUtil();
			mUtil.setUrl(AppCustomizedConfig.TOP_IMAGES_URL);
			mClient.requestCachelessGet(mUtil.getGetUrl(), TopVisualModel.class, mTopVisualDataListener);
		}else{
			// Already-loaded data is reused, which rebuilds the pager and restarts auto-paging
			// after every return to the screen.
			showTopVisual();
		}
	}
	@Override
	public void onPause(){
		super.onPause();
		if(mAutoPager!=null){
			// Setting the flag ends the background loop; cancel(true) interrupts its sleep and
			// makes already-posted runnables skip nextPage.
			isPagerStop = true;
			mAutoPager.cancel(true);
		}

	}
	private void setListners(){
		mTopVisualDataListener = new FailOverOnLoadListener<TopVisualModel>(getActivity(), mClient) {
			@Override
			public void onLoad(String url, TopVisualModel result) {
				// When the result carries no image list, the pager is left unchanged but paging
				// still starts. An answer that comes after the screen was left is kept for
				// onResume, which shows it.
				mData = result.getData();
				mImageList = mData.getImages();
				if(isResumed())showTopVisual();
			}
			@Override
			public void onFailAccess(String url, String body, int statusCode, boolean isMajor) {
				super.onFailAccess(url, body, statusCode, isMajor);
				// The loading group is swapped for the body so the screen does not stay on the
				// spinner; mData stays null, so the next resume requests again.
				mGroupLoading.setVisibility(View.GONE);
				mGroupBody.setVisibility(View.VISIBLE);
			}
		};
		mButton_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAppBrowser(AppCustomizedConfig.BRAND_SITE_URL);
			}
		});
		mButton_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAppBrowser(AppCustomizedConfig.ONLINE_SITE_URL);
			}
		});

	}
	private void showTopVisual(){
		mGroupLoading.setVisibility(View.GONE);
		mGroupBody.setVisibility(View.VISIBLE);
        ((EFBaseActivity)getActivity()).setVisibleTabMenuWithAnim(true);
		if(mImageList!=null){
			// The list is rebuilt before both builders below, because the indicator and the
			// adapter each take their size from it.
			layout_resources.clear();
			for(int i=0;i<mImageList.size();i++){
				layout_resources.add(R.layout.fragment_info_page);
			}
			createPageControl();
			createViewPager();
		}
		if(mAutoPager!=null){
			mAutoPager = null;
		}
		mAutoPager = new AutoPager();
		isPagerStop = false;
		// Runs on the thread pool so the endless polling loop does not block the default serial
		// AsyncTask executor; 3000 becomes a 3-second idle wait.
		mAutoPager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 3000);
	}

	private void createPageControl(){
		// Dot size scales with display width on a 320 base: a 1080 px wide display gives
		// 1080*10/320 = 33 px high and 1080*13/320 = 43 px wide after integer division.
		int pager_height = ((EFBaseActivity)getActivity()).getDisplayWidth()*10/320;
		int pager_width = ((EFBaseActivity)getActivity()).getDisplayWidth()*13/320;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pager_width,pager_height);
		mRadioGroup.removeAllViews();
		for (int i = 0; i < layout_resources.size(); i++) {
			RadioButton radioButton = new RadioButton(getActivity());
			radioButton.setButtonDrawable(R.drawable.icon_paging_for_home);
			// Disabled buttons make the dots indicators only; pages change through the pager.
			radioButton.setEnabled(false);
			// The id equals the page index, which lets check(mPosition) select the dot for a page.
			radioButton.setId(i);
			if (i == 0) {
				radioButton.setChecked(true);
			}
			if(mRadioGroup!=null)mRadioGroup.addView(radioButton, params);
		}
		// Re-selects the current page's dot after a rebuild, overriding the first-dot check above.
		mRadioGroup.check(mPosition);
	}
	private void createViewPager(){
		// A new adapter is set on every rebuild so the pager picks up the current page count.
		mAdapter = new InfoAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The idle timer restarts only on a real page change, so reselecting the same page
				// does not postpone auto-paging.
				if(mPosition != position){
					mAutoTime = System.currentTimeMillis();
				}
				mPosition = position;
				mRadioGroup.check(mPosition);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mAutoTime = System.currentTimeMillis();
				// Returning false leaves the touch to the pager so swiping still works.
				return false;
			}
		});
	}
	
	private EFBaseFragment creatFragment(String fragmentName){
		Class<?> fragmentClass;
		EFBaseFragment insertFragment = null;
		try {
			// Resolves the name in the application's package; both the androidx and the java.lang
			// instantiation exceptions are caught, and any failure gives null.
			fragmentClass = Class.forName(getActivity().getPackageName() + "." + fragmentName);
			if(fragmentClass!=null) insertFragment = (EFBaseFragment)fragmentClass.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Fragment.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		}

		return insertFragment;
	}
	
	public void prevPage(){
		mAutoTime = System.currentTimeMillis();
		mPosition--;
		// Clamps at the first page instead of wrapping.
		if(mPosition < 0){
			mPosition = 0;
		}
		if(mViewPager != null){
			mViewPager.setCurrentItem(mPosition, true);
			mRadioGroup.check(mPosition);
		}
	}
	public void nextPage(){

		mAutoTime = System.currentTimeMillis();
		mPosition++;
		// Past the last page it jumps back to page 0 without animation: with 3 pages, position 2
		// becomes 3, which is >= 3, so it resets to 0.
		if(mPosition >= layout_resources.size()){
			mPosition = 0;
			mViewPager.setCurrentItem(mPosition, false);
			mRadioGroup.check(mViewPager.getCurrentItem());
		}else{
			if(mViewPager != null){
				mViewPager.setCurrentItem(mPosition, true);
				mRadioGroup.check(mViewPager.getCurrentItem());
			}
		}

	}
	private class InfoAdapter extends FragmentStatePagerAdapter{

		public InfoAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			EFBaseFragment frag = new InfoPageFragment();
			Bundle args = new Bundle();
			// The page position maps to the same index in layout_resources and mImageList, so both
			// lists must stay the same length.
			args.putInt("extras_layout_resource", layout_resources.get(position));
			// mImageList supplies each page's image and link url from the same index as its
			// layout.
			args.putString("extras_image_url", mImageList.get(position).getUrl() );
			args.putString("extras_image_link", mImageList.get(position).getUrl_link() );
			frag.setArguments(args);
			// Tracks the fragment for the current page when the adapter creates it.
			if(position == mPosition) currentFragment = frag;
			return frag;
		}

		@Override
		public int getCount() {
			return layout_resources.size();
		}


	}

	//top_visual のリンク先へ遷移
	public void nextFragment(String link){
		// Null and empty links are ignored; web links get the extra URL parameters and open in an
		// external viewer.
		if(link==null ||"".equals(link))return;
		if(link.startsWith("https://")||link.startsWith("http://")){
			showAppBrowser(AddParameterUtil.urlWithExtraParams(link, AppCustomizedConfig.URL_PARAMS_FOR_TOP_MV_NEW));
			return;
		}
		int tabId=getLinkTabId(link);
		// Only tab indexes 0 to 6 are handed to the host; anything else, including -1, falls
		// through to the app-browser check.
		if(tabId>=0&&tabId<=6){
			((EFBaseActivity)getActivity()).showFragment(tabId);
		}else if(link.startsWith(MENU_APPBROWSER)){
			link=link.replace(MENU_APPBROWSER, "");
			if(link.startsWith("https://")||link.startsWith("http://")){
				showAppBrowser(AddParameterUtil.urlWithExtraParams(link, AppCustomizedConfig.URL_PARAMS_FOR_TOP_MV_NEW));
			}

		}
	}
	private static final String MENU_MEMBER = "app-api://show_members_top";
	private static final String MENU_COUPON = "app-api://show_coupon_top";
	private static final String MENU_NEWS = "app-api://show_news_top";
	private static final String MENU_SNAP = "app-api://show_snap_top";
	private static final String MENU_BLOG = "app-api://show_blog_top";
	private static final String MENU_SHOP = "app-api://show_shop_top";
	private static final String MENU_ITEM = "app-api://show_item_top";
	private static final String MENU_TOP = "app-api://show_top_top";
	private static final String MENU_APPBROWSER = "app-api://show_appbrowser_";
	//app-api://show_*_top のリンクが指すタブ（TopActivity のディープリンクも使う）、なければ -1
	static int getLinkTabId(String link){
		int tabId=-1;
		// The first matching marker in this order wins, and a link containing none of them yields
		// -1.
		if(link.contains(MENU_NEWS))tabId = getTabId( "News");
		else if(link.contains(MENU_SNAP))tabId = getTabId( "Styling");
		else if(link.contains(MENU_BLOG))tabId = getTabId( "Blog");
		else if(link.contains(MENU_SHOP))tabId = getTabId( "Shop");
		else if(link.contains(MENU_ITEM))tabId = getTabId( "Item");
		else if(link.contains(MENU_TOP))tabId = getTabId( "Info");
		else if(link.contains(MENU_MEMBER))tabId = getTabId( "Member");
		return tabId;
	}
	private static int getTabId(String tabName){
		for(int i=0;i<AppConfig.getConfig().globalNavigationSettings.size();i++){
			// Returns the first navigation entry whose fragment name contains the tab name: with
			// entries InfoFragment and NewsFragment, "News" gives 1.
			if(AppConfig.getConfig().globalNavigationSettings.get(i).fragmentName.contains(tabName))return i;
		}
		return -1;
	}
	public void showAppBrowser(String url){
		Uri uri = Uri.parse(url);
		// ACTION_VIEW hands the url to whatever app handles it; with no handler startActivity
		// throws ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	public void nextActivity(){
		// Stops auto-paging before leaving, then, if still attached, flags the top data for
		// refresh, starts TopActivity and finishes the current host.
		if(mAutoPager!=null)mAutoPager.cancel(true);
		if(getActivity()!=null){
			mSetting.setBoolean("need_to_refresh_top_data", true);
			Intent intent = new Intent(getActivity(), TopActivity.class);
			startActivity(intent);
			getActivity().finish();
		}
	}

	//一定時間操作がなければ次のページへ自動で送る
	private class AutoPager extends AsyncTask<Integer, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the loop, so the first automatic advance waits a full
			// interval.
			mAutoTime = System.currentTimeMillis();
		}

		@Override
		protected Void doInBackground(Integer... time) {
			// Falls back to 5 seconds when no wait is passed in.
			long wait_time = 5000;
			if (time != null && time.length > 0) {
				wait_time = time[0];
			}
			while (!isPagerStop) {
				long now_time = System.currentTimeMillis();
				// With a 3000 ms wait, once 3 s pass with no reset the next poll posts nextPage,
				// which resets mAutoTime and starts a new interval.
				if (mAutoTime + wait_time < now_time) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Posted runnables can outlive onPause, so cancellation is checked
							// again on the main thread.
							if(!isCancelled()){
							nextPage();
							}
						}
					});
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// The interrupt from cancel(true) lands here; the loop still exits only
					// because onPause sets isPagerStop before cancelling.
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
		}
	}

	private void showWebStore(){
		Fragment fragment = new InAppBrowzerFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("title_image_mode", false);
		bundle.putString("url", AppCustomizedConfig.ONLINE_SITE_URL);
		bundle.putBoolean("top_layout", false);
		bundle.putString("extra_mode", "mode_pop_all");
		fragment.setArguments(bundle);
		// Only the class name and bundle go into the StackEntry; TopActivity's addSubFragment
		// receives that entry, not the fragment instance.
		StackEntry stackEntry = new StackEntry("InAppBrowzerFragment",bundle);
		mTopActivity.addSubFragment(stackEntry);
	}
	private void showShopTop(){
		Fragment fragment = new ShopMenuFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		StackEntry stackEntry = new StackEntry(fragment.getClass().getSimpleName(),bundle);
		mTopActivity.addSubFragment(stackEntry);
	}
	private void showFragment(Fragment fragment,boolean useAnim){
		// With animation the fragment is passed to the host by class name and a fresh empty
		// bundle; without it the instance goes straight to TopActivity.showFragment.
		if(useAnim){
			Bundle bundle = new Bundle();
			fragment.setArguments(bundle);
			StackEntry stackEntry = new StackEntry(fragment.getClass().getSimpleName(),bundle);
			mTopActivity.addSubFragment(stackEntry);
		}else{
			mTopActivity.showFragment(fragment);
		}

	}
	private Drawable getDrawableExtra(Resources res,int id){
		// A null theme means theme attributes inside the drawable are not resolved.
		return ResourcesCompat.getDrawable(res,id,null);
	}
}
