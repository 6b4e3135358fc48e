/*
 * Builds the settings side-menu screen: each row and section header is shown only when its
 * AppConfig flag is set, and most rows start SubActivity with a fragment-name extra, then post
 * mKickTask 1000 ms later to close the side menu. Header blocks share the mSidemenuTitleSetting,
 * mMenuTitleBg, mMenuTitleImg and mMenuTitleText fields as implicit parameters, so each block must
 * assign all four before calling showSidemenuTitle. Link sections are built in code from
 * SETTING_LINKS_GROUPS. onResume refreshes the logout row and the point-card labels. Logout goes
 * from a confirmation dialog through mULM.logout to resetApp.
 */
package com.seldezo.androidstudiotemplate;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.seldezo.androidstudiotemplate.dialog.CustomDialog;
import com.seldezo.androidstudiotemplate.model.TCommonSettingModel;
import com.seldezo.androidstudiotemplate.util.EverforthSendLog;
import com.seldezo.androidstudiotemplate.util.SLConst;
import com.seldezo.androidstudiotemplate.util.SendLogModelBuilder;
import com.seldezo.androidstudiotemplate.util.UserLoginManager;
import com.apparelweb.libv2.activity.EFBaseActivity;
import com.apparelweb.libv2.fragment.EFBaseFragment;
import com.apparelweb.libv2.util.NewStatusManager;
import com.ixvano.android.dpointsdk.SdkContextInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.valvilio.pointpartner.partnersdk.RPCManager;

public class SettingFragment extends EFBaseFragment {
	/** ユーザログイン管理 */
	private UserLoginManager mULM;
	private static final String TAG = "SettingFragment";

	/**
	 * Shorthands for the LinearLayout size constants used when the link rows are built in code.
	 */
	private final int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int MATCH_PARENT = LinearLayout.LayoutParams.MATCH_PARENT;


	/*--------------トグルボタン-----------*/
	private ToggleButton mTogglePush;

	/*-------サイドメニュータイトル設定用--------*/
	private TCommonSettingModel mTabSetting;
	/**
	 * These title fields hold no lasting state; each header block overwrites them just before
	 * drawing, so after onCreateView they refer to the last header drawn.
	 */
	private TCommonSettingModel mSidemenuTitleSetting;
	private ViewGroup mMenuTitleBg;
	private TextView mMenuTitleText;
	private ImageView mMenuTitleImg;
	/*-------サイドメニュータイトル設定用--------*/

	/*============ログアウトボタン==============*/
	private ViewGroup mGroupLogout; // ログアウトボタン

	private ViewGroup mRakutenViewGroup;
	public static final String RAKUTEN_APP_ID = "YOUR_RAKUTEN_APP_ID";
	public static final String RAKUTEN_APP_KEY = "YOUR_RAKUTEN_APP_KEY";
	/**
	 * Built once when the class loads by appending RAKUTEN_APP_ID; launchRakutenPointPartner opens
	 * it through ACTION_VIEW.
	 */
	public static final String RAKUTEN_DEEP_LINK_URL =
			"https://r10.to/" + SettingFragment.RAKUTEN_APP_ID;
	private TextView mRakutenLabel;

