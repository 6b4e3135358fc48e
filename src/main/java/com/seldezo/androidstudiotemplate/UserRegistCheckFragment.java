/*
 * Shows a read-only confirmation of user profile values handed in through the fragment arguments,
 * then posts them either to the registration endpoint or to the profile update endpoint, depending
 * on the mode. onCreate reads the mode and every field from the arguments. onCreateView builds the
 * views, wires the buttons, creates the progress dialog and calls setupListeners, and onResume
 * fills the text views through show(). Submitting builds a parameter map and posts it with
 * mRegistListener. In registration mode a successful post starts a login through UserLoginManager,
 * and that login listener shows the completion dialog; in the other modes the completion dialog
 * appears directly. Several callbacks share and clear mProgressDialog, so its null state tells
 * later code whether a spinner is still available.
 */
package com.seldezo.androidstudiotemplate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seldezo.androidstudiotemplate.dialog.CustomDialog;
import com.seldezo.androidstudiotemplate.util.JsonCacheManagerBuilder;
import com.seldezo.androidstudiotemplate.util.UserLoginManager;
import com.apparelweb.libv2.activity.EFBaseActivity;
import com.apparelweb.libv2.fragment.EFBaseFragment;
import com.apparelweb.libv2.model.OAuthResponseModel;
import com.apparelweb.libv2.net.FailOverOnLoadListener;
import com.apparelweb.libv2.net.JsonCacheManager;
import com.apparelweb.libv2.setting.EverforthOAuth20StatusManager;
import com.apparelweb.libv2.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * ユーザ登録画面(2)
 */
public class UserRegistCheckFragment extends EFBaseFragment {
    /**
     * Used only as the log tag in onResume.
     */
    private static final String TAG = "UserRegistCheckFragment";

    /** モード */
    public static final String MODE_USER_REGIST = "mode_user_regist";
    /**
     * Together with MODE_USER_REGIST, these are the only strings onCreate maps to a Mode; each one
     * selects one enum value.
     */
    public static final String MODE_USER_UPDATE = "mode_user_update";
    public static final String MODE_USER_RENEWAL = "mode_user_renewal";

    /**
     * The value stored under this key should be one of the three MODE_USER_ strings. A missing or
     * unknown value leaves mMode at its default, REGIST.
     */
    public static final String EXTRA_MODE = "extra_mode";
    /**
     * This fragment only writes this key, setting it to true in its own arguments bundle just
     * before it pops itself after a completed registration or update.
     */
    private static final String EXTRA_BACK = "extra_back";
    /**
     * These keys are read once in onCreate. Keys for strings give null when absent. Keys read with
     * getInt, such as the gender code and the three birthday parts, give 0 when absent.
     */
    private static final String EXTRA_SEI = "extra_sei";
    private static final String EXTRA_MEI = "extra_mei";
    private static final String EXTRA_KANA_SEI = "extra_kana_sei";
    private static final String EXTRA_KANA_MEI = "extra_kana_mei";
    private static final String EXTRA_ZIPCODE = "extra_zipcode";
    private static final String EXTRA_REGION = "extra_region";
    private static final String EXTRA_REGION_ID = "extra_region_id";
    private static final String EXTRA_ADRESS1 = "extra_address1";
    private static final String EXTRA_ADRESS2 = "extra_address2";
    private static final String EXTRA_ADRESS3 = "extra_address3";
    private static final String EXTRA_TEL = "extra_tel";
    private static final String EXTRA_GENDER = "extra_gender";
    private static final String EXTRA_GENDER_CODE = "extra_gender_code";
    private static final String EXTRA_BIRTHDAY_YEAR = "extra_birthday_year";
    private static final String EXTRA_BIRTHDAY_MONTH = "extra_birthday_month";
    private static final String EXTRA_BIRTHDAY_DAY = "extra_birthday_day";
    private static final String EXTRA_USERNAME = "extra_username";
    private static final String EXTRA_PASSWORD = "extra_password";

