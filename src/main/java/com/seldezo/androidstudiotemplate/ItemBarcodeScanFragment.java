/*
 * Lets the user look up a shop item by barcode number, either by scanning with a custom camera
 * activity or by typing the number, and opens the first matching item's page in an in-app browser
 * entry. Both paths end in requestItemId, which builds a GET URL and hands it to mClient with the
 * listener created in onCreateView, so lookups depend on onCreateView having run first. The create
 * button is disabled while a lookup is in flight and re-enabled in both listener callbacks.
 * currentType decides whether Back returns to the REGISTERED view or finishes the activity, and
 * mSetting stores image paths and the barcode number between visits.
 */
package com.seldezo.androidstudiotemplate;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldezo.androidstudiotemplate.base.StackEntry;
import com.seldezo.androidstudiotemplate.model.ItemListModel;
import com.seldezo.androidstudiotemplate.util.BarcodeUtil;
import com.seldezo.androidstudiotemplate.util.RequestUrlUtil;
import com.apparelweb.libv2.fragment.EFBaseFragment;
import com.apparelweb.libv2.net.FailOverOnLoadListener;
import com.github.florent37.runtimepermission.RuntimePermission;
import com.github.florent37.runtimepermission.callbacks.PermissionListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ItemBarcodeScanFragment extends EFBaseFragment {

    /**
     * Tags the scanner launch so onActivityResult can pick out its result; results with any other
     * request code are ignored.
     */
    private static final int SCAN_REQUEST_CODE = 11111;
    /**
     * Keys into mSetting; the image keys hold file paths for decoding, PREF_BARCODE_FILE holds the
     * saved barcode image path and PREF_BARCODE_NUMBER the number used to regenerate that image.
     */
    private static final String PREF_FRONT_IMAGE = "pref_front_image";
    private static final String PREF_BACK_IMAGE = "pref_back_image";
    public static final String PREF_BARCODE_FILE = "pref_barcode_file";
    private static final String PREF_BARCODE_NUMBER = "pref_barcode_number";
    private static final int TYPE_FRONT_IMAGE = 0;
    private static final int TYPE_BACK_IMAGE = 1;
    private View rootView;
    private boolean isFrontImage;
    private ViewGroup initLayout;
    private ViewGroup scanLayout;
    private ViewGroup headerLayout;
    /**
     * Null until changeDisplay assigns it; null is treated like any state other than RETRY, so
     * Back then finishes the activity.
     */
    private Type currentType;
    /**
     * Replaced by each successful lookup with the list from the response, which may be null.
     */
    private ArrayList<ItemListModel.ItemData> mRelatedItemData;
    private FailOverOnLoadListener<ItemListModel> mRelatedItemListListener; // 登録/手入力後の商品一覧取得
    /**
     * Rebuilt from scratch on every lookup so parameters from an earlier request never carry over.
     */
    private RequestUrlUtil mRequestURLRelatedItems;

    /**
     * changeDisplay maps each state to visibility: INIT shows only initLayout, SCAN shows only
     * scanLayout, PREVIEW hides the header, and REGISTERED and RETRY hide both layouts but keep
     * the header.
     */
    private enum Type {
        INIT,
        SCAN,
        REGISTERED,
        PREVIEW,
        RETRY
    }
    public ItemBarcodeScanFragment() {
    }


    @Override
    public void initUI() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_item_barcode, container, false);
        initLayout = (ViewGroup) rootView.findViewById(R.id.init_layout);
        scanLayout = (ViewGroup) rootView.findViewById(R.id.scan_layout);
        headerLayout = (ViewGroup) rootView.findViewById(R.id.header);
        rootView.findViewById(R.id.header_button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Same rule as onKeyDown, so the on-screen back button and the hardware Back key
                // behave alike.
                if (currentType == Type.RETRY) {
                    changeDisplay(Type.REGISTERED);
                } else {
                    getActivity().finish();
                }
            }
        });

        rootView.findViewById(R.id.scan_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Camera permission is requested on each tap, and the scanner opens only from
                // onAccepted.
                String[] permissions = {
                        Manifest.permission.CAMERA,
                };

                RuntimePermission.askPermission(ItemBarcodeScanFragment.this, permissions)
                        .ask(new PermissionListener() {
                            @Override
                            public void onAccepted(RuntimePermission runtimePermission, List<String> list) {
                                //オリジナルのカメラ画面へ遷移する
                                final Intent nw7_intent = new Intent(getActivity(), CustomScannerNW7Activity.class);
                                // The scanned code comes back through onActivityResult under
                                // SCAN_REQUEST_CODE.
                                startActivityForResult(nw7_intent, SCAN_REQUEST_CODE);
                            }

                            @Override
                            public void onDenied(RuntimePermission runtimePermission, List<String> list, List<String> list1) {
                            }
                        });
            }
        });

        rootView.findViewById(R.id.create_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String[] permissions = {
                        Manifest.permission.CAMERA,
                };

                RuntimePermission.askPermission(ItemBarcodeScanFragment.this, permissions)
                        .ask(new PermissionListener() {
                            @Override
                            public void onAccepted(RuntimePermission runtimePermission, List<String> list) {
                                //バーコード番号からバーコードを生成
                                String input = ((EditText) (rootView.findViewById(R.id.input_code_edit_text))).getText().toString();
                                BarcodeUtil.generateBarCodeCODABAR(getActivity(), input);
                                // An empty field stops here, so no lookup is sent for a blank
                                // number.
                                if (input.isEmpty()) {
                                    return;
                                }
                                //外部APIを叩いて処理
                                requestItemId(input);
                            }

                            @Override
                            public void onDenied(RuntimePermission runtimePermission, List<String> list, List<String> list1) {
                            }
                        });
            }
        });

        // Created once per view and shared by every requestItemId call; both callbacks touch
        // rootView, so they rely on the view still being inflated.
        mRelatedItemListListener = new FailOverOnLoadListener<ItemListModel>(getActivity(), mClient) {
            @Override
            public void onLoad(String requestUrl, ItemListModel result) {
                // Undoes the disable done in requestItemId so the user can try another number.
                rootView.findViewById(R.id.create_button).setEnabled(true);
                mRelatedItemData = result.getData();

                // The request asks for at most one item, so only index 0 is used; a null or empty
                // list is reported as no matching item.
                if (mRelatedItemData != null && mRelatedItemData.size() > 0) {
                    ItemListModel.ItemData itemData = mRelatedItemData.get(0);
                    new InAppBrowzerFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "");
                    // The item's URL with "?appbarcode" appended is passed to the browser fragment
                    // through the bundle.
                    bundle.putString("url", itemData.getUrl() + "?appbarcode");
                    // The fragment is named by string and pushed by the hosting activity, which
                    // must implement StackEntry.StackEntryHolder or this cast throws.
                    StackEntry entry = new StackEntry("InAppBrowzerFragment", bundle);
                    ((StackEntry.StackEntryHolder) mActivity).addSubFragment(entry);

                } else {
                    showNoItemErrorDialog();
                }
            }

            @Override
            public void onFailAccess(String requestUrl, String content, int statusCode, boolean isNetworkError) {
                rootView.findViewById(R.id.create_button).setEnabled(true);

                // A 400 response means the number matched no item and gets the same dialog as an
                // empty list; every other failure falls back to the base listener's handling.
                switch (statusCode) {
                    // 対象商品がない場合
                    case 400:
                        showNoItemErrorDialog();
                        break;
                    default:
                        super.onFailAccess(requestUrl, content, statusCode, isNetworkError);
                }

            }
        };

        return rootView;
    }

    private void openChooserWithGallery(int target) {
    }

    /**
     * true reads the front image path, false the back one; the chosen bitmap goes into the
     * matching ImageView.
     */
    private void setImages(boolean frontOrBack) {
        String fileName = null;
        if (frontOrBack) {
            fileName = mSetting.getString(PREF_FRONT_IMAGE);
        } else {
            fileName = mSetting.getString(PREF_BACK_IMAGE);
        }

        // No stored path leaves the ImageView as it was.
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // RGB_565 uses 2 bytes per pixel instead of 4, so a 1000x1000 photo takes about 2 MB
        // rather than 4 MB; dithering reduces banding from the lower colour depth.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;

        // decodeFile yields null for an unreadable file, and passing null to setImageBitmap clears
        // the view.
        Bitmap bitmap = BitmapFactory.decodeFile(fileName, options);

        if (frontOrBack) {
            ((ImageView) rootView.findViewById(R.id.front_image)).setImageBitmap(bitmap);
        } else {
            ((ImageView) rootView.findViewById(R.id.back_image)).setImageBitmap(bitmap);
        }
    }

    @Override
    public void reloadWithData(Bundle bundle) {

    }

    private void changeDisplay(final Type type) {
        initLayout.setVisibility(type == Type.INIT ? View.VISIBLE : View.GONE);
        scanLayout.setVisibility(type == Type.SCAN ? View.VISIBLE : View.GONE);
        headerLayout.setVisibility(type == Type.PREVIEW ? View.GONE : View.VISIBLE);
        // Stored after the visibility changes so Back handling sees the state now on screen.
        currentType = type;
    }

    /**
     * Any exception while updating the views is printed and swallowed, so the barcode image and
     * label may end up only partly updated.
     */
    private void setBarcodeImage(String code) {
        try {
            ImageView imageView = ((ImageView) rootView.findViewById(R.id.barcode));
            imageView.setImageBitmap(generateBarCode());
            TextView textView = (TextView) rootView.findViewById(R.id.code);
            textView.setText("NO：" + code);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the cached image file; when it cannot be decoded, it rebuilds the image from the
     * stored number, saves the new path and decodes that file instead.
     */
    private Bitmap generateBarCode() {
        String imagePath = mSetting.getString(PREF_BARCODE_FILE);
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            String path = BarcodeUtil.saveBarcodeImage(getActivity(), mSetting.getString(PREF_BARCODE_NUMBER));
            // A null path means the image could not be saved; the user sees the error dialog and
            // the caller gets a null bitmap.
            if (path == null) {
                showErrorDialog();
                return null;
            }
            mSetting.setString(PREF_BARCODE_FILE, path);
            bitmap = BitmapFactory.decodeFile(path);
        }
        return bitmap;
    }

    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ItemBarcodeScanFragment.this.getActivity());
        builder.setMessage(getString(R.string.item_barcode_error));
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    private void showNoItemErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ItemBarcodeScanFragment.this.getActivity());
        builder.setMessage("お探しの商品はオンラインショップではお取り扱いしておりません。");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    private void requestItemId(String barcodeNumber) {

        // Disabled until one of the listener callbacks runs, so repeated taps cannot start
        // overlapping lookups.
        rootView.findViewById(R.id.create_button).setEnabled(false);

        mRequestURLRelatedItems = new RequestUrlUtil();
        mRequestURLRelatedItems.setUrl(AppConfig.getURLItemsForGET());
        mRequestURLRelatedItems.putParam("_execution_mode", "production");
        mRequestURLRelatedItems.putParam("product_number", barcodeNumber);
        mRequestURLRelatedItems.putParam("_execution_mode", "production");
        mRequestURLRelatedItems.putParam("limit", "1");
        // The pattern gives a 17-digit value that changes every millisecond, so each lookup URL
        // differs from the previous one.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date date = new Date();
        mRequestURLRelatedItems.putParam("_localCacheTime", sdf.format(date));

        String url = mRequestURLRelatedItems.getGetUrl();
        mClient.requestGet(url, ItemListModel.class, mRelatedItemListListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed scans return other result codes and are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SCAN_REQUEST_CODE:
                    if (data != null) {
                        final Bundle extras = data.getExtras();
                        // The scanner activity returns the number under the "code" extra.
                        String code = extras.getString("code");
                        requestItemId(code);
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks Back as handled while in RETRY; false leaves the key to the
        // caller's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentType == Type.RETRY) {
                changeDisplay(Type.REGISTERED);
                return true;
            }
        }
        return false;
    }
}