	private ViewGroup mDpointViewGroup;
	private TextView mDpointLabel;
	/**
	 * Opened through ACTION_VIEW when mDpointViewGroup is tapped.
	 */
	public static final String DPOINT_URL =
			"https://dpoint.docomo.ne.jp/app/applink/" +
					"toStore.html?launch=dpointcard&storeid=000011";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mULM = UserLoginManager.getInstance(getActivity());
		// Read early here; onCreateView reads it again if it is still null when the view is built.
		mTabSetting = AppConfig.getConfig().sidemenuSettings;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_setting, container, false);

		if (mTabSetting == null) {
			mTabSetting = AppConfig.getConfig().sidemenuSettings;
		}

		/**--------------- start アプリ側でタブのタイトル、サイドメニューのタイトルに合わせて
		 画面上部の表示を変更する。----------------**/
		//タブ画面の上部タイトル表示
		FrameLayout groupTitle = (FrameLayout) view.findViewById(R.id.group_title);
		ImageView headerImage = (ImageView) view.findViewById(R.id.header_image_info);
		TextView headerTitle = (TextView) view.findViewById(R.id.header_text_title);
		// 背景画像の設定
		if (mTabSetting.header.backgroundImage != null) {
			// 背景画像指定あり
			Drawable background =
					getDrawableExtra(getResources(), mTabSetting.header.backgroundImage);
			// A configured background drawable takes priority; the plain colour is used only when
			// backgroundImage is null.
			groupTitle.setBackground(background);
		} else {
			// 背景色のみ
			groupTitle.setBackgroundColor(mTabSetting.header.backgroundColor);
		}
		// ヘッダー中央の設定
		if (mTabSetting.header.titleImage != null) {
			// Only the branch taken makes its view visible, so the header shows either the title
			// image or the styled title text, never both.
			headerImage.setVisibility(View.VISIBLE);
			Drawable image = getDrawableExtra(getResources(), mTabSetting.header.titleImage);
			headerImage.setImageDrawable(image);
		} else {
			headerTitle.setVisibility(View.VISIBLE);
			headerTitle.setText(mTabSetting.header.titleText);
			headerTitle.setTextSize(mTabSetting.header.titleFontSize);
			headerTitle.setTextColor(mTabSetting.header.titleFontColor);
		}

		//ログアウト関連の設定
		mGroupLogout = (ViewGroup)view.findViewById(R.id.fragment_setting_group_logout);
		/**--------------- end アプリ側でタブのタイトル、サイドメニューのタイトルに合わせて
		 画面の上部の表示を変更する。----------------**/

		/***** ヘッダーの置き換え ****/
		// 戻るボタンの表示
		view.findViewById(R.id.header_button_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Back pops the hosting activity's fragment back stack instead of
						// finishing the activity.
						getActivity().getSupportFragmentManager().popBackStack();
					}
				});

		if (AppConfig.getConfig().isShowMenuTitleContents) {
			mSidemenuTitleSetting = AppConfig.getConfig().sidemenuTitleContentsSetting;
			mMenuTitleBg = (ViewGroup)view.findViewById(R.id.setting_group_title_contents);
			mMenuTitleBg.setVisibility(View.VISIBLE);
			mMenuTitleImg = (ImageView)view.findViewById(R.id.setting_group_menu_contents_img);
			mMenuTitleText = (TextView)view.findViewById(R.id.setting_group_title_contents_txt);
			// Must follow the four assignments above, since showSidemenuTitle reads only the
			// shared fields.
			showSidemenuTitle();
		}

		/**VIPカード画面へ**/
		if (AppConfig.getConfig().isShowMenuVipCard) {
			view.findViewById(R.id.fragment_setting_vip_card).setVisibility(View.VISIBLE);
			view.findViewById(R.id.fragment_setting_vip_card).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks the row as selected, starts SubActivity with the target fragment name,
					// and after 1000 ms mKickTask closes the side menu behind the new screen.
					v.setSelected(true);
					Intent intent = new Intent(getActivity(),SubActivity.class);
					intent.putExtra("extras_fragment_name", "VipCardFragment");
					startActivity(intent);
					new android.os.Handler().postDelayed(mKickTask, 1000);
				}
			});
		}

		/**NEWS画面へ**/
		if (AppConfig.getConfig().isShowMenuNews) {
			view.findViewById(R.id.fragment_setting_group_news).setVisibility(View.VISIBLE);
			view.findViewById(R.id.fragment_setting_group_news).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setSelected(true);
					Intent intent = new Intent(getActivity(),SubActivity.class);
					intent.putExtra("extras_fragment_name", "NewsTabFragment");
					startActivity(intent);
					new android.os.Handler().postDelayed(mKickTask, 1000);
				}
			});
		}

		/**ショップ一覧画面へ**/
		view.findViewById(R.id.fragment_setting_group_shop_list).setVisibility(View.VISIBLE);
		view.findViewById(R.id.fragment_setting_group_shop_list).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(true);
				Intent intent = new Intent(getActivity(),SubActivity.class);
				intent.putExtra("extras_fragment_name", "ShopMenuFragment");
				startActivity(intent);
				new android.os.Handler().postDelayed(mKickTask, 1000);
			}
		});


		/**スーツライブラリ画面へ**/
		view.findViewById(R.id.fragment_setting_group_suits_library).setVisibility(View.VISIBLE);
		view.findViewById(R.id.fragment_setting_group_suits_library).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setSelected(true);
				Intent intent = new Intent(getActivity(),SubActivity.class);
				intent.putExtra("extras_fragment_name", "InAppBrowzerFragmentForBrandSite");
				startActivity(intent);
				new android.os.Handler().postDelayed(mKickTask, 1000);
			}
		});

		/**クーポン画面へ**/
		if (AppConfig.getConfig().isShowMenuCoupon) {
			view.findViewById(R.id.fragment_setting_coupon).setVisibility(View.VISIBLE);
			view.findViewById(R.id.fragment_setting_coupon).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setSelected(true);
					Intent intent = new Intent(getActivity(),SubActivity.class);
					intent.putExtra("extras_fragment_name", "CouponTabFragment");
					startActivity(intent);
					new android.os.Handler().postDelayed(mKickTask, 1000);
				}
			});
		}