    /**
     * ヘッダータイトル
     */
    private TextView mTitleText;

    // ローディング
    private ViewGroup mGroupLoading;

    // アカウント情報
    private ViewGroup mGroupBody;

    // PW項目
    private ViewGroup mGroupPassword;

    /** モード */
    public enum Mode {
        /** 新規登録 */
        REGIST,
        /** 更新 */
        UPDATE,
        /** 再登録 */
        RENEWAL
    }

    /** モード */
    private Mode mMode = Mode.REGIST;

    /** タイトルバー表示フラグ */
    private boolean mEnableTitle = true;

    /** メニュー表示フラグ */
    private boolean mEnableMenu = false;

    /** 姓 */
    private String mSei;
    /** 名 */
    private String mMei;
    /** セイ */
    private String mKanaSei;
    /** メイ */
    private String mKanaMei;
    /** 郵便番号 */
    private String mZipcode;
    /** 都道府県 */
    private String mRegion;
    /** 都道府県ID */
    private String mRegionId;
    /** 市区町村 */
    private String mAddress1;
    /** 番地 */
    private String mAddress2;
    /** 番地2 */
    private String mAddress3;
    /** 電話番号 */
    private String mTel;

    /** 選択された性別のインデックス  */
    private int mSelectedGender;
    /** 性別 */
    private String mGender;
    /** 誕生日年 */
    private int mBirthdayYear;
    /** 誕生日月 */
    private int mBirthdayMonth;
    /** 誕生日日 */
    private int mBirthdayDay;
    /** ユーザー名 */
    private String mUsername;
    /** パスワード */
    private String mPassword;

    /**
     * スクロールビュー
     */
    private ScrollView mScrollView;

    /** 姓 */
    private TextView mTextSei;
    /** 名 */
    private TextView mTextMei;
    /** セイ */
    private TextView mTextKanaSei;
    /** メイ */
    private TextView mTextKanaMei;
    /** 郵便番号 */
    private TextView mTextZipcode;
    /** 都道府県 */
    private TextView mTextRegion;
    /** 市区町村 */
    private TextView mTextAddress1;
    /** 番地 */
    private TextView mTextAddress2;
    /** 番地2 */
    private TextView mTextAddress3;
    /** 電話番号 */
    private TextView mTextTel;
    /** 性別 */
    private TextView mTextGender;
    /** 誕生日 */
    private TextView mTextBirthday;
    /** E-Mail */
    private TextView mTextUsername;
    /** パスワード */
    private TextView mTextPassword;

    /** 登録ボタン */
    private ImageButton mSubmitButton;
    /** 戻るボタン */
    private ImageButton mBackButton;

    /** キャッシュマネージャ */
    private JsonCacheManager mClient;

    /** アラートダイアログ */
    private AlertDialog mAlertDialog;

    /** プログレスダイアログ */
    private ProgressDialog mProgressDialog;

    /** Handler */
    private Handler mHandler = new Handler();

    /** ユーザログイン管理 */
    private UserLoginManager mULM;

    /** OAuth */
    private EverforthOAuth20StatusManager mOAuth;

    /** 登録・更新APIのリスナ */
    private FailOverOnLoadListener<OAuthResponseModel> mRegistListener;

    /** ログインのリスナ */
    private UserLoginManager.OnLoginListener mListener;

