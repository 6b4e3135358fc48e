/*
 * Drives the member screen: a login form while signed out, and a member status page with the
 * account ID, name, rank stars, points, point expiry and an EAN-13 barcode while signed in. On
 * resume a signed-in user goes through a chain of callbacks: checkPasswordReqest validates the
 * stored password, mCheckPasswordListener records whether to open the password re-entry area,
 * getUserCurrent fetches the user, and mUserListener stores the result and calls showDetail.
 * Login, logout and the pages opened by the link buttons all go through UserLoginManager,
 * CustomDialog and the host TopActivity. The barcode bitmap is built off the main thread by a
 * loader and placed into mQrImage when it finishes.
 */
package com.seldezo.androidstudiotemplate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.seldezo.androidstudiotemplate.base.StackEntry;
import com.seldezo.androidstudiotemplate.dialog.CustomDialog;
import com.seldezo.androidstudiotemplate.model.CardBtnImageModel;
import com.seldezo.androidstudiotemplate.model.CheckPwModel;
import com.seldezo.androidstudiotemplate.model.ImageData;
import com.seldezo.androidstudiotemplate.model.TCommonSettingModel;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.arnx.jsonic.JSON;

/**
 * Keeps all UI and flow state in instance fields, so the listeners built in setupListeners and the
 * views bound in onCreateView must both exist before any callback reaches showDetail.
 */
public class MembersFragment extends EFBaseFragment {
	/** ユーザログイン管理 */
	private UserLoginManager mULM;

	private static final String TAG = "CardFragment" ;
	/**
	 * Argument keys read in onCreate; the title and menu flags default to true when absent, and
	 * the coupon ID and URL are stored but only copied here.
	 */
	public static final String EXTRA_SHOW_TITLE	= "extra_show_title";
	public static final String EXTRA_SHOW_MENU	= "extra_show_menu";
	public static final String EXTRA_COUPON_ID		= "extras_coupon_id";

	public static final String EXTRA_LOGIN_COUPON	= "extra_login_to_coupon";
	public static final String EXTRA_URL			= "url";

	// --------- ui -----------
	private ViewGroup mGroupTitle;
	private ViewGroup mGroupLoginPage;
	private ViewGroup mGroupStatusPage;
	private ViewGroup mGroupLoading;
	private ViewGroup mGroupBody;
	private ImageButton mMenuButton;
	private ImageButton mLoginBtn;
	private ImageButton mPwReminderBtn;
	private ImageView mClubcardEnable;
	private ImageView mAboutMemberRegistrationBtn;
	private ImageView mClubcardDisable;
	private ImageView mAboutMemberBtn;
	private ImageView mLogoutBtn;
	private EditText mEditUsername;
	private EditText mEditPassword;
	private ViewGroup mGroupStatus;
	private ViewGroup mGroupNext;
	private TextView mCurrent_rank;
	private TextView mCurrent_point;
	private TextView mLost_point;
	private TextView mLost_point_day;
		private TextView mAccountid;
	private TextView mLast_name;
	private TextView mFirst_name;
	private ViewGroup mGroupNameArea;
	private TextView mStatus_label;
	private TextView mPurchase_amount;

	// pw alart dialog
	private TextView mPwAltDialogTextTitle;
	private TextView mPwAltDialogTextMes;
	private TextView mPwAltDialogEditTextPw;
	private ImageButton mPwAltDialogButtonPositive;
	private ImageButton mPwAltDialogButtonReminder;
	private LinearLayout mPwAltDialogTypeCommonArea;

	//-----------------------
	private String mURL;
	private String mCouponId;

	private boolean mEnableTitle = true;
	private boolean mEnableMenu = true;

	/**
	 * Selects the barcode transform in showDetail; when false the barcode carries the account ID
	 * unchanged.
	 */
	private boolean isVesca = false;

	/**
	 * Supplies the header background, title image or text, font size and colour used in
	 * onCreateView; it is filled from AppConfig in onCreate if still null.
	 */
	private TCommonSettingModel mTabSetting;

	//-----------------
	//クラブカード
	//-----------------

	private ProgressDialog mProgressDialog;
	private ImageView mQrImage;

	// ----------------------
	private TopActivity mTopActivity;
	private InputMethodManager mInputMethodManager;
	private SimpleDateFormat mDateFormat;

	/**
	 * Taken from the form or from the password dialog before a login request, and written to
	 * settings only by loginSuccessProcessing after the login succeeds.
	 */
	private String mUsername;
	private String mPassword;

	/**
	 * Stays null until mUserListener receives the current user; while it is null the signed-in
	 * branch of showDetail returns early and the loading view stays up.
	 */
	private UserModel.UserData mUserData;


	//クラブカードボタン画像系
	private static final String BTN_PRESSED = "pressed";
	private static final String BTN_DISABLE = "disable";
	private static final String BTN_ENABLE = "enable";
	/**
	 * mCardBtnImageSize is the number of button images announced by the server and mImageSetCount
	 * counts download callbacks, successes and failures alike, so the button is finalised only
	 * once every image has reported.
	 */
	private int mCardBtnImageSize = 0;
	private int mImageSetCount = 0;

	private FailOverOnLoadListener<CardBtnImageModel> mCardBtnImageListener;

	/**
	 * Becomes true once at least one pressed or enabled image has been added to mStates, so the
	 * button drawable is replaced only when there is something to show.
	 */
	private Boolean mStateflag = false;
	/**
	 * Collects the downloaded button images as states; one instance is shared by every callback,
	 * so states add up across downloads.
	 */
	private StateListDrawable mStates = new StateListDrawable();
	/**
	 * Gates showDetail: while false, showDetail returns without touching the views.
	 */
	private Boolean BtnImageDLFinished = false;
	private boolean mIsRegularMember = true;



	/**
	 * Background loader that turns a member number into an EAN-13 barcode bitmap; each instance is
	 * created by the callbacks below with the string from the "contents" bundle entry.
	 */
	public static class EncodeTaskLoader extends AsyncTaskLoader<Bitmap> {

		private String mContents;

		public EncodeTaskLoader(Context context, String contents) {
			super(context);
			mContents = contents;
		}

