/*
 * Runs a member card screen that shows either a login form or, once the user is logged in, the
 * member's rank, points and expiring points, and it answers login results with alert dialogs.
 * onResume picks the path: without a login it renders the form at once; with one it checks the
 * stored password, then fetches the current user, and the user listener calls showDetail to
 * render. The network listeners, the login listener and the dialog callbacks share the fragment's
 * fields (mUserData, mPwAreaDoOpen, mCoordinationStatus, BtnImageDLFinished), so showDetail
 * re-reads them rather than taking arguments. A nested AsyncTaskLoader turns a digit string into
 * an EAN-13 barcode bitmap for mQrImage.
 */
package com.seldezo.androidstudiotemplate;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.seldezo.androidstudiotemplate.base.StackEntry;
import com.seldezo.androidstudiotemplate.dialog.CustomDialog;
import com.seldezo.androidstudiotemplate.model.CardBtnImageModel;
import com.seldezo.androidstudiotemplate.model.CheckPwModel;
import com.seldezo.androidstudiotemplate.model.ImageData;
import com.seldezo.androidstudiotemplate.model.UserModel;
import com.seldezo.androidstudiotemplate.util.EverforthSendLog;
import com.seldezo.androidstudiotemplate.util.RequestUrlUtil;
import com.seldezo.androidstudiotemplate.util.SLConst;
import com.seldezo.androidstudiotemplate.util.SendLogModelBuilder;
import com.seldezo.androidstudiotemplate.util.TextNormalizeUtil;
import com.seldezo.androidstudiotemplate.util.UserLoginManager;
import com.apparelweb.libv2.activity.EFBaseActivity;
import com.apparelweb.libv2.fragment.EFBaseFragment;
import com.apparelweb.libv2.net.FailOverOnLoadListener;
import com.apparelweb.libv2.net.HttpImageCacheManager;
import com.apparelweb.libv2.util.Log;
import com.apparelweb.libv2.util.NewStatusManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.arnx.jsonic.JSON;

public class CardFragment extends EFBaseFragment {
	/** ユーザログイン管理 */
	private UserLoginManager mULM;
	public static final String EXTRA_SHOW_TITLE = "extra_show_title";
	public static final String EXTRA_SHOW_MENU = "extra_show_menu";
	public static final String EXTRA_LOGIN_COUPON = "extra_login_to_coupon";
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_COUPON_ID = "extras_coupon_id";
	/**
	 * These titles are matched against the ImageData titles in the button-image catalog; only the
	 * pressed and enable images are added to the state list.
	 */
	private static final String BTN_PRESSED = "pressed";
	private static final String BTN_ENABLE = "enable";
	private static final String BTN_DISABLE = "disable";
	private EditText mEditUsername;
	private EditText mEditPassword;
	private ImageButton mLoginBtn;
	private ImageButton mPwReminderBtn;
	private ViewGroup mGroupLoginPage;
	private ViewGroup mGroupLoading;
	private ViewGroup mGroupNameArea;
	private TextView mAccountid;
	private TextView mLast_name;
	private TextView mFirst_name;
	private ImageView mQrImage;
	private ViewGroup mGroupStatus;
	private TextView mCurrent_rank;
	private TextView mStatus_label;
	private TextView mCurrent_point;
	private ViewGroup mGroupNext;
	private TextView mLost_point;
	private TextView mLost_point_day;
	private TextView mPurchase_amount;
	private ViewGroup mGroupStatusPage;
	private ViewGroup mGroupBody;

	private ProgressDialog mProgressDialog;
	private String mUsername;
	private String mPassword;
	private SimpleDateFormat mDateFormat;
	/**
	 * Holds the user data from the user _current endpoint; it is null while a fetch is pending,
	 * which makes showDetail return without rendering the status page.
	 */
	private UserModel.UserData mUserData;
	
	private TopActivity mTopActivity;
	private InputMethodManager mInputMethodManager;
	private UserLoginManager.OnLoginListener mListener;

	private String mURL;
	/**
	 * Both flags default to true when the arguments omit them; with the menu off, the screen acts
	 * as a sub page with a back button and a hidden tab menu.
	 */
	private boolean mEnableTitle = true;
	private boolean mEnableMenu= true;
	private String mCouponId;
	private ImageView mClubcardEnable;
	private ImageView mClubcardDisable;
	private ImageButton mMenuButton;
	private TextView mTextHeaderTitle;
	private ImageView mHeaderImageLogo;
	private ViewGroup mGroupTitle;
	/**
	 * Counts the images the catalog asked for and the download answers received so far, whether
	 * success or failure; the state list is applied only when the two match.
	 */
	private int mCardBtnImageSize=0;
	private int mImageSetCount=0;
	private Boolean mStateflag=false;
	/**
	 * Collects the per-state drawables for the enable-card image; mStateflag records that at least
	 * one drawable was added to it.
	 */
	private StateListDrawable mStates=new StateListDrawable();
	/**
	 * Gates showDetail, which renders nothing while this is false; onResume, a failed catalog
	 * request and the completion of all image downloads each set it to true.
	 */
	private Boolean BtnImageDLFinished=false;
	

	
	private static final String TAG = "CardFragment";