    /**
     * {@inheritDoc}
     */
    public void onCreate(Bundle savedInstanceState) {
        // The client, the login manager and the OAuth status manager are fetched here, before
        // onCreateView, because the submit handler and the listeners built in setupListeners all
        // use them.
        super.onCreate(savedInstanceState);

        mClient = JsonCacheManagerBuilder.build(getActivity().getApplicationContext());
        mULM = UserLoginManager.getInstance(getActivity());
        mOAuth = EverforthOAuth20StatusManager.getInstance(getActivity());

        // With no arguments at all, every profile field stays null or 0 and the mode stays REGIST.
        // The screen then shows empty values and submits them unchanged.
        Bundle args = getArguments();
        if (args != null) {
            // Comparing with MODE_USER_REGIST.equals(mode) instead of mode.equals(...) means a
            // missing mode string (null) simply matches nothing.
            String mode = args.getString(EXTRA_MODE);
            if (MODE_USER_REGIST.equals(mode)) {
                this.mMode = Mode.REGIST;

            } else if (MODE_USER_UPDATE.equals(mode)) {
                this.mMode = Mode.UPDATE;

            } else if (MODE_USER_RENEWAL.equals(mode)) {
                this.mMode = Mode.RENEWAL;
            }

            /** 姓 */
            this.mSei = args.getString(EXTRA_SEI);
            /** 名 */
            this.mMei = args.getString(EXTRA_MEI);
            /** セイ */
            this.mKanaSei = args.getString(EXTRA_KANA_SEI);
            /** メイ */
            this.mKanaMei = args.getString(EXTRA_KANA_MEI);
            /** 郵便番号 */
            this.mZipcode = args.getString(EXTRA_ZIPCODE);
            /** 都道府県ID */
            this.mRegionId = args.getString(EXTRA_REGION_ID);
            /** 都道府県 */
            this.mRegion = args.getString(EXTRA_REGION);
            /** 市区町村 */
            this.mAddress1 = args.getString(EXTRA_ADRESS1);
            /** 番地 */
            this.mAddress2 = args.getString(EXTRA_ADRESS2);
            /** 番地2 */
            this.mAddress3 = args.getString(EXTRA_ADRESS3);
            /** 電話番号 */
            this.mTel = args.getString(EXTRA_TEL);

            /** 選択された性別のインデックス  */
            this.mSelectedGender = args.getInt(EXTRA_GENDER_CODE);
            /** 性別 */
            this.mGender = args.getString(EXTRA_GENDER);
            /** 誕生日年 */
            this.mBirthdayYear = args.getInt(EXTRA_BIRTHDAY_YEAR);
            /** 誕生日月 */
            this.mBirthdayMonth = args.getInt(EXTRA_BIRTHDAY_MONTH);
            /** 誕生日日 */
            this.mBirthdayDay = args.getInt(EXTRA_BIRTHDAY_DAY);
            /** ユーザー名 */
            this.mUsername = args.getString(EXTRA_USERNAME);
            /** パスワード */
            this.mPassword = args.getString(EXTRA_PASSWORD);

        }
    }