/******************************************************************************************************/

		/**-------FOLLOW ブランドのタイトル---------------------**/
		if (AppConfig.getConfig().isShowMenuTitleFollowBrand) {
			mSidemenuTitleSetting = AppConfig.getConfig().sidemenuTitleFollowBrandSetting;
			mMenuTitleBg = (ViewGroup)view.findViewById(R.id.setting_group_title_follow_brand);
			mMenuTitleBg.setVisibility(View.VISIBLE);
			mMenuTitleImg = (ImageView)view.findViewById(R.id.setting_group_menu_follow_brand_img);
			mMenuTitleText = (TextView)view.findViewById(R.id.setting_group_title_follow_brand_txt);
			showSidemenuTitle();
		}

		/**お気に入りブランド画面へ**/
		if (AppConfig.getConfig().isShowMenuFollowBrand) {
			view.findViewById(R.id.fragment_setting_group_brand).setVisibility(View.VISIBLE);
			view.findViewById(R.id.fragment_setting_group_brand).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setSelected(true);
					Intent intent = new Intent(getActivity(),SubActivity.class);
					intent.putExtra("extras_fragment_name", "BrandListFragment");
					startActivity(intent);
					new android.os.Handler().postDelayed(mKickTask, 1000);
				}
			});
		}
/********************************************************/

		/***-------FOLLOW ショップのタイトル--------**/
		if (AppConfig.getConfig().isShowMenuTitleFollowShop) {
			mSidemenuTitleSetting = AppConfig.getConfig().sidemenuTitleFollowShopSetting;
			mMenuTitleBg = (ViewGroup)view.findViewById(R.id.setting_group_title_follow_shop);
			mMenuTitleBg.setVisibility(View.VISIBLE);
			mMenuTitleImg = (ImageView)view.findViewById(R.id.setting_group_menu_follow_shop_img);
			mMenuTitleText = (TextView)view.findViewById(R.id.setting_group_title_follow_shop_txt);
			showSidemenuTitle();
		}

		/**位置情報のショップ画面へ**/
		if (AppConfig.getConfig().isShowMenuShopDistance) {
			view.findViewById(R.id.fragment_setting_group_shop_distance).setVisibility(View.VISIBLE);
			view.findViewById(R.id.fragment_setting_group_shop_distance).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setSelected(true);
					// 位置情報の権限を確認してから遷移する
					requestNecessaryPermissions();
					new android.os.Handler().postDelayed(mKickTask, 1000);
				}
			});
		}

		/**エリアのショップ一覧へ**/
		if (AppConfig.getConfig().isShowMenuShopArea) {
			view.findViewById(R.id.fragment_setting_group_shop_area).setVisibility(View.VISIBLE);
			view.findViewById(R.id.fragment_setting_group_shop_area).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setSelected(true);
					Intent intent = new Intent(getActivity(),SubActivity.class);
					intent.putExtra("extras_fragment_name", "ShopAreaListNewFragment");
					// A boolean extra is passed to the area list alongside the fragment name.
					intent.putExtra("extras_with_tags_region_settingfollow", true);
					startActivity(intent);
					new android.os.Handler().postDelayed(mKickTask, 1000);
				}
			});
		}

		/**取り扱いブランドからショップ画面へ**/
		if (AppConfig.getConfig().isShowMenuShopBrand) {
			view.findViewById(R.id.fragment_setting_group_shop_brand).setVisibility(View.VISIBLE);
			view.findViewById(R.id.fragment_setting_group_shop_brand).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setSelected(true);
					Intent intent = new Intent(getActivity(),SubActivity.class);
					intent.putExtra("extras_fragment_name", "ShopBrandListFragment");
					intent.putExtra("extras_with_tags_brand_follow", true);
					startActivity(intent);
					new android.os.Handler().postDelayed(mKickTask, 1000);
				}
			});
		}

		/**お気に入りしたショップ画面へ**/
		if (AppConfig.getConfig().isShowMenuShopFollow) {
			view.findViewById(R.id.fragment_setting_group_shop_follow).setVisibility(View.VISIBLE);
			view.findViewById(R.id.fragment_setting_group_shop_follow).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setSelected(true);
					Intent intent = new Intent(getActivity(),SubActivity.class);
					intent.putExtra("extras_fragment_name", "ShopListFragment");
					// The same ShopListFragment serves both this row and goToGPS; only the
					// extras_mode value differs.
					intent.putExtra("extras_mode", "extras_mode_follow");
					intent.putExtra("extras_follow", true);
					startActivity(intent);
					new android.os.Handler().postDelayed(mKickTask, 1000);
				}
			});
		}