	private boolean mIsRegularMember=true;
	/**
	 * True when the password check reported the stored password as not found; showDetail then
	 * shows the password re-entry area on the status page.
	 */
	private boolean mPwAreaDoOpen=false;
	public boolean mDialogOpenFlag100=false;
	/**
	 * The value 99999 marks that no coordination status has been received yet; the dialog helper
	 * appends a different status note for 99999, for 2020 and for any other value.
	 */
	public int mCoordinationStatus =99999;
	private LinearLayout  mPwAltDialogTypeCommonArea;
	private TextView mPwAltDialogTextTitle;
	private TextView mPwAltDialogTextMes;
	private TextView mPwAltDialogEditTextPw;
	private ImageButton mPwAltDialogButtonPositive;
	private ImageButton mPwAltDialogButtonReminder;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mULM = UserLoginManager.getInstance(getActivity());
		mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		mDateFormat = new SimpleDateFormat(getString(R.string.format_date_2));
		// The hosting activity must be a TopActivity, or this cast throws ClassCastException.
		mTopActivity = (TopActivity) getActivity();
		// Missing arguments leave the field defaults in place: title and menu shown, coupon id and
		// URL null.
		Bundle argv=getArguments();
		if(argv!=null){
			mEnableTitle=argv.getBoolean(EXTRA_SHOW_TITLE, true);
			mEnableMenu=argv.getBoolean(EXTRA_SHOW_MENU, true);
			mCouponId=argv.getString(EXTRA_COUPON_ID);
			mURL=argv.getString(EXTRA_URL);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_member_for_diesel, container, false);

		// Walks the whole inflated tree so that every EditText and button gets the focus handling
		// defined in settingChildView.
		settingChildView(view);

		// The header buttons are made visible here and then shown or hidden again below according
		// to mEnableMenu.
		mMenuButton = (ImageButton)view.findViewById(R.id.header_button_menu);
		mMenuButton.setVisibility(View.VISIBLE);
		view.findViewById(R.id.header_button_back).setVisibility(View.VISIBLE);
		mTextHeaderTitle = (TextView) view.findViewById(R.id.header_text_title);
		mTextHeaderTitle.setVisibility(View.GONE);
		mHeaderImageLogo = (ImageView)view.findViewById(R.id.header_image_info);
		mHeaderImageLogo.setVisibility(View.VISIBLE);
		mHeaderImageLogo.setImageResource(R.drawable.header_ttl_login);
		mGroupLoading = (ViewGroup)view.findViewById(R.id.group_loading);
		mGroupLoading.setVisibility(View.VISIBLE);
		mGroupBody = (ViewGroup)view.findViewById(R.id.group_body);
		mGroupBody.setVisibility(View.GONE);
		mGroupLoginPage = (ViewGroup)view.findViewById(R.id.member_group_login);

		mEditUsername = (EditText)view.findViewById(R.id.fragment_member_login_edit_membername);
		mEditPassword = (EditText)view.findViewById(R.id.fragment_member_login_edit_password);
		mLoginBtn = (ImageButton)view.findViewById(R.id.fragment_member_login_button_login);
		mPwReminderBtn = (ImageButton)view.findViewById(R.id.fragment_member_login_button_passwordreset);
		mClubcardEnable = (ImageView)view.findViewById(R.id.fragment_member_status_button_club_card_enable);
		mClubcardDisable = (ImageView)view.findViewById(R.id.fragment_member_status_change_button);
		mGroupStatusPage = (ViewGroup)view.findViewById(R.id.member_group_status);