    /**
     * {@inheritDoc}
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_user_regist_check, container, false);

        this.mTitleText = (TextView) rootView.findViewById(R.id.header_text_title);

        this.mGroupLoading = (ViewGroup) rootView.findViewById(R.id.group_loading);
        this.mGroupBody = (ViewGroup) rootView.findViewById(R.id.group_body);

        this.mScrollView = (ScrollView) rootView.findViewById(R.id.fragment_user_regist_scrollview);

        this.mTextSei = (TextView) rootView.findViewById(R.id.fragment_user_regist_text_sei);
        this.mTextMei = (TextView) rootView.findViewById(R.id.fragment_user_regist_text_mei);
        this.mTextKanaSei = (TextView) rootView.findViewById(R.id.fragment_user_regist_text_kanasei);
        this.mTextKanaMei = (TextView) rootView.findViewById(R.id.fragment_user_regist_text_kanamei);
        this.mTextZipcode = (TextView) rootView.findViewById(R.id.fragment_user_regist_text_zipcode);
        this.mTextRegion = (TextView) rootView.findViewById(R.id.fragment_user_regist_text_region);
        this.mTextAddress1 = (TextView) rootView.findViewById(R.id.fragment_user_regist_text_address1);
        this.mTextAddress2 = (TextView) rootView.findViewById(R.id.fragment_user_regist_text_address2);
        this.mTextAddress3 = (TextView) rootView.findViewById(R.id.fragment_user_regist_text_address3);
        this.mTextTel = (TextView) rootView.findViewById(R.id.fragment_user_regist_text_tel);
        this.mTextGender = (TextView) rootView.findViewById(R.id.fragment_user_regist_text_gender);
        this.mTextBirthday = (TextView) rootView.findViewById(R.id.fragment_user_regist_text_birthday);
        this.mTextUsername = (TextView) rootView.findViewById(R.id.fragment_user_regist_text_username);
        // The password group and its text view are toggled per mode below. show() never sets
        // mTextPassword, so its text comes only from the layout.
        this.mGroupPassword = (ViewGroup) rootView.findViewById(R.id.group_password);
        this.mTextPassword = (TextView) rootView.findViewById(R.id.fragment_user_regist_text_password);

        this.mSubmitButton = (ImageButton) rootView.findViewById(R.id.fragment_user_regist_button_submit);
        this.mBackButton = (ImageButton) rootView.findViewById(R.id.fragment_user_regist_button_back);

        // REGIST shows the password row and the register title. UPDATE and RENEWAL hide the
        // password row because the submit handler sends a password only in REGIST. They differ
        // only in the title: RENEWAL reuses the register title.
        switch (this.mMode) {
            case REGIST: {
                this.mTitleText.setText(R.string.title_register_check);
                this.mGroupPassword.setVisibility(View.VISIBLE);
                this.mTextPassword.setVisibility(View.VISIBLE);
                this.mGroupLoading.setVisibility(View.GONE);
                this.mGroupBody.setVisibility(View.VISIBLE);
            }
            break;
            case UPDATE:
            case RENEWAL: {
                if (Mode.UPDATE == this.mMode) {
                    this.mTitleText.setText(R.string.title_update_check);

                } else {
                    this.mTitleText.setText(R.string.title_register_check);
                }

                this.mGroupPassword.setVisibility(View.GONE);
                this.mTextPassword.setVisibility(View.GONE);
                this.mGroupLoading.setVisibility(View.GONE);
                this.mGroupBody.setVisibility(View.VISIBLE);
            }
            break;
        }

        // ヘッダーの戻るボタン
        View backLayout = rootView.findViewById(R.id.header_button_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both back controls just pop this fragment off the back stack. Nothing is
                // submitted, and the arguments are not marked with EXTRA_BACK.
                getFragmentManager().popBackStack();
            }
        });

        // 戻るボタン
        this.mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        // 完了ボタン
        this.mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // フォーカスを押されたボタンに移す
                v.setFocusable(true);
                // Making the button focusable in touch mode lets requestFocus actually take focus
                // away from any other view before the request is built.
                v.setFocusableInTouchMode(true);
                v.requestFocus();

                // The dialog is created further down in onCreateView. Clicks can only arrive after
                // that, so it already exists on the first submit. A login failure drops it, so a
                // later submit may find it null.
                if (mProgressDialog != null) {
                    mProgressDialog.show();
                }

                // Most values go over exactly as stored. Some are derived: birthday is
                // year-month-day without zero padding, so 1990, 4, 7 becomes "1990-4-7". Gender is
                // sent as the numeric index mSelectedGender, not the label mGender. Region sends
                // mRegionId instead of the display name. address2 joins mAddress2 and mAddress3
                // with one space, so "1-2" and "Room 3" become "1-2 Room 3".
                Map<String, String> params = new HashMap<String, String>();

                // UUID
                String uuid = null;
                // A new registration takes its uuid from the login manager. UPDATE and RENEWAL
                // take it from the current OAuth state, so those modes need an existing OAuth
                // record.
                switch (UserRegistCheckFragment.this.mMode) {
                    case REGIST: {
                        // 新規登録の場合
                        uuid = UserRegistCheckFragment.this.mULM.getUuid();
                    }
                    break;

                    case UPDATE:
                    case RENEWAL: {
                        // 更新の場合
                        uuid = mOAuth.get().uuid;
                    }
                    break;
                }
                // client_id
                params.put("client_id", "clientid");
                // client_secret
                params.put("client_secret", "clientSecret");
                // uuid
                params.put("uuid", uuid);
                // The username is sent twice, as "username" here and again as "email" below.
                params.put("username", UserRegistCheckFragment.this.mUsername);
                // Only a new registration sends a password. The same password is reused later for
                // the automatic login after the post succeeds.
                if (Mode.REGIST == mMode) {
                    // パスワード
                    params.put("password", UserRegistCheckFragment.this.mPassword);
                }
                // This parameter is always the literal "android", whatever the mode.
                params.put("ostype", "android");
                // 名前
                params.put("first_name", UserRegistCheckFragment.this.mMei);
                // 姓
                params.put("last_name", UserRegistCheckFragment.this.mSei);
                // 名前（カナ）
                params.put("phonetic_first_name", UserRegistCheckFragment.this.mKanaMei);
                // 姓（カナ）
                params.put("phonetic_last_name", UserRegistCheckFragment.this.mKanaSei);
                // メールアドレス
                params.put("email", UserRegistCheckFragment.this.mUsername);
                // 年月日
                params.put("birthday", UserRegistCheckFragment.this.mBirthdayYear  + "-" + UserRegistCheckFragment.this.mBirthdayMonth + "-" + UserRegistCheckFragment.this.mBirthdayDay);
                // 性別
                params.put("gender", String.valueOf(UserRegistCheckFragment.this.mSelectedGender));
                // 郵便番号
                params.put("zipcode", UserRegistCheckFragment.this.mZipcode);
                // 都道府県
                params.put("region", UserRegistCheckFragment.this.mRegionId);
                // 市区町村
                params.put("address1", UserRegistCheckFragment.this.mAddress1);
                // 番地
                params.put("address2", UserRegistCheckFragment.this.mAddress2 + " " + UserRegistCheckFragment.this.mAddress3);
                // 電話番号
                params.put("tel", UserRegistCheckFragment.this.mTel);

                // Each mode posts the same parameter map with the same listener, and the response
                // is parsed as OAuthResponseModel. Only the URL differs: register for REGIST,
                // update-profile for UPDATE and RENEWAL.
                switch (UserRegistCheckFragment.this.mMode) {
                    case REGIST: {
                        // 新規登録の場合
                        UserRegistCheckFragment.this.mClient.requestPost(AppConfig.getURLRegisterForPOST(), OAuthResponseModel.class, params, mRegistListener);
                    }
                    break;

                    case UPDATE:
                    case RENEWAL: {
                        // 更新の場合
                        UserRegistCheckFragment.this.mClient.requestPost(AppConfig.getURLUpdateProfileForPOST(), OAuthResponseModel.class, params, mRegistListener);
                    }
                    break;
                }
            }
        });

        // プログレスダイアログ
        this.mProgressDialog = new ProgressDialog(getActivity());
        // REGIST and RENEWAL both use the register label and only UPDATE uses the update label,
        // which is a different grouping from the title switch above, where RENEWAL also shares
        // with REGIST.
        switch (this.mMode) {
            case REGIST:
            case RENEWAL: {
                // 新規登録・再登録の場合
                this.mProgressDialog.setMessage(getString(R.string.register_label));
            }
            break;
            case UPDATE: {
                // 更新の場合
                this.mProgressDialog.setMessage(getString(R.string.update_label));
            }
            break;
        }
        this.mProgressDialog.setIndeterminate(false);
        this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The spinner cannot be cancelled by the user, so only the listener callbacks close it.
        // setupListeners runs right after this, still before the view is returned, so
        // mRegistListener is already set by the time any submit click can arrive.
        this.mProgressDialog.setCancelable(false);

        // リスナ設定
        setupListeners();

        return rootView;
    }

    /**
     * {@inheritDoc}
     */
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping both dialogs with the view means a response that arrives later finds
        // mProgressDialog null and skips its dismiss call.
        this.mAlertDialog = null;
        this.mProgressDialog = null;