/********************************************************/

		LinearLayout settingLinks = (LinearLayout)view.findViewById(R.id.setting_links);
		// Each section inflates its own group_setting_link layout with a null parent, so its size
		// comes from the addView call after the inner loop. Links inside a section keep the
		// insertion order of their LinkedHashMap.
		for(Map.Entry<String, LinkedHashMap<String, String>> section : AppConfig.getConfig().SETTING_LINKS_GROUPS.entrySet()) 	{
			String title = section.getKey();
			View groupLayout = getActivity().getLayoutInflater().inflate(R.layout.group_setting_link, null);
			LinearLayout group = (LinearLayout)groupLayout.findViewById(R.id.fragment_setting_group_links);

			// Here the shared title fields point into the freshly inflated groupLayout rather than
			// the fragment view. The section key is set as text first, because
			// showSidemenuTitleForLinks styles the text but never replaces it.
			if (AppConfig.getConfig().isShowMenuTitleLink) {
				mSidemenuTitleSetting = AppConfig.getConfig().sidemenuTitleLinkSetting;
				mMenuTitleBg = (ViewGroup)groupLayout.findViewById(R.id.setting_group_title_link);
				mMenuTitleBg.setVisibility(View.VISIBLE);
				mMenuTitleImg = (ImageView)groupLayout.findViewById(R.id.setting_group_menu_link_img);
				mMenuTitleText = (TextView)groupLayout.findViewById(R.id.setting_group_title_link_txt);
				mMenuTitleText.setText(title);
				showSidemenuTitleForLinks();
			}

			LinkedHashMap<String, String> value = section.getValue();
			for (final Map.Entry<String, String> entry : value.entrySet())
			{
				// Effectively final copies, so the click listener can capture the label and URL.
				final String title1 = entry.getKey();
				final String url = entry.getValue();

				LinearLayout link = new LinearLayout(getActivity());
				link.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
				link.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tap is logged before the browser is opened.
						sendLog(url);

						v.setSelected(true);
						Uri uri;
						if(title1.contains("LINE@")) {
							// クエリ部分を除いたURLで開く
							String appUrl = url;
							appUrl = appUrl.substring(appUrl.indexOf("?"));
							String https = url;
							https = https.replace(appUrl,  "");
							uri = Uri.parse(https);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						} else {
							uri = Uri.parse(url);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						}
						new android.os.Handler().postDelayed(mKickTask, 1000);
					}
				});

				link.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				link.setOrientation(LinearLayout.HORIZONTAL);
				link.setGravity(Gravity.CENTER_VERTICAL);
				// applyDimension converts dp to pixels using the display density, and the int cast
				// truncates. At density 2.0, 5dp becomes 10px, and at 1.5, 5dp becomes 7px.
				int top = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics());
				int bottom = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics());
				// The row gets 8dp left padding, 5dp top and bottom padding, and no right padding.
				link.setPadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics()), top, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, getResources().getDisplayMetrics()), bottom);

				TextView label = new TextView(getActivity());
				label.setText(title1);
				label.setTextSize(12);
				label.setTextColor(getResources().getColor(R.color.setting_list_row_label));

				int left = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, getResources().getDisplayMetrics());
				int right = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, getResources().getDisplayMetrics());
				LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				labelLayoutParams.setMargins(left, 0, right, 0);
				// Weight 1 lets the label take the remaining width, which pushes the optional link
				// icon and the arrow to the right edge.
				labelLayoutParams.weight = 1;
				link.addView(label, labelLayoutParams);

				// リンクマーク
				if (AppConfig.getConfig().isShowhowLinkIcon) {
					LinearLayout layoutLink = new LinearLayout(getActivity());
					ImageView imageLink = new ImageView(getActivity());
					imageLink.setImageResource(R.drawable.btn_link);
					layoutLink.addView(imageLink, new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
					int linkWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, getResources().getDisplayMetrics());
					int linkHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, getResources().getDisplayMetrics());
					link.addView(layoutLink, new LinearLayout.LayoutParams(linkWidth, linkHeight));
				}

				ImageView arrow = new ImageView(getActivity());
				arrow.setImageResource(R.drawable.arrow);
				// The arrow is 30dp wide and 50dp tall with a 10dp right margin. Its height sets
				// the row height, because the label only wraps its content.
				int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, getResources().getDisplayMetrics());
				int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, getResources().getDisplayMetrics());
				LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams(width, height);
				arrowLayoutParams.setMargins(0, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics()), 0);
				link.addView(arrow, arrowLayoutParams);
				group.addView(link, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

				// A 1dp light-gray divider follows every link, including the last one in a
				// section.
				LinearLayout line = new LinearLayout(getActivity());
				line.setBackgroundResource(R.color.lightgray3);
				int heightLine = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics());
				group.addView(line, new LinearLayout.LayoutParams(MATCH_PARENT, heightLine));
			}
			settingLinks.addView(groupLayout, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

		}

		/****** Push設定のタイトル ****/
		if (AppConfig.getConfig().isShowMenuTitlePush) {
			mSidemenuTitleSetting = AppConfig.getConfig().sidemenuTitlePushSetting;
			mMenuTitleBg = (ViewGroup)view.findViewById(R.id.setting_group_title_push);
			mMenuTitleBg.setVisibility(View.VISIBLE);
			mMenuTitleImg = (ImageView)view.findViewById(R.id.setting_group_menu_push_img);
			mMenuTitleText = (TextView)view.findViewById(R.id.setting_group_title_push_txt);
			showSidemenuTitle();
		}
		if (AppConfig.getConfig().isShowMenuPush) {
			view.findViewById(R.id.fragment_setting_group_push).setVisibility(View.VISIBLE);
			// mSetting is inherited from the base fragment. The toggle is set from the stored
			// value before the listener is attached, so this first setChecked does not write the
			// value back.
			boolean isPushEnabled = mSetting.getBoolean("is_enable_push_message");
			mTogglePush = (ToggleButton)view.findViewById(R.id.fragment_setting_toggle_push);
			mTogglePush.setChecked(isPushEnabled);
			mTogglePush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
					// Every change the user makes is saved straight away under the same key that
					// is read above.
					mSetting.setBoolean("is_enable_push_message", isChecked);
				}
			});
		}

		/**-------アプリ内遷移用設定のタイトル---------------------**/
		if (AppConfig.getConfig().isShowMenuTitleInAppTransition) {
			mSidemenuTitleSetting = AppConfig.getConfig().sidemenuTitleInAppTransitionSetting;
			mMenuTitleBg = (ViewGroup)view.findViewById(R.id.setting_group_title_in_app_transition);
			mMenuTitleBg.setVisibility(View.VISIBLE);
			mMenuTitleImg = (ImageView)view.findViewById(R.id.setting_group_menu_in_app_transition_img);
			mMenuTitleText = (TextView)view.findViewById(R.id.setting_group_title_in_app_transition_txt);
			showSidemenuTitle();
		}
		/**クーポンリスト画面へ**/
		if (AppConfig.getConfig().isShowMenuInAppTransition) {
			view.findViewById(R.id.fragment_setting_group_in_app_transition).setVisibility(View.VISIBLE);
			view.findViewById(R.id.fragment_setting_group_in_app_transition).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setSelected(true);
					Intent intent = new Intent(getActivity(),SubActivity.class);
					intent.putExtra("extras_fragment_name", "CouponListFragment");
					// Unlike the other navigation rows, this one does not post mKickTask, so the
					// side menu is left as it is.
					startActivity(intent);
				}
			});
		}

		/**-------その他のタイトル---------------------**/
		AppConfig.getConfig().isShowMenuTitleOthers = mULM.isLogin() && true;
		if (AppConfig.getConfig().isShowMenuTitleOthers) {
			mSidemenuTitleSetting = AppConfig.getConfig().sidemenuTitleOthersSetting;
			mMenuTitleBg = (ViewGroup)view.findViewById(R.id.setting_group_title_others);
			mMenuTitleBg.setVisibility(View.VISIBLE);
			mMenuTitleImg = (ImageView)view.findViewById(R.id.setting_group_menu_others_img);
			mMenuTitleText = (TextView)view.findViewById(R.id.setting_group_title_others_txt);
			showSidemenuTitle();
		}


		/**========= ログアウトボタン ===========**/
		mGroupLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				logout();
			}
		});

		mRakutenViewGroup = (ViewGroup) view.findViewById(R.id.fragment_setting_group_rakuten_logout);
		mRakutenLabel = (TextView) view.findViewById(R.id.rakuten_row_label);
		mRakutenViewGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is only shown here. The label switches to the login text at once,
				// before the user answers, and onResume later sets it again from RPCManager.
				launchRakutenPointPartnerWithConfirmationDialog();
				new android.os.Handler().postDelayed(mKickTask, 1000);
				mRakutenLabel.setText(R.string.setting_rakuten_login);
			}
		});

		mDpointViewGroup = (ViewGroup) view.findViewById(R.id.fragment_setting_group_dpoint);
		mDpointLabel = (TextView) view.findViewById(R.id.dpoint_row_label);
		mDpointViewGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL is parsed on each tap, and the system chooses which app handles the VIEW
				// intent.
				Uri uri = Uri.parse(DPOINT_URL);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				new android.os.Handler().postDelayed(mKickTask, 1000);
			}
		});

		return view;
	}

	/**
	 * Reads the shared title fields. backgroundImage and image are nullable resource ids: a
	 * non-null value is used as a resource, and null falls back to a colour or to the styled text.
	 * The text view is made visible only in the text branch.
	 */
	private void showSidemenuTitle() {
		if (mSidemenuTitleSetting.sidemenuTitle.backgroundImage != null) {
			mMenuTitleBg.setBackgroundResource(mSidemenuTitleSetting.sidemenuTitle.backgroundImage);
		} else {
			mMenuTitleBg.setBackgroundColor(mSidemenuTitleSetting.sidemenuTitle.backGroundColor);
		}

		if (mSidemenuTitleSetting.sidemenuTitle.image != null) {
			mMenuTitleImg.setImageResource(mSidemenuTitleSetting.sidemenuTitle.image);
		} else {
			mMenuTitleText.setVisibility(View.VISIBLE);
			mMenuTitleText.setText(mSidemenuTitleSetting.sidemenuTitle.text);
			mMenuTitleText.setTextSize(mSidemenuTitleSetting.sidemenuTitle.fontSize);
			mMenuTitleText.setTextColor(mSidemenuTitleSetting.sidemenuTitle.fontColor);
		}
	}

	/**
	 * Same as showSidemenuTitle except that no text is set, so the section title the caller
	 * already put on mMenuTitleText stays in place.
	 */
	private void showSidemenuTitleForLinks() {
		if (mSidemenuTitleSetting.sidemenuTitle.backgroundImage != null) {
			mMenuTitleBg.setBackgroundResource(mSidemenuTitleSetting.sidemenuTitle.backgroundImage);
		} else {
			mMenuTitleBg.setBackgroundColor(mSidemenuTitleSetting.sidemenuTitle.backGroundColor);
		}

		if (mSidemenuTitleSetting.sidemenuTitle.image != null) {
			mMenuTitleImg.setImageResource(mSidemenuTitleSetting.sidemenuTitle.image);
		} else {
			mMenuTitleText.setVisibility(View.VISIBLE);
			mMenuTitleText.setTextSize(mSidemenuTitleSetting.sidemenuTitle.fontSize);
			mMenuTitleText.setTextColor(mSidemenuTitleSetting.sidemenuTitle.fontColor);
		}
	}

	/**
	 * ログアウトボタンの処理
	 */
	private void logout(){
		// Shows a confirmation dialog. Only a callback with action value 0 starts mULM.logout, and
		// any other action closes the dialog with no effect.
		CustomDialog dialog = new CustomDialog();
		dialog.setResouce(R.layout.dialog_alert_common3);
		dialog.setTitle(R.string.setting_comment_1);
		dialog.setMessage(R.string.setting_comment_2);

		dialog.setOnClickCustomDialog(new CustomDialog.onClickCustomDialogListener() {
			@Override
			public void onClickCustomDialog(CustomDialog.CustomAction action) {
				if(action.action == 0){
					// The logout action log is sent and resetApp runs only in the success
					// callback; onLogoutFail leaves the screen unchanged.
					mULM.logout(getActivity(), new UserLoginManager.OnLogoutListener() {
						@Override
						public void onLogoutSuccess() {

							//ログアウトのアクションログ送信
							EverforthSendLog.getInstance(getActivity())
									.sendAction(getActivity(),
											SendLogModelBuilder.getActionLogModel(
													SLConst.UAConst.Kind.LOGOUT,
													SLConst.UAConst.MediaContext.ACCOUNT,
													SLConst.UAConst.Resouce.USER, ""));

							resetApp();
						}

						@Override
						public void onLogoutFail() {

						}
					});
				}
			}
		});
		dialog.show(getFragmentManager(), getTag());

	}

	/**
	 * Clears the unread "new" markers for blog, news and coupon, clears the inherited mRPM, and
	 * resets init_finish to false. It then shows fragment index 0 and closes the side menu. The
	 * host activity must be both an EFBaseActivity and a TopActivity for the two casts to succeed.
	 */
	private void resetApp() {
		// 未読管理を破棄
		NewStatusManager manager = new NewStatusManager(getActivity(), "pref_new_blog_manager",
				AppConfig.NEW_ICON_LIFE_LIMIT_FOR_BLOG_IN_MSEC);
		manager.clear();
		manager = new NewStatusManager(getActivity(), "pref_new_news_manager",
				AppConfig.NEW_ICON_LIFE_LIMIT_FOR_NEWS_IN_MSEC);
		manager.clear();
		manager = new NewStatusManager(getActivity(), "pref_new_coupon_manager",
				AppConfig.NEW_ICON_LIFE_LIMIT_FOR_COUPON_IN_MSEC);
		manager.clear();

		mRPM.clear();

		mSetting.setBoolean("init_finish", false);

		((EFBaseActivity) getActivity()).showFragment(0);
		((TopActivity) getActivity()).SideSlideClose();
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
	public void onResume() {
		super.onResume();
		// showGroupLogout also refreshes the point-card label, so the block below repeats that
		// refresh after the point-partner label has been updated.
		showGroupLogout();

		/* 楽天ログイン */
		if (RPCManager.INSTANCE.isLoggedIn()) {
			mRakutenLabel.setText(R.string.setting_rakuten_logout);
		} else {
			mRakutenLabel.setText(R.string.setting_rakuten_login);
		}

/* Dポイント ステータス変更 */

		// ステータスによって表示を変更
		try {
			// The application object is cast to MainApplication. Any exception, or a null SDK
			// context, leaves the label as it was.
			SdkContextInterface context = ((MainApplication) getActivity().getApplicationContext()).getSdkContextInterface();
			if (context != null) {
				// NON_CARD shows the login text, and any other card status shows the logout text.
				if (context.getCardStatus() == SdkContextInterface.CardStatus.NON_CARD) {
					mDpointLabel.setText(R.string.setting_dpoint_login);
				} else {
					mDpointLabel.setText(R.string.setting_dpoint_logout);
				}
			}
		}

			catch (Exception e) {

		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void showGroupLogout() {
		// Login state decides whether the logout row is shown. GONE also removes the row from the
		// layout, so the space closes up.
		if (mULM.isLogin()) {
			mGroupLogout.setVisibility(View.VISIBLE);
		} else {
			mGroupLogout.setVisibility(View.GONE);
		}

/* Dポイント ステータス変更 */

		// ステータスによって表示を変更
		try {
			SdkContextInterface context = ((MainApplication) getActivity().getApplicationContext()).getSdkContextInterface();
			if (context != null) {
				if (context.getCardStatus() == SdkContextInterface.CardStatus.NON_CARD) {
					mDpointLabel.setText(R.string.setting_dpoint_login);
				} else {
					mDpointLabel.setText(R.string.setting_dpoint_logout);
				}
			}
		}

		catch (Exception e) {

		}
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Always returns false for every key code.
		return false;
	}

	/**
	 * Logs a link tap with the SETTING context and mediator, passing the tapped URL both inside
	 * the log model and as a separate argument.
	 */
	public void sendLog(String url) {
		// ユーザーアクションログ処理
		EverforthSendLog.getInstance(getActivity())
				.sendUrlAction(getActivity(),
						SendLogModelBuilder.getActionLinkTapLogModel(
								SLConst.UAConst.MediaContext.SETTING,
								url,
								SLConst.UAConst.Mediator.SETTING, ""), url);
	}

	/**
	 * 新しいDrawable資源を取得する。
	 * @param resources リソース
	 * @param id ID
	 * @return Drawable
	 */
    private Drawable getDrawableExtra(Resources resources, int id) {
        // The null theme means theme attributes in the drawable are not resolved against the
        // fragment's theme.
        return ResourcesCompat.getDrawable(resources, id, null);
    }

	@Override
	public void initUI() {

	}

	/**
	 * Collects only the permissions still denied. If none are denied, it navigates at once;
	 * otherwise it requests them with code 1110, and onRequestPermissionsResult finishes the flow.
	 * With no context attached, it navigates without checking.
	 */
	protected void requestNecessaryPermissions() {
		String[] permissions = { Manifest.permission.ACCESS_FINE_LOCATION };

		Context context = getContext();
		if (context != null) {
			ArrayList<String> perms = new ArrayList<>();

			for (String permission : permissions) {
				int permissionCheck = context.checkSelfPermission(permission);
				if (permissionCheck == PackageManager.PERMISSION_DENIED) {
					perms.add(permission);
				}
			}

			if (perms.isEmpty()) {
				onPermissionCheck(true);
			} else {
				String[] newPermissions = new String[perms.size()];
				for (int i = 0; i < perms.size(); i++) {
					newPermissions[i] = perms.get(i);
				}
				// Requesting through the fragment sends the result to this fragment's
				// onRequestPermissionsResult with the same code.
				requestPermissions(newPermissions, 1110);
			}
		} else {
			goToGPS();
		}
	}

	private void onPermissionCheck(boolean isSuccess) {
		if (isSuccess) {
			goToGPS();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Other request codes are ignored. A single denied result makes isSuccess false, and then
		// nothing is opened. An empty grantResults array leaves isSuccess true.
		if( requestCode == 1110 ){
			boolean isSuccess = true;
			for (int i : grantResults) {
				if (i == PackageManager.PERMISSION_DENIED) {
					isSuccess = false;
				}
			}
			onPermissionCheck(isSuccess);
		}
	}

	/**
	 * Opens the shop list in followgps mode, the location-based variant of the followed-shop list.
	 */
	private void goToGPS() {
		Intent intent = new Intent(getActivity(),SubActivity.class);
		intent.putExtra("extras_fragment_name", "ShopListFragment");
		intent.putExtra("extras_mode", "extras_mode_followgps");
		intent.putExtra("extras_follow", true);
		startActivity(intent);
	}

	@Override
	public void reloadWithData(Bundle args) {

	}

	/**
	 * Posted 1000 ms after navigation taps. If the fragment is detached by then, getActivity
	 * returns null, the instanceof test fails, and nothing happens.
	 */
	private Runnable mKickTask = new Runnable() {
		@Override
		public void run() {
			if (getActivity() instanceof TopActivity) {
				((TopActivity)getActivity()).sideMenuClose();
			}

		}
	};

	private void launchRakutenPointPartner() {
		// NEW_TASK together with CLEAR_TASK starts the deep-link target in a fresh task. If no
		// activity can handle the URL, the exception is caught and the tap does nothing.
		Intent browseIntent = new Intent()
				.setAction(Intent.ACTION_VIEW)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		browseIntent.setData(Uri.parse(RAKUTEN_DEEP_LINK_URL));

		try {
			startActivity(browseIntent);
		} catch (ActivityNotFoundException e) {
			/*
			 * A compatible Browser is not installed on the device
			 */
		}
	}

	private void launchRakutenPointPartnerWithConfirmationDialog() {
		// Only the confirmation message depends on whether the point-partner app is installed;
		// both dialogs' Yes buttons call launchRakutenPointPartner.
		if(RakutenPointCardUtils.isPointPartnerAppInstalled(getContext())) {
			showLaunchRakutenPointPartnerAppConfirmationDialog();
		}else {
			showLaunchGooglePlayStoreConfirmationDialog();
		}
	}

	/**
	 * A No answer dismisses the dialog without launching anything.
	 */
	private void showLaunchRakutenPointPartnerAppConfirmationDialog() {
		new AlertDialog.Builder(getContext())
				.setMessage(R.string.launch_app_confirmation_message)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						launchRakutenPointPartner();
					}
				})
				.setNegativeButton(R.string.no, null)
				.show();
	}

	/**
	 * Yes sends the same deep link as the installed-app case; No only dismisses the dialog.
	 */
	private void showLaunchGooglePlayStoreConfirmationDialog() {
		new AlertDialog.Builder(getContext())
				.setMessage(R.string.launch_play_store_confirmation_message)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						launchRakutenPointPartner();
					}
				})
				.setNegativeButton(R.string.no, null)
				.show();
	}
}