		/**
		 * Any failure, such as input the EAN-13 writer rejects, is swallowed and reported as a
		 * null bitmap, which onLoadFinished turns into a toast.
		 */
		@Override
		public Bitmap loadInBackground() {
			try {
				return encode(mContents);
			} catch (Exception e) {
			}
			return null;
		}

		/**
		 * Asks for a 250 by 80 matrix, then paints each module black or white into an ARGB_8888
		 * bitmap of the matrix's own width and height.
		 */
		private Bitmap encode(String str) throws Exception {
			EAN13Writer writer = new EAN13Writer();
			BitMatrix bitMatrix = writer.encode(mContents, BarcodeFormat.EAN_13, 250, 80);

			int width = bitMatrix.getWidth();
			int height = bitMatrix.getHeight();
			// Row-major pixel buffer: the module at (x, y) goes to index y * width + x, which
			// matches the stride passed to setPixels.
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; ++y) {
				int offset = y * width;
				for (int x = 0; x < width; ++x) {
					pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}

			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		}
	}

	/**
	 * Reads the configuration and arguments before any view exists; onCreateView depends on
	 * mTabSetting being set here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mULM = UserLoginManager.getInstance(getActivity());

		if (mTabSetting == null) {
			mTabSetting = AppConfig.getConfig().membersSettings;
		}

		mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		mDateFormat = new SimpleDateFormat(getString(R.string.format_date_2));

		// The host activity must be a TopActivity; the cast fails otherwise, and navigation and
		// the dialogs use this reference.
		mTopActivity = ((TopActivity) getActivity());

		// With no arguments the title and menu stay enabled and the coupon ID and URL stay null.
		Bundle data = getArguments();
		if(data != null) {
			mEnableTitle = data.getBoolean(EXTRA_SHOW_TITLE, true);
			mEnableMenu = data.getBoolean(EXTRA_SHOW_MENU, true);
			mCouponId = data.getString(EXTRA_COUPON_ID);

			mURL = data.getString(EXTRA_URL);

		}

	}

	/**
	 * Inflates the layout, styles the header, binds every view and attaches the click handlers,
	 * then builds the network and login listeners last; the loading view stays up until showDetail
	 * decides which page to show.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_members, container, false);
		// Walks the freshly inflated tree to attach the keyboard and focus handlers to every
		// EditText and button, including ones nested in sub-groups.
		settingChildView(view);

		FrameLayout groupTitle = (FrameLayout)view.findViewById(R.id.group_title);
		mMenuButton = (ImageButton) view.findViewById(R.id.header_button_menu);
		ImageView image = (ImageView) view.findViewById(R.id.header_image_info);
		TextView title = (TextView) view.findViewById(R.id.header_text_title);

		// A header background image takes priority over the background colour, and a title image
		// over the title text; only the chosen title view is made visible.
		if(mTabSetting.header.backgroundImage != null) {
			groupTitle.setBackground(getDrawableExtra(getResources(),mTabSetting.header.backgroundImage));
		} else {
			groupTitle.setBackgroundColor(mTabSetting.header.backgroundColor);
		}
		groupTitle.setVisibility(mEnableTitle ? View.VISIBLE : View.INVISIBLE);

		if(mTabSetting.header.titleImage != null) {
			image.setVisibility(View.VISIBLE);
			image.setImageDrawable(getDrawableExtra(getResources(),mTabSetting.header.titleImage));
		} else {
			title.setVisibility(View.VISIBLE);
			title.setText(mTabSetting.header.titleText);
			title.setTextSize(mTabSetting.header.titleFontSize);
			title.setTextColor(mTabSetting.header.titleFontColor);
		}

		// Loading
		mGroupLoading = (ViewGroup) view.findViewById(R.id.group_loading);
		// Loading shows and the body hides until showDetail has the data it needs, so an
		// incomplete page is never shown.
		mGroupLoading.setVisibility(View.VISIBLE);

		mGroupBody = (ViewGroup) view.findViewById(R.id.group_body);
		mGroupBody.setVisibility(View.GONE);

		// The back button appears only when the side-menu button is hidden, so the screen always
		// offers exactly one of the two.
		if (mEnableMenu) {
			view.findViewById(R.id.header_button_back).setVisibility(View.INVISIBLE);
		} else {
			view.findViewById(R.id.header_button_back).setVisibility(View.VISIBLE);
			view.findViewById(R.id.header_button_back).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goBack();
				}
			});
		}

		if (mEnableMenu) {
			mMenuButton.setVisibility(View.VISIBLE);
			mMenuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((EFBaseActivity)getActivity()).sideMenuOpen(v);
				}
			});
		} else {
			mMenuButton.setVisibility(View.GONE);
		}


		mGroupLoginPage = (ViewGroup) view.findViewById(R.id.member_group_login);
		mEditUsername = (EditText) view.findViewById(R.id.fragment_member_login_edit_membername);
		mEditPassword = (EditText) view.findViewById(R.id.fragment_member_login_edit_password);
		mLoginBtn = (ImageButton) view.findViewById(R.id.fragment_member_login_button_login);
		mPwReminderBtn = (ImageButton) view.findViewById(R.id.fragment_member_login_button_passwordreset);
		mClubcardEnable = (ImageView) view.findViewById(R.id.fragment_member_status_button_club_card_enable);
		mAboutMemberRegistrationBtn = (ImageView) view.findViewById(R.id.about_member_registration_button);
		mClubcardDisable = (ImageView) view.findViewById(R.id.fragment_member_status_change_button);
		mAboutMemberBtn = (ImageView) view.findViewById(R.id.fragment_member_status_button_about_member);

		mGroupStatusPage = (ViewGroup) view.findViewById(R.id.member_group_status);
		mAccountid =(TextView) view.findViewById(R.id.fragment_member_status_text_accountid);
		mGroupNameArea = (ViewGroup) view.findViewById(R.id.fragment_member_status_name);
		mLast_name = (TextView) view.findViewById(R.id.fragment_member_status_text_last_name);
		mFirst_name = (TextView) view.findViewById(R.id.fragment_member_status_text_first_name);
		mQrImage = (ImageView)view.findViewById(R.id.qr_result_view);
		mStatus_label = (TextView) view.findViewById(R.id.fragment_member_status_text_status_label);
		mGroupStatus = (ViewGroup) view.findViewById(R.id.fragment_member_status_group_status);
		mCurrent_rank = (TextView) view.findViewById(R.id.fragment_member_status_text_current_rank);
		mCurrent_point = (TextView) view.findViewById(R.id.fragment_member_status_text_current_point);
		mGroupNext = (ViewGroup) view.findViewById(R.id.fragment_member_status_group_next);
		mLost_point = (TextView) view.findViewById(R.id.fragment_member_status_text_lost_point);
		mLost_point_day = (TextView) view.findViewById(R.id.fragment_member_status_text_next_lost_day);
		mPurchase_amount = (TextView) view.findViewById(R.id.fragment_member_status_text_current_purchase_amount);

		mLogoutBtn = (ImageView) view.findViewById(R.id.fragment_member_logout_button);




		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(getString(R.string.register_label));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);

		// Must run before setupListeners and before any showDetail call, because both the login
		// success handler and showDetail change the visibility of the password area bound here.
		setOnclickPwAlartDialogListener(view);

		// Logs the link action first, then pushes an in-app browser onto the host's sub-fragment
		// stack in "mode_pop_all" mode.
		mPwReminderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				EverforthSendLog.getInstance(getActivity()).sendLinkAction(getActivity(),
						SendLogModelBuilder.getActionLogWithMediatorModel(
								SLConst.UAConst.Kind.REFER,
								SLConst.UAConst.MediaContext.ACCOUNT_TOP,
								SLConst.UAConst.Resouce.URL,
								"",
								"https://www.google.co.jp/",
								SLConst.UAConst.Mediator.ACCOUNT,
								""));

				// Pulling focus onto the clicked button makes any focused EditText lose focus, so
				// its handler from settingChildView hides the keyboard and normalises the text.
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.requestFocus();

				InAppBrowzerFragment fragment_webview = new InAppBrowzerFragment();
				android.os.Bundle args = new android.os.Bundle();

				args.putString("title","");
				args.putString("url","https://www.google.co.jp/");
				args.putString("extra_mode","mode_pop_all");

				StackEntry entry = new StackEntry("InAppBrowzerFragment",args);

				mTopActivity.addSubFragment(entry);
			}
		});


		// Sends the form to UserLoginManager; the result arrives in mListener.
		mLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After processing consume the key focus
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.requestFocus();

				// Copies the username field into mUsername; the password is read directly on the
				// next line.
				save();
				mPassword = mEditPassword.getText().toString();

				// An empty username, or a click arriving before setupListeners has built
				// mListener, shows dialog 90 instead of sending a request; both values are
				// normalised with TextNormalizeUtil.toSmall before sending.
				if (mUsername == null || "".equals(mUsername) || mPassword == null || mListener == null) {
					CustomDieselDialogDisplay(90);

				} else {
					// Request sign in.
					mULM.login(getActivity(), TextNormalizeUtil.toSmall(mUsername), TextNormalizeUtil.toSmall(mPassword), mListener);
				}
			}
		});


		// Shown only while signed out; opens the in-app browser in "mode_pop_all" mode and logs a
		// registration page view.
		mClubcardEnable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.requestFocus();

				InAppBrowzerFragment fragment_webview = new InAppBrowzerFragment();
				android.os.Bundle args = new android.os.Bundle();

				args.putString("title","");
				args.putString("url","https://www.google.co.jp/");
				args.putString("extra_mode","mode_pop_all");

				StackEntry entry = new StackEntry("InAppBrowzerFragment",args);

				mTopActivity.addSubFragment(entry);

				EverforthSendLog.getInstance(getActivity()).sendView(
						getActivity(),
						SendLogModelBuilder.getPageViewLogModel(
								SLConst.UAConst.Kind.NAVIGATE,
								SLConst.UAConst.MediaContext.ACCOUNT_REGISTRATION,
								"",
								"",
								""));
			}
		});

		// The counterpart shown while signed in; it opens the browser without a mode and logs a
		// link action.
		mClubcardDisable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.requestFocus();

				InAppBrowzerFragment fragment_webview = new InAppBrowzerFragment();
				android.os.Bundle args = new android.os.Bundle();

				args.putString("title","");
				args.putString("url","https://www.google.co.jp/");

				StackEntry entry = new StackEntry("InAppBrowzerFragment",args);

				mTopActivity.addSubFragment(entry);

				EverforthSendLog.getInstance(getActivity()).sendLinkAction(getActivity(),
						SendLogModelBuilder.getActionLogWithMediatorModel(
								SLConst.UAConst.Kind.REFER,
								SLConst.UAConst.MediaContext.ACCOUNT_TOP,
								SLConst.UAConst.Resouce.URL,
								"",
								"https://www.google.co.jp/",
								SLConst.UAConst.Mediator.ACCOUNT,
								""));

			}
		});

		// Logs the link action, then opens the in-app browser; the order is reversed relative to
		// the registration button below.
		mAboutMemberBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				EverforthSendLog.getInstance(getActivity()).sendLinkAction(getActivity(),
						SendLogModelBuilder.getActionLogWithMediatorModel(
								SLConst.UAConst.Kind.REFER,
								SLConst.UAConst.MediaContext.ACCOUNT_TOP,
								SLConst.UAConst.Resouce.URL,
								"",
								"https://www.google.co.jp/",
								SLConst.UAConst.Mediator.ACCOUNT,
								""));

				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.requestFocus();

				InAppBrowzerFragment fragment_webview = new InAppBrowzerFragment();
				android.os.Bundle args = new android.os.Bundle();

				args.putString("title","");
				args.putString("url","https://www.google.co.jp/");

				StackEntry entry = new StackEntry("InAppBrowzerFragment",args);

				mTopActivity.addSubFragment(entry);

			}

		});

		mAboutMemberRegistrationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.requestFocus();

				InAppBrowzerFragment fragment_webview = new InAppBrowzerFragment();
				android.os.Bundle args = new android.os.Bundle();

				args.putString("title","");
				args.putString("url","https://www.google.co.jp/");

				StackEntry entry = new StackEntry("InAppBrowzerFragment",args);

				mTopActivity.addSubFragment(entry);

				EverforthSendLog.getInstance(getActivity()).sendLinkAction(getActivity(),
						SendLogModelBuilder.getActionLogWithMediatorModel(
								SLConst.UAConst.Kind.REFER,
								SLConst.UAConst.MediaContext.ACCOUNT_TOP,
								SLConst.UAConst.Resouce.URL,
								"",
								"https://www.google.co.jp/",
								SLConst.UAConst.Mediator.ACCOUNT,
								""));



			}
		});



		// Asks for confirmation first; nothing changes unless the dialog's first action is chosen.
		mLogoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});



		// Runs last so that every view the listeners touch is already bound.
		setupListeners();

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows the tab menu each time the fragment becomes visible.
	 */
	@Override
	public void onStart() {
		super.onStart();
		((EFBaseActivity)getActivity()).setVisibleTabMenuWithAnim(true);
	}