        // The activity can already be detached here, so the soft input mode is reset only while
        // one is present.
        if (getActivity() != null) {
            // キーボード表示時に画面をリサイズ
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public void onStart() {
        super.onStart();

        // mEnableMenu is false and nothing shown here changes it, so onStart always hides the tab
        // menu and onStop always restores it. The two conditions must stay matched, or the menu
        // could stay hidden after leaving this screen.
        if(!mEnableMenu){
            if (getActivity() != null) {
                ((EFBaseActivity)this.getActivity()).setVisibleTabMenuWithAnim(false);
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    public void onStop() {
        super.onStop();
        // This mirrors onStart: it restores the tab menu under the same flag and activity checks.
        if(!this.mEnableMenu){
            if (getActivity() != null) {
                ((EFBaseActivity)this.getActivity()).setVisibleTabMenuWithAnim(true);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void onResume() {
        super.onResume();
        // The fields are pushed into the views on every resume, so the screen shows the argument
        // values again after returning from another screen.
        Log.d(TAG, "onResume()");

        // 画面を表示
        show();
    }

    /**
     * {@inheritDoc}
     */
    public void onPause() {
        // No state is saved or released on pause.
        super.onPause();

    }

    /**
     * リスナを初期化する。
     */
    private void setupListeners() {

        // 登録・更新APi
        this.mRegistListener = new FailOverOnLoadListener<OAuthResponseModel>(getActivity(), this.mClient) {
            // Called when the register or update post succeeds, with the request key and the
            // parsed response. The response object itself is not read here.
            @Override
            public void onLoad(final String requestKey, OAuthResponseModel result) {

                // In REGIST the spinner stays open through the follow-up login and is closed by
                // mListener, not here.
                switch (UserRegistCheckFragment.this.mMode) {
                    case REGIST: {
                        // 新規登録の場合
                        if (UserRegistCheckFragment.this.isActive()) {
                            // The login uses the username and password the user just registered
                            // with, and its outcome arrives in mListener. It is skipped when the
                            // fragment is no longer active, and in that case the spinner is not
                            // dismissed here.
                            UserRegistCheckFragment.this.mULM.login(UserRegistCheckFragment.this.getActivity(), UserRegistCheckFragment.this.mUsername, UserRegistCheckFragment.this.mPassword, false, UserRegistCheckFragment.this.mListener);
                        }
                    }
                    break;

                    case UPDATE:
                    case RENEWAL: {
                        // 更新の場合
                        if (UserRegistCheckFragment.this.mProgressDialog != null) {
                            // The spinner is dismissed and then nulled, so any later callback or
                            // submit sees no dialog to show or close.
                            UserRegistCheckFragment.this.mProgressDialog.dismiss();
                            UserRegistCheckFragment.this.mProgressDialog = null;
                        }
                        // The completion dialog needs a live fragment manager, so it is shown only
                        // while the fragment is active.
                        if (UserRegistCheckFragment.this.isActive()) {
                            // 登録・更新完了表示
                            CustomDialog dialog = new CustomDialog();
                            dialog.setResouce(R.layout.dialog_alert_common2);
                            dialog.setTitle(R.string.message_register_title);
                            dialog.setMessage(R.string.message_register);
                            dialog.setOnClickCustomDialog(new CustomDialog.onClickCustomDialogListener() {

                                @Override
                                public void onClickCustomDialog(CustomDialog.CustomAction type) {
                                    // The EXTRA_BACK flag is written into this fragment's own
                                    // arguments before popping, and a null bundle skips the flag
                                    // but still pops.
                                    Bundle bundle = UserRegistCheckFragment.this.getArguments();
                                    if (bundle != null) {
                                        bundle.putBoolean(EXTRA_BACK, true);
                                    }
                                    UserRegistCheckFragment.this.getFragmentManager().popBackStack();
                                }
                            });
                            dialog.show(UserRegistCheckFragment.this.getFragmentManager(), UserRegistCheckFragment.this.getTag());
                        }
                    }
                    break;
                }
            }

            @Override
            public void onFailAccess(String requestKey, String errorMessage, int errorCode, boolean isFailover) {
                // The base class handles the failure first. Here the spinner is dismissed but not
                // nulled, so a retried submit can show the same dialog again.
                super.onFailAccess(requestKey, errorMessage, errorCode, isFailover);
                if (UserRegistCheckFragment.this.mProgressDialog != null) {
                    UserRegistCheckFragment.this.mProgressDialog.dismiss();
                }
            }
        };

        // ログイン処理
        this.mListener = new UserLoginManager.OnLoginListener() {
            @Override
            public void onFirstLoginSuccess(int errorCode) {
                // The error code is ignored, and a first login success takes exactly the same path
                // as a normal one.
                onLoginSuccess();
            }

            @Override
            public void onLoginSuccess() {

                // The spinner that the submit click opened is closed here, and nulled as well, the
                // same way as in the update path.
                if (UserRegistCheckFragment.this.mProgressDialog != null) {
                    UserRegistCheckFragment.this.mProgressDialog.dismiss();
                    UserRegistCheckFragment.this.mProgressDialog = null;
                }
                if (isActive()) {
                    CustomDialog dialog = new CustomDialog();
                    // This uses a different dialog layout from the update path, but the same
                    // title, message and back behaviour.
                    dialog.setResouce(R.layout.dialog_custom_close);
                    dialog.setTitle(R.string.message_register_title);
                    dialog.setMessage(R.string.message_register);
                    dialog.setOnClickCustomDialog(new CustomDialog.onClickCustomDialogListener() {
                        @Override
                        public void onClickCustomDialog(CustomDialog.CustomAction type) {
                            Bundle bundle = getArguments();
                            if (bundle != null) {
                                bundle.putBoolean(EXTRA_BACK, true);
                            }
                            getFragmentManager().popBackStack();
                        }
                    });
                    dialog.show(getFragmentManager(), getTag());
                }
            }

            @Override
            public void onFirstLoginFail(int errorCode) {
                // As with success, the first-login error code is ignored.
                onLoginFail();
            }

            @Override
            public void onLoginFail() {
                // A failed login only closes the spinner. No message is shown here, and the
                // fragment stays on screen.
                if (UserRegistCheckFragment.this.mProgressDialog != null) {
                    UserRegistCheckFragment.this.mProgressDialog.dismiss();
                    UserRegistCheckFragment.this.mProgressDialog = null;
                }
            }
        };

    }

    /**
     * 画面を表示する。
     */
    private void show() {

        // 姓
        this.mTextSei.setText(this.mSei);
        // 名
        this.mTextMei.setText(this.mMei);
        // セイ
        this.mTextKanaSei.setText(this.mKanaSei);
        // メイ
        this.mTextKanaMei.setText(this.mKanaMei);
        // 郵便番号
        this.mTextZipcode.setText(this.mZipcode);
        // 都道府県
        this.mTextRegion.setText(this.mRegion);
        // 市区町村
        this.mTextAddress1.setText(this.mAddress1);
        // 番地
        this.mTextAddress2.setText(this.mAddress2);
        // 番地2
        this.mTextAddress3.setText(this.mAddress3);
        // 電話番号
        this.mTextTel.setText(this.mTel);
        // 性別
        this.mTextGender.setText(this.mGender);
        // 誕生日
        this.mTextBirthday.setText(this.mBirthdayYear  + "-" + this.mBirthdayMonth + "-" + this.mBirthdayDay);
        // E-Mail
        this.mTextUsername.setText(this.mUsername);

        // Visibility is set again here, so the body ends up shown whichever mode branch ran in
        // onCreateView.
        this.mGroupLoading.setVisibility(View.GONE);
        this.mGroupBody.setVisibility(View.VISIBLE);
    }

    /**
     * {@inheritDoc}
     */
    public void initUI() {

    }

    /**
     * {@inheritDoc}
     */
    public void reloadWithData(Bundle bundle) {

    }

    /**
     * {@inheritDoc}
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves every key event to other handlers.
        return false;
    }

}