		mAccountid = (TextView)view.findViewById(R.id.fragment_member_status_text_accountid);
		mGroupNameArea = (ViewGroup)view.findViewById(R.id.fragment_member_status_name);
		mLast_name = (TextView)view.findViewById(R.id.fragment_member_status_text_last_name);
		mFirst_name = (TextView)view.findViewById(R.id.fragment_member_status_text_first_name);
		mQrImage = (ImageView) view.findViewById(R.id.qr_result_view);
		mStatus_label = (TextView)view.findViewById(R.id.fragment_member_status_text_status_label);
		mGroupStatus= (ViewGroup)view.findViewById(R.id.fragment_member_status_group_status);
		mCurrent_rank = (TextView)view.findViewById(R.id.fragment_member_status_text_current_rank);
		mCurrent_point = (TextView)view.findViewById(R.id.fragment_member_status_text_current_point);
		mGroupNext= (ViewGroup)view.findViewById(R.id.fragment_member_status_group_next);
		mLost_point = (TextView)view.findViewById(R.id.fragment_member_status_text_lost_point);
		mLost_point_day = (TextView)view.findViewById(R.id.fragment_member_status_text_next_lost_day);
		mPurchase_amount = (TextView)view.findViewById(R.id.fragment_member_status_text_current_purchase_amount);
		
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(getString(R.string.register_label));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);

		// The listeners must exist before any click can start a login, since both login handlers
		// reject a null mListener.
		setupListeners();
		setOnclickPwAlartDialogListener(view);


		mGroupTitle= (ViewGroup)view.findViewById(R.id.group_title);
		// INVISIBLE rather than GONE keeps the title's space in the layout.
		if(mEnableTitle)mGroupTitle.setVisibility(View.VISIBLE);
		else mGroupTitle.setVisibility(View.INVISIBLE);

		// With the menu off, the back button pops this sub fragment; with it on, the back button
		// is hidden and the menu button opens the side menu.
		if(!mEnableMenu){
			
			view.findViewById(R.id.header_button_back).setVisibility(View.VISIBLE);
			view.findViewById(R.id.header_button_back).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mTopActivity.popSubFragment();
				}
			});
		}else{
			view.findViewById(R.id.header_button_back).setVisibility(View.GONE);
		}
		if(mEnableMenu){
			mMenuButton.setVisibility(View.VISIBLE);
			mMenuButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((EFBaseActivity)getActivity()).sideMenuOpen(v);
				}
			});
		}else{
			mMenuButton.setVisibility(View.GONE);
		}
		
		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Making the button focusable and taking focus pulls focus off the text fields,
				// which fires their focus-loss handler: the keyboard hides and the login fields
				// are normalized with TextNormalizeUtil.toSmall. The button's own handler turns
				// its focusability off again once it loses focus.
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.requestFocus();
				mUsername=mEditUsername.getText().toString();
				mPassword=mEditPassword.getText().toString();
				// An empty username, or a login listener not yet set, opens dialog code 90, which
				// falls to the default message; an empty password is still sent.
				if(mUsername==null || "".equals(mUsername) || mPassword==null || mListener==null){
					CustomDieselDialogDisplay(90);
				}else{
					// Results arrive on mListener: a success runs loginSuccessProcessing, and a
					// first-login failure opens a dialog chosen by the coordination status.
					mULM.login(getActivity(), TextNormalizeUtil.toSmall(mUsername),TextNormalizeUtil.toSmall(mPassword), mListener);
				}
			}
		});


		return view;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves the key event unconsumed by this fragment.
		return false;
	}

	@Override
	public void reloadWithData(Bundle bundle) {
	}

	@Override
	public void onStart() {
		super.onStart();
		// When shown as a sub page, the tab menu is hidden with animation on start and brought
		// back on stop, so each start is paired with a stop.
		if(!mEnableMenu && getActivity()!=null)((EFBaseActivity)getActivity()).setVisibleTabMenuWithAnim(false);
	}

	@Override
	public void onStop() {
		super.onStop();
		if(!mEnableMenu && getActivity()!=null)((EFBaseActivity)getActivity()).setVisibleTabMenuWithAnim(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		// save keeps the typed username in mUsername; the keyboard is then hidden for whichever
		// view holds focus.
		save();

		if (getActivity() != null && getActivity().getCurrentFocus() != null) {
			mInputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d(TAG,"onResume()");
		// Set before showDetail so that rendering is not held back waiting for button images.
		BtnImageDLFinished=true;
		// If not logged in, the login form renders now; if logged in, the status page waits for
		// the password check and the user fetch, which end in showDetail.
		if(!mULM.isLogin()){
			showDetail();
		}else{
			checkPasswordReqest();
		}
	}

	private FailOverOnLoadListener<CardBtnImageModel> mCardBtnImageListener;	
	private FailOverOnLoadListener<CheckPwModel> mCheckPasswordListener;
	private FailOverOnLoadListener<UserModel> mUserListener;
	
	private void setupListeners() {

		mCardBtnImageListener = new FailOverOnLoadListener<CardBtnImageModel>(getActivity(), mClient) {
			
			@Override
			public void onLoad(String response_url, CardBtnImageModel model) {
				super.onLoad(response_url, model);
				ArrayList<ImageData> mCardBtnimageCatalog=model.getData().getImages();
				mImageSetCount=0;
				mCardBtnImageSize=mCardBtnimageCatalog.size();
				// the pressed image is requested first, ahead of the other states
				ArrayList<ImageData> mCardBtnimageDlCatalog=new ArrayList<>();
				for ( int i=0; mCardBtnimageCatalog.size() > i  ; i++ ) {
					if(BTN_PRESSED.equals(mCardBtnimageCatalog.get(i).getTitle())){
						mCardBtnimageDlCatalog.add(0,mCardBtnimageCatalog.get(i));
					}else{
						mCardBtnimageDlCatalog.add(mCardBtnimageCatalog.get(i));
					}
				}
				
				for ( int i=0; mCardBtnimageDlCatalog.size() > i  ; i++ ) {
					final String url=mCardBtnimageDlCatalog.get(i).getUrl();
					final String imageArt=mCardBtnimageDlCatalog.get(i).getTitle();
					// Each answer, whether an image or a failure, goes to clubCardBtnImageSet with
					// the entry's title, and that method counts it.
					mHICM.request(url,new HttpImageCacheManager.OnLoadImageListener() {
						
						@Override
						public boolean onLoadImage(Bitmap bitmap, boolean fromCache, String key,
								ImageView image, View indicator,
								Animation animation) {
							BitmapDrawable drawable=new BitmapDrawable(getResources(), bitmap);
							clubCardBtnImageSet(imageArt, drawable);
							return false;
						}

						@Override
						public boolean onFailDownload(String key,
								ImageView image, View indicator,
								Animation animation) {
							clubCardBtnImageSet(imageArt, null);
							return false;
						}
					});					
				}
			}
			@Override
			public void onFailAccess(final String response_url, final String response, final int status, boolean useExecutedUrl) {
				// A failed catalog request still lets the page render, without custom button
				// images.
				BtnImageDLFinished=true;
				showDetail();
			}
		};

		mListener = new UserLoginManager.OnLoginListener() {

			@Override
			public void onLoginSuccess() {

					if (isActive()){
						 // The password re-entry area is closed on success, since it can also
						 // start a login from the status page.
						 mPwAltDialogTypeCommonArea.setVisibility(View.GONE);
						loginSuccessProcessing();

					}
			}

			@Override
			public void onLoginFail() {
					isActive();
			}

			@Override
			public void onFirstLoginSuccess(int status) {
				// A first-time success takes the same path as a regular success; the status value
				// is not used.
				onLoginSuccess();

			}

			@Override
			public void onFirstLoginFail(int coordination_status) {
				// Stored before the dialog so that its status note reflects this value; code 99
				// and any code other than 2020 both become dialog code 99, which shows the default
				// message. onLoginFail then runs whether or not the dialog was shown.
				mCoordinationStatus = coordination_status;
					if (isActive()){


						switch (coordination_status) {
							case 99:
								CustomDieselDialogDisplay(99);
								break;
							case 2020:
								CustomDieselDialogDisplay(2020);
								break;
							default:
								CustomDieselDialogDisplay(99);
								break;
						}
					}
				onLoginFail();
			}
		};
		mUserListener = new FailOverOnLoadListener<UserModel>(getActivity(), mClient) {
			@Override
			public void onLoad(String response_url, UserModel model) {
				super.onLoad(response_url, model);
				// The user data is also saved as JSON under pref_name_userdata, replacing the
				// empty string that getUserCurrent wrote.
				mUserData = model.getData();
				String jsonData = JSON.encode(mUserData);
				mSetting.setString("pref_name_userdata", jsonData);
				showDetail();

			}
		};

		mCheckPasswordListener = new FailOverOnLoadListener<CheckPwModel>(getActivity(), mClient) {
			@Override
			public void onLoad(String response_url, CheckPwModel model) {
				super.onLoad(response_url, model);
				// found being false means the stored password did not match, so the re-entry area
				// will show; the user fetch follows either way.
				mPwAreaDoOpen = !model.getData().getFound();
				getUserCurrent();
			}
		};

	}

	private void save() {
		mUsername = mEditUsername.getText().toString();
	}

	private void showDetail() {
		// Returns when detached, since the views and resources below need an attached fragment.
		if (!isAdded()){
			return;
		}
		if(!BtnImageDLFinished){
			return;
		}


		boolean loginFlag = mULM.isLogin();
		if (!loginFlag) {
			if(!mDialogOpenFlag100){
				mDialogOpenFlag100=true;
			}
			mGroupLoginPage.setVisibility(View.VISIBLE);
			mGroupStatusPage.setVisibility(View.GONE);
			// The fields are cleared each time the login page is shown, so a typed value does not
			// survive a re-render.
			mEditUsername.setText("");
			mEditPassword.setText("");
			// The login page shows the enable-card view and the status page shows the other one.
			clubCardBtnShow(true);
			mHeaderImageLogo.setImageResource(R.drawable.header_ttl_login);
			mGroupLoading.setVisibility(View.GONE);
			mGroupBody.setVisibility(View.VISIBLE);

			// The login branch logs the login page view and, by falling through, also the
			// account-top view at the end of the method.
			EverforthSendLog.getInstance(getActivity()).sendView(getActivity(),
					SendLogModelBuilder.getPageViewLogModel(
					SLConst.UAConst.Kind.NAVIGATE,
					SLConst.UAConst.MediaContext.ACCOUNT_LOGIN, "", "", ""));


		} else {

			// Still waiting for the user fetch; the user listener calls back here when it
			// finishes.
			if(mUserData == null){
				return;
			}
	
			// A non-zero coordination status stops rendering: the status is recorded and dialog
			// 999 offers a button that shows fragment 0.
			if(mUserData.getCoordination_status()!=0){
				mCoordinationStatus=mUserData.getCoordination_status();
				CustomDieselDialogDisplay(999);
				return;
			}
			mIsRegularMember=true;
			
			mGroupStatus.setVisibility(View.VISIBLE);
			String currentRankStr = "";
			// A null or empty rank is shown as blank.
			if(mUserData.getCurrent_rank_real()==null || mUserData.getCurrent_rank_real().length()==0){

				currentRankStr="";
			}else{
				currentRankStr=mUserData.getCurrent_rank_real();
			}

			mCurrent_rank.setText(currentRankStr);
			mCoordinationStatus=mUserData.getCoordination_status();
			NumberFormat nfNum = NumberFormat.getNumberInstance();
			String pointString="";
			// Example: "12345" is parsed and formatted for the default locale, giving "12,345" in
			// English, and then the card_pt unit is appended; a null or empty value shows "---".
			if(mUserData.getCurrent_point_real()==null || mUserData.getCurrent_point_real().length()==0){
				pointString="---";
			}else{
				int mUserstatusint = Integer.valueOf(mUserData.getCurrent_point_real());
				pointString= nfNum.format(mUserstatusint);
			}
			
			mCurrent_point.setText(pointString +getResources().getString(R.string.card_pt));
			// Any exception while building the expire-point text leaves only the unit.
			try{
				mLost_point.setText(mUserData.getExpire_point()+getResources().getString(R.string.card_pt));
			}catch(Exception e){
				mLost_point.setText(""+getResources().getString(R.string.card_pt));
			}
			clubCardBtnShow(false);

			if(mIsRegularMember && mPwAreaDoOpen){
				mPwAltDialogTypeCommonArea.setVisibility(View.VISIBLE);
			}else{
				mPwAltDialogTypeCommonArea.setVisibility(View.GONE);
			}

			mHeaderImageLogo.setImageResource(R.drawable.header_ttl_members);
			mGroupLoginPage.setVisibility(View.GONE);
			mGroupStatusPage.setVisibility(View.VISIBLE);
			mGroupBody.setVisibility(View.VISIBLE);
			mGroupLoading.setVisibility(View.GONE);

		}

		EverforthSendLog.getInstance(getActivity()).sendView(getActivity(),
				SendLogModelBuilder.getPageViewLogModel(
				SLConst.UAConst.Kind.NAVIGATE,
				SLConst.UAConst.MediaContext.ACCOUNT_TOP, "", "", ""));
	}

	private void settingChildView(View viewGroup) {
		// Recurses into nested ViewGroups; only EditText, Button and ImageButton views get
		// listeners, and other views are left alone.
		for (int i = 0; i < ((ViewGroup)viewGroup).getChildCount(); i++) {
			Object obj = ((ViewGroup)viewGroup).getChildAt(i);

			if (obj instanceof EditText){
				((View) obj).setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							mInputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);

						} else {
							mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

							// Only the two login fields are normalized on focus loss; other
							// EditTexts, such as the password re-entry field, keep their text as
							// typed.
							if(v instanceof EditText){
								switch (v.getId()) {
								case R.id.fragment_member_login_edit_membername:
								case R.id.fragment_member_login_edit_password:
									EditText edit = (EditText) v;
									edit.setText(TextNormalizeUtil.toSmall(edit.getText().toString()));
									break;
								}
							}
						}
					}
				});

			} else if (obj instanceof Button || obj instanceof ImageButton) {
				((View) obj).setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							// Losing focus makes the button non-focusable again, undoing the focus
							// grab in the login click handler.
							v.setFocusable(false);
							v.setFocusableInTouchMode(false);
						}
					}
				} );

			} else if(obj instanceof ViewGroup){
				settingChildView((View) obj);
			}
		}
	}

	@Override
	public void initUI() {

	}


	private void CustomDieselDialogDisplay(int i) {
		String mCoordinationStatusLog="";
		// Builds a coordination-status note that is appended to several messages; it is chosen by
		// mCoordinationStatus, not by the dialog code.
		if(mCoordinationStatus ==99999){
			mCoordinationStatusLog="\n\n"+"coordination_status："+"値無し（ユーザ名未設定などで、/loginを実施しておりません）";
		}else if(mCoordinationStatus ==2020){
			mCoordinationStatusLog="\n\n"+"coordination_status："+2020;
		}else{
			mCoordinationStatusLog="\n\n"+"coordination_status："+"2020以外";
		}


		CustomDialog dialog=new CustomDialog();

		// Codes map as follows: 2020 shows message9; 0 shows the login notice, whose positive
		// action reloads the user; 999 shows message40 with a button to fragment 0; any other
		// code, including 90 and 99, shows message30.
		switch (i) {
			case 2020:
				dialog.setResouce(R.layout.dialog_alert_common);
				dialog.setMessage(getString(R.string.member_login_alert_message9)+mCoordinationStatusLog);
				break;
			case 0:
				dialog.setResouce(R.layout.dialog_alert_common2);
				dialog.setMessage(getString(R.string.message_login));
				dialog.setOnClickCustomDialog(new CustomDialog.onClickCustomDialogListener() {
					@Override
					public void onClickCustomDialog(CustomDialog.CustomAction action) {
						// Action 0 resets the re-entry flag and refetches the user, which ends in
						// showDetail rendering the status page.
						if(action.action == 0){
							mPwAreaDoOpen = false;
							getUserCurrent();
						}
					}
				});
				break;
			case 999:
				dialog.setResouce(R.layout.dialog_alert_common);
				dialog.setMessage(getString(R.string.member_login_alert_message40)+mCoordinationStatusLog);
				dialog.setPosiBtnImageRId(R.drawable.btn_dialogue_top2);
				dialog.setOnClickCustomDialog(new CustomDialog.onClickCustomDialogListener() {
					
					@Override
					public void onClickCustomDialog(CustomDialog.CustomAction action) {
						if(action.action == 0){
							mTopActivity.showFragment(0);
						}
					}
				});
				break;

			default:
				dialog.setResouce(R.layout.dialog_alert_common);
				dialog.setMessage(getString(R.string.member_login_alert_message30)+mCoordinationStatusLog);
				break;

		}
		
		// The dialog is shown through the hosting activity's support fragment manager, with its
		// class simple name as the tag.
		dialog.show(mTopActivity.getSupportFragmentManager(), dialog.getClass().getSimpleName());
	}

	private void setOnclickPwAlartDialogListener(View view){

		mPwAltDialogTypeCommonArea = (LinearLayout)view.findViewById(R.id.group_dummy_alart_dialog_password_area);
		// Stays hidden until showDetail finds mPwAreaDoOpen set while rendering the status page.
		mPwAltDialogTypeCommonArea.setVisibility(View.GONE);

		// A click listener with an empty body makes the overlay clickable, so taps on it are
		// consumed instead of reaching the views underneath.
		mPwAltDialogTypeCommonArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mPwAltDialogTextTitle = (TextView)view.findViewById(R.id.dummy_alart_dialog_password_text_title);
		mPwAltDialogTextMes = (TextView)view.findViewById(R.id.dummy_alart_dialog_password_text_message);
		mPwAltDialogEditTextPw = (EditText)view.findViewById(R.id.dummy_alart_dialog_password_edit_password);
		mPwAltDialogButtonPositive = (ImageButton)view.findViewById(R.id.dummy_alart_dialog_password_button_positive);
		mPwAltDialogButtonPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The username comes from the fetched user data, not the login form, so the button
				// does nothing before the user fetch finishes.
				if(mUserData == null){
					return;
				}
				
				mUsername=mUserData.getUsername();
				mPassword=mPwAltDialogEditTextPw.getText().toString();
				// Uses the same checks and dialog code 90 as the form login; on success,
				// loginSuccessProcessing stores this password in place of the old one.
				if(mUsername==null || "".equals(mUsername) || mPassword==null || mListener==null){
					CustomDieselDialogDisplay(90);
				}else{
					mULM.login(getActivity(), TextNormalizeUtil.toSmall(mUsername),TextNormalizeUtil.toSmall(mPassword), mListener);
				}
			}
		});

		mPwAltDialogButtonReminder = (ImageButton)view.findViewById(R.id.dummy_alart_dialog_password_button_reminder);
		mPwAltDialogButtonReminder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String title = "";

				InAppBrowzerFragment fragment = new InAppBrowzerFragment();
				Bundle extras = new Bundle();
				extras.putString("title", title);
				// Opens the reminder page in the in-app browser as a sub fragment with an empty
				// title.
				extras.putString("url", AppCustomizedConfig.REMINDER_URL);
				StackEntry stackEntry = new StackEntry("InAppBrowzerFragment", extras);
				mTopActivity.addSubFragment(stackEntry);			}
		});
	}

	public void  loginSuccessProcessing(){
		EverforthSendLog.getInstance(getActivity()).sendAction(getActivity(),
				SendLogModelBuilder.getActionLogModel(
						SLConst.UAConst.Kind.LOGIN,
						SLConst.UAConst.MediaContext.ACCOUNT,
						SLConst.UAConst.Resouce.USER,""));

		// The credentials saved here are read back by checkPasswordReqest on later resumes.
		mSetting.setString("pref_name_userpassword", mPassword);
		mSetting.setString("pref_name_username", mUsername);


		// Drops cached requests and the new-item markers for blog, news and coupon so that content
		// reloads for this account; the refresh flags below ask those screens to reload too.
		mRPM.clear();
		mClient.clearAllCache();
		if(getActivity() != null){
			(new NewStatusManager(getActivity(), "pref_new_blog_manager",
					AppConfig.NEW_ICON_LIFE_LIMIT_FOR_BLOG_IN_MSEC)).clear();
			(new NewStatusManager(getActivity(), "pref_new_news_manager",
					AppConfig.NEW_ICON_LIFE_LIMIT_FOR_NEWS_IN_MSEC)).clear();
			(new NewStatusManager(getActivity(), "pref_new_coupon_manager",
					AppConfig.NEW_ICON_LIFE_LIMIT_FOR_COUPON_IN_MSEC)).clear();
		}
		if(getActivity() != null){
			((EFBaseActivity)(getActivity())).checkNewStatus();
		}
		mSetting.setBoolean("need_to_refresh_blog_followbrand", true);
		mSetting.setBoolean("need_to_refresh_blog_followshop", true);
		mSetting.setBoolean("need_to_refresh_blog_like", true);
		mSetting.setBoolean("need_to_refresh_news_follow", true);
		mSetting.setBoolean("need_to_refresh_news_info", true);
		mSetting.setBoolean("need_to_refresh_coupon", true);
		mSetting.setBoolean("need_to_refresh_message_follow", true);
		mSetting.setBoolean("need_to_refresh_shop_follow", true);

		// The loading view stays up until the user accepts dialog 0, whose action fetches the user
		// and renders the status page.
		mGroupBody.setVisibility(View.GONE);
		mGroupLoading.setVisibility(View.VISIBLE);
		CustomDieselDialogDisplay(0);
	}
	private void clubCardBtnImageSet(String artName, Drawable imageDrawable){	
		// Every answer is counted first, including a failure with a null drawable, so the
		// completion check below is reached even when downloads fail.
		mImageSetCount++;
		if(imageDrawable==null && artName==null){
			return;
		}
		// StateListDrawable uses the first added state that matches, and a pressed button is also
		// enabled, so the pressed entry has to be added before the enabled one to show. Images
		// with any other title, such as disable, are only logged.
		if(imageDrawable!=null){
			if(BTN_PRESSED.equals(artName)){
				mStates.addState(new int[] { android.R.attr.state_pressed }, imageDrawable);
				mStateflag=true;
			}else if(BTN_ENABLE.equals(artName)){
				mStates.addState(new int[] { android.R.attr.state_enabled  }, imageDrawable);
				mStateflag=true;
			}else{
				Log.w("CardButtonDownload", "DID NOT ADD DRAWABLE TO ANYTHING");
			}
		}
		// continue only once every requested image has answered
		if(mCardBtnImageSize!=mImageSetCount){
			return;
		}
		// With no usable image, the enable view keeps its layout image; otherwise its background
		// is cleared so only the state list shows.
		if(mStateflag){
			mClubcardEnable.setBackgroundDrawable(null);
			mClubcardEnable.setImageDrawable(mStates);
		}
		BtnImageDLFinished=true;
		showDetail();
	}
	private void clubCardBtnShow(Boolean Enable){
		// Passing true shows the enable view and passing false shows the disable view; exactly one
		// of the two is visible and enabled.
		if (Enable){
			mClubcardDisable.setEnabled(false);
			mClubcardDisable.setVisibility(View.GONE);
			mClubcardEnable.setEnabled(true);
			mClubcardEnable.setVisibility(View.VISIBLE);
		}else{
			mClubcardEnable.setEnabled(false);
			mClubcardEnable.setVisibility(View.GONE);
			mClubcardDisable.setEnabled(true);
			mClubcardDisable.setVisibility(View.VISIBLE);
		}
	}
	
	private void checkPasswordReqest() {
		String password=mSetting.getString("pref_name_userpassword");
		String uuid=UserLoginManager.getInstance(getActivity()).getUuid();

		// Needs a stored password, which may be empty, and a non-empty uuid; otherwise no request
		// is made and onResume's logged-in path triggers no rendering.
		if(password!=null && uuid!=null && !"".equals(uuid)){
			String url = AppConfig.getCheckpasswordGET();
			RequestUrlUtil requestUtil = new RequestUrlUtil();
			requestUtil.setUrl(url);
			// The client's entry for the endpoint is cleared using the URL before the parameters
			// are added, and only then is the GET sent with them.
			mClient.clearEndpoint(requestUtil.getClearUrl());
			requestUtil.putParam("password", password);
			requestUtil.putParam("uuid", uuid);
			mClient.requestGet(requestUtil.getGetUrl(), CheckPwModel.class, mCheckPasswordListener);
		}
	}

	private void getUserCurrent() {
		// Clearing first makes showDetail wait for fresh data; the saved JSON is blanked too until
		// the listener writes the new one.
		mUserData=null;
		mSetting.setString("pref_name_userdata", "");

		RequestUrlUtil requestUtil = new RequestUrlUtil();
		requestUtil.setUrl(AppConfig.getURLUserBaseForGET()+"_current");
		mClient.clearEndpoint(requestUtil.getClearUrl());
		mClient.requestGet(requestUtil.getGetUrl(), UserModel.class, mUserListener);
	}

	private LoaderManager.LoaderCallbacks<Bitmap> callbacks=new LoaderManager.LoaderCallbacks<Bitmap>() {


		@Override
		public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
			// The loader reads its input from the "contents" argument; forceLoad is needed because
			// AsyncTaskLoader does not start loading on its own.
			EncodeTaskLoader loader = new EncodeTaskLoader(getActivity().getApplicationContext(), args.getString("contents"));
			loader.forceLoad();
			return loader;
		}

		@Override
		public void onLoaderReset(Loader<Bitmap> loader) {
		}

		@Override
		public void onLoadFinished(Loader<Bitmap> loader,Bitmap data) {

			// Destroying loader 0 after delivery lets a later request with id 0 build a new loader
			// with new contents; a null bitmap from a failed encode leaves the image view
			// unchanged.
			getActivity().getSupportLoaderManager().destroyLoader(0);
			if (data != null) {
				mQrImage.setBackgroundColor(Color.WHITE);
				mQrImage.setImageBitmap(data);
			}
		}
	};

	/**
	 * Encodes its contents string as an EAN-13 barcode bitmap off the main thread and delivers it
	 * through the loader callbacks.
	 */
	public static class EncodeTaskLoader extends AsyncTaskLoader<Bitmap> {

		private String mContents;

		public EncodeTaskLoader(Context context, String contents) {
			super(context);
			mContents = contents;
		}

		@Override
		public Bitmap loadInBackground() {

			// Any encoding failure, such as contents that are not a valid EAN-13 digit string,
			// yields null instead of an exception.
			try {
				return encode(mContents);
			} catch (Exception e) {
				return null;
			}
		}

		private Bitmap encode(String url) throws Exception {
			EAN13Writer writer = new EAN13Writer();


			int WHITE = Color.WHITE;
			int BLACK = Color.BLACK;
			int WIDTH = 250;
			int HEIGHT = 80;

			// The writer is asked for 250 by 80 pixels; the matrix it returns may be wider, so the
			// size is read back from the matrix.
			BitMatrix matrix = writer.encode(mContents, BarcodeFormat.EAN_13, WIDTH, HEIGHT);

			int width = matrix.getWidth();
			int height = matrix.getHeight();

			// Pixels are stored row by row: pixel (x, y) goes to index y * width + x, so x 5 on
			// row 2 of a 250-wide matrix is index 505.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				int offset = y * width;
				for (int x = 0; x < width; x++) {
					pixels[offset + x] = matrix.get(x, y) ? BLACK : WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);


			return bitmap;
		}

	}

}