	/**
	 * When the menu is disabled, restores the tab menu on the way out so the next screen has it.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (!mEnableMenu && getActivity() != null) {
			((EFBaseActivity)getActivity()).setVisibleTabMenuWithAnim(true);
		}
	}

	/**
	 * Saves the typed username and hides the soft keyboard if any view still has focus.
	 */
	@Override
	public void onPause() {
		super.onPause();

		save();

		if (getActivity() != null && getActivity().getCurrentFocus() != null) {
			mInputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * Entry point of the refresh chain on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();

		Log.d(TAG, "onResume()");

		((EFBaseActivity)getActivity()).setVisibleTabMenuWithAnim(true);

		//クラブカード
		BtnImageDLFinished = true;


		// BtnImageDLFinished is set just above so showDetail is not blocked. Signed out,
		// showDetail draws the login page at once; signed in, the page is drawn only after the
		// password check and user fetch reply.
		if (!mULM.isLogin()) {
			showDetail();
		} else {
			checkPasswordReqest();

		}
	}

	@Override
	public void initUI() {

	}

	/**
	 * Returning false leaves every key event to the host activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void reloadWithData(Bundle bundle) {
	}

	/**
	 * Builds the four callbacks that carry results between the network client, UserLoginManager
	 * and showDetail; onCreateView must have bound the views first.
	 */
	private void setupListeners() {
		mCardBtnImageListener	= new FailOverOnLoadListener<CardBtnImageModel>(getActivity(),mClient) {
			@Override
			public void onLoad(String url, CardBtnImageModel model) {
				super.onLoad(url, model);

				// The announced count is recorded before any download starts, so
				// clubCardBtnImageSet can tell when the last callback arrives.
				ArrayList<ImageData> dataList = model.getData().getImages();
				mImageSetCount = 0;
				mCardBtnImageSize = dataList.size();

				// "pressed" images go first
				ArrayList<ImageData> pressedpic = new ArrayList<ImageData>();
					// Each "pressed" entry is inserted at the front and every other entry is
					// appended. Example: titles enable, pressed, disable come out as pressed,
					// enable, disable, so the pressed state is requested first and, as long as the
					// callbacks keep that order, is added to mStates ahead of the enabled state.
					for (int i = 0; dataList.size() > i; i++) {
						if ("pressed".equals(dataList.get(i).getTitle())) {
							pressedpic.add(0, dataList.get(i));
						} else {
							pressedpic.add(dataList.get(i));
						}
					}
					final int upper = pressedpic.size();
					for (int n = 0; upper > n; n++) {
						String dataurl = pressedpic.get(n).getUrl();
						final String title = pressedpic.get(n).getTitle();
						// One cached-image request per entry; each callback, success or failure,
						// reports to clubCardBtnImageSet with the captured title.
						mHICM.request(dataurl, new HttpImageCacheManager.OnLoadImageListener() {
							@Override
							public boolean onLoadImage(Bitmap bmp, boolean shouldSkipCrossFade, String url, ImageView bgImageView, View animTgtView, Animation headerCrossFadeAnimation) {
								Drawable imageDrawable = new BitmapDrawable(getResources(), bmp);
								clubCardBtnImageSet(title, imageDrawable);
								return false;
							}

							@Override
							public boolean onFailDownload(String url, ImageView bgImageView, View animTgtView, Animation headerCrossFadeAnimation) {
								// A failed download still counts toward mImageSetCount, so one
								// missing image cannot stop the button from being finalised.
								clubCardBtnImageSet(title, null);
								return false;
							}
						});
					}

			}

			// If the image list itself cannot be loaded, the gate is opened anyway so the page is
			// still drawn.
			@Override
			public void onFailAccess(String url, String errorCode, int errorType, boolean hasCachedContent) {
				BtnImageDLFinished		= true;

				showDetail();
			}
		};


		/**
		 * ログイン成功失敗のリスナー
         */
		mListener = new UserLoginManager.OnLoginListener() {

			// A first login that succeeds takes the same path as a normal one.
			@Override
			public void onFirstLoginSuccess(int coordinationStatus) {
				onLoginSuccess();
			}

			// Ignored once the fragment is no longer active; otherwise the password re-entry area
			// is hidden before the success steps run.
			@Override
			public void onLoginSuccess() {
				if(!isActive()) {
					return;
				}
				mPwAltDialogTypeCommonArea.setVisibility(View.GONE);
				loginSuccessProcessing();
			}

			// The status is stored even when the fragment is inactive; the dialog appears only
			// while it is active.
			@Override
			public void onFirstLoginFail(int coordinationStatus) {

				mCoordinationStatus = coordinationStatus;
				if(!isActive()){
				} else {
					// 2020 has its own message; 99 and any other status show the generic
					// login-failure dialog.
					switch (coordinationStatus) {
						case 99:
							//ログイン失敗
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

			@Override
			public void onLoginFail() {
				isActive();
			}
		};


		// On success, keeps the user data for showDetail and saves it as JSON under
		// "pref_name_userdata" so it can be restored elsewhere.
		mUserListener = new FailOverOnLoadListener<UserModel>(getActivity(), mClient) {
			@Override
			public void onLoad(String url, UserModel model) {
				super.onLoad(url, model);


				mUserData = model.getData();

				// save user status json
				String json = JSON.encode(mUserData);
				mSetting.setString("pref_name_userdata", json);

				showDetail();
			}
		};

		// getFound false means the stored password did not match, so the password re-entry area is
		// opened; the user fetch follows either way and ends in showDetail.
		mCheckPasswordListener = new FailOverOnLoadListener<CheckPwModel>(getActivity(), mClient) {
			@Override
			public void onLoad(String url, CheckPwModel model) {
				super.onLoad(url, model);

				//パスワードチェック結果のフラグを保持
				mPwAreaDoOpen = !model.getData().getFound();

				getUserCurrent();

			}
		};

	}

	/**
	 * Only the username is kept across pauses; the password is read at the moment of login.
	 */
	private void save() {
		mUsername = mEditUsername.getText().toString();
	}

	public boolean mDialogOpenFlag100 = false ;

	/**
	 * This function refresh view.
	 */
	private void showDetail() {

		// Draws the page for the current state: returns early if the fragment is detached or the
		// button-image gate is closed. Signed out it shows the cleared login form; signed in it
		// waits for mUserData and then fills the status page. An ACCOUNT_TOP page view is sent at
		// the end in both cases, so a signed-out draw sends it as well as the ACCOUNT_LOGIN view.
		if (!isAdded()) {
			return;
		}

		if (!BtnImageDLFinished) {
			return;
		}

		if (!mULM.isLogin()) {
			if (!mDialogOpenFlag100){
				mDialogOpenFlag100 = true;
			}

			mGroupLoginPage.setVisibility(View.VISIBLE);
			mGroupStatusPage.setVisibility(View.GONE);

			// The form is emptied on every signed-out draw, including after a resume.
			mEditUsername.setText("");
			mEditPassword.setText("");

			clubCardBtnShow(true);

			mGroupLoading.setVisibility(View.GONE);
			mGroupBody.setVisibility(View.VISIBLE);

			//送信処理（会員ログイン画面）
			EverforthSendLog.getInstance(getActivity()).sendView(
					getActivity(),
					SendLogModelBuilder.getPageViewLogModel(
							SLConst.UAConst.Kind.NAVIGATE,
							SLConst.UAConst.MediaContext.ACCOUNT_LOGIN,
							"",
							"",
							""));

		}else{

			//会員IDとバーコード表示
			if(mUserData == null) {
				// Nothing is drawn until the user fetch has completed; the loading view stays
				// visible.
				return;
			}
			mIsRegularMember = true;
			// Falls back to an empty string when the account ID is null or empty, so the views and
			// barcode never receive null.
			String memberid = "";

			if (memberid == null  || memberid.length() == 0) {

				if(mUserData.getAccountid() != null  && mUserData.getAccountid().length() != 0) {
					memberid = mUserData.getAccountid();
				}

			}

			//はじめのテスト用数字をバーコード表示用に加工
			String testmemberid = memberid;
			// Drops the first six characters, shows the rest as the member ID, and builds a
			// barcode string from "99", the remainder and a check digit. Example: a remainder of
			// 1234567890 gives 991234567890; odd-position digits sum to 34, even-position digits
			// to 29, 29 * 3 + 34 = 121, the last digit 1 gives 10 - 1 = 9, and the barcode carries
			// 9912345678909.
			if(isVesca){
				testmemberid = memberid;
				testmemberid = testmemberid.substring(6);
				memberid = testmemberid;
				testmemberid = "99" + testmemberid;
				// check digit: odd positions weigh 1, even positions weigh 3
				Integer even = 0;
				Integer uneven = 0;
				for (int i = 0; i < testmemberid.length(); i++) {
					String member = testmemberid.substring(i, i+1);

					if(((i+1) % 2) == 0) {
						even = even + Integer.parseInt(member);
					} else {
						uneven = uneven + Integer.parseInt(member);
					}
				}
				int SumA = even * 3;
				SumA = SumA + uneven;
				String SumStr = String.valueOf(SumA);
				SumStr = SumStr.substring(SumStr.length()-1);
				int SumInt = Integer.parseInt(SumStr);
				// A weighted sum ending in 0 gives check digit 0 rather than 10, keeping it a
				// single digit.
				if (!SumStr.equals("0")){
					SumInt = 10 - SumInt;
					SumStr = String.valueOf(SumInt);
				} else {
					SumStr = "0";
				}
				testmemberid = testmemberid + SumStr;
			} else {
				testmemberid = memberid;
			}

			//会員IDをレイアウト上に表示
			mAccountid.setText(memberid);

			// Missing or empty names are shown as empty text; the name area is hidden only when
			// mIsRegularMember is false.
			if(mIsRegularMember) {
				String temp = "";
				if(mUserData.getLast_name() != null  && mUserData.getLast_name().length() != 0) {
					temp = mUserData.getLast_name();
				}
				mLast_name.setText(temp);

				temp = "";
				if(mUserData.getFirst_name() != null  && mUserData.getFirst_name().length() != 0) {
					temp = mUserData.getFirst_name();
				}
				mFirst_name.setText(temp);
			} else {
				mGroupNameArea.setVisibility(View.GONE);
			}
			// The barcode string is handed to the loader through the bundle key "contents", which
			// onCreateLoader reads.
			Bundle bundle = new Bundle();
			bundle.putString("contents", testmemberid);

			// Loader ID 0 is shared; onLoadFinished destroys it so the next draw creates a fresh
			// loader with the new contents instead of reusing the previous result.
			getActivity().getSupportLoaderManager().initLoader(0, bundle, callbacks);


			//ステータス系
			mGroupStatus.setVisibility(View.VISIBLE);

			int iRank;
			// Caps the rank at five and draws filled stars up to it and hollow stars after.
			// Example: rank 3 gives ★★★☆☆; a rank of 0 or below gives five hollow stars.
			if(5 >  mUserData.getCurrent_rank()) {
				iRank = mUserData.getCurrent_rank();
			} else {
				iRank = 5;
			}
			String rank = "";
			for (int i = 0; i < 5; i++) {
				if(i < iRank) {
					rank += "★";
				} else {
					rank += "☆";
				}
			}
			mCurrent_rank.setText(rank);

			mCoordinationStatus = mUserData.getCoordination_status();

			// A negative point value is shown as "---"; otherwise the number is grouped by the
			// default locale, for example 12345 as 12,345, and the points suffix from resources is
			// appended.
			NumberFormat nfNum = NumberFormat.getNumberInstance();
			String points = "---";
			if(mUserData.getCurrent_point() >= 0) {
				points = nfNum.format(mUserData.getCurrent_point());
			}
			mCurrent_point.setText(points + getResources().getString(R.string.card_pt));

			//消滅予定日の処理
			if (mUserData.getExpired_at() != null  && mUserData.getExpired_at().length() != 0) {
				// The expiry string is parsed as yyyy-MM-dd and shown as year and month only; an
				// unparseable value shows a dash placeholder and a missing one shows empty text.
				String lost= mUserData.getExpired_at();
				SimpleDateFormat dfinput = new SimpleDateFormat("yyyy-MM-dd");
				Date dt_date;
				try {
					dt_date = dfinput.parse(lost);
					lost = (String) DateFormat.format("yyyy年MM月まで", dt_date);
				} catch (ParseException e) {
					e.printStackTrace();
					lost = "----年--月まで";
				}
				mLost_point_day.setText(lost);
			} else {
				mLost_point_day.setText("");
			}

			clubCardBtnShow(false);
			// Open only when the password check found no match and the member is regular; hidden
			// otherwise.
			if(mIsRegularMember && mPwAreaDoOpen) {
				mPwAltDialogTypeCommonArea.setVisibility(View.VISIBLE);

			} else {
				mPwAltDialogTypeCommonArea.setVisibility(View.GONE);
			}
			mGroupLoginPage.setVisibility(View.GONE);
			mGroupStatusPage.setVisibility(View.VISIBLE);

			mGroupBody.setVisibility(View.VISIBLE);
			mGroupLoading.setVisibility(View.GONE);

		}

		//送信処理（会員ステータスページ）
		EverforthSendLog.getInstance(getActivity()).sendView(
				getActivity(),
				SendLogModelBuilder.getPageViewLogModel(
						SLConst.UAConst.Kind.NAVIGATE,
						SLConst.UAConst.MediaContext.ACCOUNT_TOP,
						"",
						"",
						""));

	}

	/**
	 * Runs after a successful login: logs it, saves the credentials, drops cached responses,
	 * resets the "new" markers for blog, news and coupon, flags other screens to refresh, and
	 * shows the success dialog whose confirmation triggers the user fetch.
	 */
	public void loginSuccessProcessing() {

		//送信処理（Actボタン：ログイン）
		EverforthSendLog.getInstance(getActivity()).sendAction(
				getActivity(),
				SendLogModelBuilder.getActionLogModel(
						SLConst.UAConst.Kind.LOGIN,
						SLConst.UAConst.MediaContext.ACCOUNT,
						SLConst.UAConst.Resouce.USER,
						""));

		// Save user ID & password.
		mSetting.setString("pref_name_userpassword", mPassword);
		// The saved password is what checkPasswordReqest sends on later resumes.
		mSetting.setString("pref_name_username", mUsername);
		// Clear cache.
		mRPM.clear();
		mClient.clearAllCache();

		// Get latest news
		if (getActivity() != null) {
			NewStatusManager newManager = new NewStatusManager(getActivity(),
					"pref_new_blog_manager",
					AppConfig.NEW_ICON_LIFE_LIMIT_FOR_BLOG_IN_MSEC);
			newManager.clear();

			newManager = new NewStatusManager(getActivity(),
					"pref_new_news_manager",
					AppConfig.NEW_ICON_LIFE_LIMIT_FOR_NEWS_IN_MSEC);
			newManager.clear();

			newManager = new NewStatusManager(getActivity(),
					"pref_new_coupon_manager",
					AppConfig.NEW_ICON_LIFE_LIMIT_FOR_COUPON_IN_MSEC);
			newManager.clear();
		}

		// The flags set after this call are read by other screens so they reload their content for
		// the new user.
		if (getActivity() != null) {
			((EFBaseActivity)getActivity()).checkNewStatus();
		}

		// Set flag for refresh other fragment
		mSetting.setBoolean("need_to_refresh_blog_followbrand", true);
		mSetting.setBoolean("need_to_refresh_blog_followshop", true);
		mSetting.setBoolean("need_to_refresh_blog_like", true);
		mSetting.setBoolean("need_to_refresh_news_follow", true);
		mSetting.setBoolean("need_to_refresh_news_info", true);
		mSetting.setBoolean("need_to_refresh_coupon", true);

		mSetting.setBoolean("need_to_refresh_message_follow", true);
		mSetting.setBoolean("need_to_refresh_shop_follow", true);


		//ここで、ローディングに…
		mGroupBody.setVisibility(View.GONE);
		// Loading remains visible until the user fetch started from the success dialog calls
		// showDetail.
		mGroupLoading.setVisibility(View.VISIBLE);

		//Login Success.
		CustomDieselDialogDisplay(0);
	}




	/**
	 * Clears both the in-memory and the saved user data before fetching, so a failed request
	 * cannot leave the previous user's data on screen.
	 */
	private void getUserCurrent() {

		//Clear.
		mUserData = null;
		mSetting.setString("pref_name_userdata", "");

		String url = AppConfig.getURLUserBaseForGET() + "_current";

		RequestUrlUtil requestUrl = new RequestUrlUtil();
		requestUrl.setUrl(url);

		// The client's entry for this endpoint is cleared before the GET is issued.
		mClient.clearEndpoint(requestUrl.getClearUrl());
		mClient.requestGet(requestUrl.getGetUrl(), UserModel.class, mUserListener);
	}



	/**
	 * Checks the saved password against the server for the stored UUID; the reply goes to
	 * mCheckPasswordListener.
	 */
	private void checkPasswordReqest() {

		//保存済みパスワードを取得
		String password = mSetting.getString("pref_name_userpassword");
		String uuid = UserLoginManager.getInstance(getActivity()).getUuid();

		// A null password or a null or empty UUID ends here with no request, so neither the check
		// nor the user fetch runs on this resume; an empty password still passes.
		if (password == null || uuid == null || "".equals(uuid)) {
			return;
		}

		//パスワードチェックAPIのURL作成
		String url = AppConfig.getCheckpasswordGET();

		RequestUrlUtil requestUrl = new RequestUrlUtil();
		requestUrl.setUrl(url);
		mClient.clearEndpoint(requestUrl.getClearUrl());
		// Parameters are added after the endpoint is cleared, so the clear uses the bare URL.
		requestUrl.putParam("password",password);
		requestUrl.putParam("uuid",uuid);

		mClient.requestGet(requestUrl.getGetUrl(), CheckPwModel.class, mCheckPasswordListener);
	}






	/**
	 * Built in setupListeners; until then the login handlers treat a null listener as invalid
	 * input.
	 */
	private UserLoginManager.OnLoginListener mListener;


	private void logout() {

		//Dialog show.
		CustomDialog customDialog = new CustomDialog();
		customDialog.setResouce(R.layout.dialog_alert_common3);
		customDialog.setTitle(R.string.setting_comment_1);
		customDialog.setMessage(R.string.setting_comment_2);
		customDialog.setOnClickCustomDialog(new CustomDialog.onClickCustomDialogListener() {

			@Override
			public void onClickCustomDialog(
					CustomDialog.CustomAction customAction) {
				// Action 0 is the confirming button; any other action closes the dialog without
				// logging out.
				if (customAction.action == 0) { //はいを押した場合
					mULM.logout(getActivity(), new UserLoginManager.OnLogoutListener() {

						@Override
						public void onLogoutSuccess() {
							//送信処理 (act_logout:会員ログアウト)
							EverforthSendLog.getInstance(getActivity()).sendAction(getActivity(),
									SendLogModelBuilder.getActionLogModel(
											SLConst.UAConst.Kind.LOGOUT,
											SLConst.UAConst.MediaContext.ACCOUNT,
											SLConst.UAConst.Resouce.USER,
											""));
							// Only a successful logout resets the app; a failed one leaves
							// everything unchanged.
							resetApp();
						}

						@Override
						public void onLogoutFail() {
						}
					});
				}
			}
		});

		customDialog.show(getFragmentManager(), getTag());
	}

	/**
	 * Clears the three "new" marker stores and the response cache, marks startup as unfinished,
	 * and asks the host to show fragment 0.
	 */
	private void resetApp() {

		NewStatusManager newManager = new NewStatusManager(getActivity(),
				"pref_new_blog_manager",
				AppConfig.NEW_ICON_LIFE_LIMIT_FOR_BLOG_IN_MSEC);
		newManager.clear();

		newManager = new NewStatusManager(getActivity(),
				"pref_new_news_manager",
				AppConfig.NEW_ICON_LIFE_LIMIT_FOR_NEWS_IN_MSEC);
		newManager.clear();

		newManager = new NewStatusManager(getActivity(),
				"pref_new_coupon_manager",
				AppConfig.NEW_ICON_LIFE_LIMIT_FOR_COUPON_IN_MSEC);
		newManager.clear();

		// Reset cache.
		mRPM.clear();

		// Reset startup status.
		mSetting.setBoolean("init_finish", false);

		((EFBaseActivity)getActivity()).showFragment(0);
	}

	/**
	 * Recurses through the view tree; EditTexts and buttons get focus handlers, and any other
	 * ViewGroup is searched further.
	 */
	private void settingChildView(View parent) {
		ViewGroup group = (ViewGroup)parent;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);

			if (child instanceof EditText) {
				child.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							// The keyboard is shown when a field gains focus and hidden when it
							// loses it.
							mInputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
						} else {
							mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

							if (v instanceof EditText) {
								switch (v.getId()) {
								case R.id.fragment_member_login_edit_membername:
								case R.id.fragment_member_login_edit_password:
									EditText user = (EditText) v;
									// On losing focus, the username and password fields are
									// rewritten with their toSmall-normalised text, matching what
									// is sent at login.
									user.setText(TextNormalizeUtil.toSmall(user.getText().toString()));
									break;
								}
							}
						}
					}
				});
			} else if (child instanceof Button || child instanceof ImageButton) {
				// A button made focusable by its click handler loses that ability again once focus
				// moves away, so a touch never leaves a button holding focus.
				child.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							v.setFocusable(false);
							v.setFocusableInTouchMode(false);
						}
					}
				});
			} else {
				if (child instanceof ViewGroup) {
					settingChildView(child);
				}
			}
		}
	}


	/**
	 * Holds the last status from a failed first login or from the user data; it starts at 99999
	 * before either is known.
	 */
	public int mCoordinationStatus = 99999;

	/**
	 * Shows one dialog per mode: 0 confirms login and then fetches the user, 99 and 90 show the
	 * login-failure message, 999 offers a button that returns to fragment 0, 2020 uses its own
	 * layout and message, and any other mode falls back to the failure message.
	 */
	private void CustomDieselDialogDisplay(int mode){
		//Dialog show.
		CustomDialog customDialog = new CustomDialog();

		switch (mode) {
		case 0:

			customDialog.setResouce(R.layout.dialog_alert_common2);
			customDialog.setMessage(getString(R.string.message_login));

			customDialog.setOnClickCustomDialog(new CustomDialog.onClickCustomDialogListener() {

				@Override
				public void onClickCustomDialog(CustomDialog.CustomAction customAction) {

					// Confirming resets the password-area flag before fetching, so showDetail
					// keeps the area closed after a fresh login.
					if (customAction.action == 0) {
						mPwAreaDoOpen = false;
						getUserCurrent();
					}

				}
			});

			break;
		case 99:
			//ログインに失敗
			customDialog.setResouce(R.layout.dialog_alert_common2);
			customDialog.setMessage(getString(R.string.member_login_alert_message30));
			break;

		case 999:
			customDialog.setResouce(R.layout.dialog_alert_common2);
			customDialog.setMessage(getString(R.string.member_login_alert_message40));
			customDialog.setPosiBtnImageRId(R.drawable.btn_dialogue_top2);
			customDialog.setOnClickCustomDialog(new CustomDialog.onClickCustomDialogListener() {
				@Override
				public void onClickCustomDialog(CustomDialog.CustomAction customAction) {
					if (customAction.action == 0) {
						//トップへ移動
						mTopActivity.showFragment(0);
					}
				}
			});
			break;
		case 90:
			customDialog.setResouce(R.layout.dialog_alert_common2);
			customDialog.setMessage(getString(R.string.member_login_alert_message30));
			break;

		case 2020:
			customDialog.setResouce(R.layout.dialog_alert_common);
			customDialog.setMessage(getString(R.string.member_login_alert_message9));
			break;

		default:
			customDialog.setResouce(R.layout.dialog_alert_common2);
			customDialog.setMessage(getString(R.string.member_login_alert_message30));
			break;
		}

		// Shown through the host's support fragment manager, tagged with the dialog's class name.
		customDialog.show(mTopActivity.getSupportFragmentManager(), customDialog.getClass().getSimpleName());
	}

	/**
	 * Creates loader 0 from the bundle's "contents" and delivers the barcode bitmap or a failure
	 * toast.
	 */
	private LoaderManager.LoaderCallbacks<Bitmap> callbacks = new LoaderManager.LoaderCallbacks<Bitmap>() {

		@Override
		public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
			EncodeTaskLoader loader = new EncodeTaskLoader(getActivity().getApplicationContext(), args.getString("contents"));
			// An AsyncTaskLoader does not start its work on its own, so forceLoad is needed for
			// loadInBackground to run.
			loader.forceLoad();
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Bitmap> loader, Bitmap data) {
			// Destroying the loader here lets the next initLoader call with ID 0 build a new
			// loader rather than return this result again.
			getActivity().getSupportLoaderManager().destroyLoader(0);
			if (data == null) {
				Toast.makeText(getActivity().getApplicationContext(), "バーコードの作成に失敗しました", Toast.LENGTH_SHORT).show();
			} else {
				mQrImage.setBackgroundColor(Color.WHITE);
				mQrImage.setImageBitmap(data);


			}
		}

		@Override
		public void onLoaderReset(Loader<Bitmap> loader) {
		}

	};



	/**
	 * Loads a drawable without a theme, as the header settings supply plain resource IDs.
	 */
	private Drawable getDrawableExtra(Resources res, int id) {
		return ResourcesCompat.getDrawable(res, id, null);
	}

	/**
	 * Called once per image callback; counts the call, adds the drawable to mStates under the
	 * state given by its title, and on the last expected call installs mStates on the button and
	 * opens the gate for showDetail.
	 */
	private void clubCardBtnImageSet(String title, Drawable dwb) {
		// Counted before the null check, so a callback carrying neither a title nor a drawable
		// still moves the count toward mCardBtnImageSize.
		mImageSetCount++;
		if (dwb == null && title == null) {
			return;
		}

		if (dwb != null) {
			// A StateListDrawable uses the first state that matches, so the pressed state must be
			// added before the enabled one or an enabled button would never show its pressed
			// image. Titles other than pressed and enable are only logged.
			if (BTN_PRESSED.equals(title)) {
				mStates.addState(new int[]{android.R.attr.state_pressed}, dwb);
				mStateflag = true;
			} else if (BTN_ENABLE.equals(title)) {
				mStates.addState(new int[]{android.R.attr.state_enabled}, dwb);
				mStateflag = true;
			} else{
				Log.w("CardButtonDownload","DID NOT ADD DRAWABLE TO ANYTHING");
			}
		}

		// Returns until every announced image has reported.
		if (mCardBtnImageSize != mImageSetCount) {
			return;
		}

		if (mStateflag) {
			// The background is cleared so only the state images are drawn.
			mClubcardEnable.setBackgroundDrawable(null);
			mClubcardEnable.setImageDrawable(mStates);
		}

		BtnImageDLFinished = true;

		showDetail();

	}
	/**
	 * true shows and enables the signed-out button and hides the signed-in one; false does the
	 * reverse, so exactly one of them is visible and clickable.
	 */
	private void clubCardBtnShow(Boolean isEnble) {
		if (isEnble) {
			mClubcardDisable.setEnabled(false);
			mClubcardDisable.setVisibility(View.GONE);
			mClubcardEnable.setEnabled(true);
			mClubcardEnable.setVisibility(View.VISIBLE);
		} else {
			mClubcardEnable.setEnabled(false);
			mClubcardEnable.setVisibility(View.GONE);
			mClubcardDisable.setEnabled(true);
			mClubcardDisable.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Set from the password check and reset when login is confirmed; showDetail reads it to open
	 * the password re-entry area.
	 */
	private boolean mPwAreaDoOpen = false;


	private FailOverOnLoadListener<UserModel> mUserListener;
	private FailOverOnLoadListener<CheckPwModel> mCheckPasswordListener;



	/**
	 * Binds the password re-entry area, which starts hidden and is shown by showDetail, and wires
	 * its OK and reminder buttons.
	 */
	private void setOnclickPwAlartDialogListener(View view) {

		mPwAltDialogTypeCommonArea = (LinearLayout) view.findViewById(R.id.group_dummy_alart_dialog_password_area);
		mPwAltDialogTypeCommonArea.setVisibility(View.GONE);

		// The empty click handler makes the area consume touches so they do not reach the views
		// beneath it.
		mPwAltDialogTypeCommonArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		mPwAltDialogTextTitle = (TextView) view.findViewById(R.id.dummy_alart_dialog_password_text_title);
		mPwAltDialogTextMes = (TextView) view.findViewById(R.id.dummy_alart_dialog_password_text_message);
		mPwAltDialogEditTextPw = (EditText) view.findViewById(R.id.dummy_alart_dialog_password_edit_password);
		mPwAltDialogButtonPositive = (ImageButton) view.findViewById(R.id.dummy_alart_dialog_password_button_positive);


		//OKボタン
		mPwAltDialogButtonPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// With no user data there is no username to log in with, so the click does
				// nothing.
				if(mUserData == null) {
					return;
				}
				// Logs in again with the account's own username and the newly typed password;
				// success goes through mListener, which hides this area.
				mUsername = mUserData.getUsername();
				mPassword = mPwAltDialogEditTextPw.getText().toString();

				if (mUsername == null || "".equals(mUsername) || mPassword == null || mListener == null) {
					CustomDieselDialogDisplay(90);
				} else {
					// Request sign in.
					mULM.login(getActivity(), TextNormalizeUtil.toSmall(mUsername), TextNormalizeUtil.toSmall(mPassword), mListener);
				}
			}
		});



		// The reminder button opens AppCustomizedConfig.REMINDER_URL in the in-app browser without
		// logging.
		mPwAltDialogButtonReminder = (ImageButton) view.findViewById(R.id.dummy_alart_dialog_password_button_reminder);

		//リマインダーボタン
		mPwAltDialogButtonReminder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InAppBrowzerFragment fragment_webview = new InAppBrowzerFragment();
				android.os.Bundle args = new android.os.Bundle();

				args.putString("title","");
				args.putString("url", AppCustomizedConfig.REMINDER_URL);

				StackEntry entry = new StackEntry("InAppBrowzerFragment",args);

				mTopActivity.addSubFragment(entry);
			}
		});

	}
}
