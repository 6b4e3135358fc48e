/*
 * Runs a membership card screen with three jobs: registering a 13-character barcode number by
 * typing it or by scanning, rendering that number as an image through BarcodeUtil, and attaching
 * front and back card photos taken with the camera or picked from the gallery. The barcode number,
 * barcode image path and photo paths are stored as strings in the inherited mSetting, and
 * onCreateView reads them back to rebuild the screen. changeDisplay swaps between five layouts and
 * records currentType, which the header back button and onKeyDown check. The isFrontImage flag is
 * set when a card image is tapped and is read later by the picker and camera callbacks to choose
 * the storage key. The three result launchers are registered in onCreate, before any click can
 * launch them.
 */
package com.seldezo.androidstudiotemplate;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import com.seldezo.androidstudiotemplate.util.BarcodeUtil;
import com.apparelweb.libv2.fragment.EFBaseFragment;
import com.github.florent37.runtimepermission.RuntimePermission;
import com.github.florent37.runtimepermission.callbacks.PermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class VipCardFragment extends EFBaseFragment {
	private static final String TAG = "VipCardFragment";

	/**
	 * One value per layout; changeDisplay makes exactly the matching layout visible.
	 */
	private enum Type {
		INIT, SCAN, REGISTERED, PREVIEW, RETRY
	}

    /**
     * Lets onActivityResult recognise the scanner's result, since the scanner is started with
     * startActivityForResult rather than with a launcher.
     */
    private static final int SCAN_REQUEST_CODE = 11111;

	/**
	 * Keys for the absolute paths of the front and back photos. An empty string means there is no
	 * photo, so a tap opens the picker instead of the preview.
	 */
	private static final String PREF_FRONT_IMAGE = "pref_front_image";
	private static final String PREF_BACK_IMAGE = "pref_back_image";

	public static final String PREF_BARCODE_FILE = "pref_barcode_file";
	/**
	 * A non-empty number at onCreateView starts the screen in REGISTERED; the retry button clears
	 * it.
	 */
	private static final String PREF_BARCODE_NUMBER = "pref_barcode_number";

	private View rootView;

	private ViewGroup initLayout;
	private ViewGroup scanLayout;
	private ViewGroup registeredLayout;
	private ViewGroup previewLayout;
	private ViewGroup retryLayout;

	private ViewGroup headerLayout;

	/**
	 * Stays null until changeDisplay is first called, so on a fresh screen the back button and
	 * back key act as they do outside RETRY.
	 */
	private Type currentType;

	private static final int TYPE_FRONT_IMAGE = 0;
	private static final int TYPE_BACK_IMAGE = 1;

	/**
	 * Tells which side the last card tap was for. The result handlers, the delete button and the
	 * preview back button use it to pick the key and the ImageView.
	 */
	private boolean isFrontImage;

	// Photo Picker API用
	private ActivityResultLauncher<PickVisualMediaRequest> pickMedia;
	// カメラ用
	private ActivityResultLauncher<Uri> takePicture;
	// ActivityResult API用の変数
	private ActivityResultLauncher<Intent> pickImageLegacy;

	/**
	 * Path of the file created for the camera, read by handleCapturedImage. photoUri is the
	 * content URI of the same file, handed to the camera app.
	 */
	private String currentPhotoPath;
	private Uri photoUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Launchers are registered here because the ActivityResult API requires registration
		// before the fragment is started; later code only calls launch on them.
		super.onCreate(savedInstanceState);

		// Photo Picker APIのランチャーを初期化
		pickMedia = registerForActivityResult(
				new ActivityResultContracts.PickVisualMedia(),
				uri -> {
					// A null uri means the picker was closed without a choice, so the screen stays
					// as it is.
					if (uri != null) {
						handleSelectedImage(uri);
					}
				});

		// ActivityResult APIのランチャーを初期化（Android 12以前用）
		pickImageLegacy = registerForActivityResult(
				new ActivityResultContracts.StartActivityForResult(),
				result -> {
					// Only a RESULT_OK result that carries a data URI is handled; cancelling
					// changes nothing.
					if (result.getResultCode() == Activity.RESULT_OK &&
							result.getData() != null) {
						Uri selectedImage = result.getData().getData();
						if (selectedImage != null) {
							handleSelectedImage(selectedImage);
						}
					}
				});

		// カメラのランチャーを初期化
		takePicture = registerForActivityResult(
				new ActivityResultContracts.TakePicture(),
				success -> {
					// On success the camera has written into the file at currentPhotoPath, which
					// handleCapturedImage reads.
					if (success) {
						handleCapturedImage();
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_vip_card, container, false);

		// Each layout is looked up once here so that changeDisplay can toggle it by reference.
		initLayout = rootView.findViewById(R.id.init_layout);
		scanLayout = rootView.findViewById(R.id.scan_layout);
		registeredLayout = rootView.findViewById(R.id.registered_layout);
		previewLayout = rootView.findViewById(R.id.preview_layout);
		retryLayout = rootView.findViewById(R.id.retry_layout);

		headerLayout = rootView.findViewById(R.id.header);
		rootView.findViewById(R.id.header_button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 画面がリトライの時は登録画面に戻る
				if (currentType == Type.RETRY) {
					changeDisplay(Type.REGISTERED);
				} else {
					getActivity().finish();
				}
			}
		});

		rootView.findViewById(R.id.scan_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Camera permission is asked for before the scanner starts; if it is denied,
				// nothing happens.
				RuntimePermission.askPermission(VipCardFragment.this, new String[]{Manifest.permission.CAMERA})
						.ask(new PermissionListener() {
							@Override
							public void onAccepted(RuntimePermission permission, List<String> acceptedPermissionList) {
								Intent scanIntent = new Intent(getActivity(), CustomScannerActivity.class);
								// The scanned code comes back through onActivityResult under
								// SCAN_REQUEST_CODE.
								startActivityForResult(scanIntent, SCAN_REQUEST_CODE);
							}

								@Override
								public void onDenied(RuntimePermission permission, List<String> acceptedPermissionList, List<String> deniedPermissionList) {

								}
						});
			}
		});

		rootView.findViewById(R.id.create_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String barcode = ((EditText)rootView.findViewById(R.id.input_code_edit_text)).getText().toString();
				// Input must be exactly 13 characters, otherwise the click returns without a
				// message. For example, "4901234567894" passes, while a 12-character entry is
				// ignored.
				if (TextUtils.isEmpty(barcode) || barcode.length() != 13) {
					return;
				}
				// A null filename means the image could not be saved. Otherwise the filename and
				// the number are stored together so that generateBarCode can reload the image or
				// rebuild it.
				String filename = BarcodeUtil.saveBarcodeImage(getActivity(), barcode);
				if (filename == null) {
					showErrorDialog();
					return;
				}
				mSetting.setString(PREF_BARCODE_FILE, filename);
				mSetting.setString(PREF_BARCODE_NUMBER, barcode);

				setBarcodeImage(barcode);
				changeDisplay(Type.REGISTERED);
			}
		});

		rootView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the path to an empty string makes the next tap on this side open the
				// picker again; the placeholder image replaces the photo.
				if (isFrontImage) {
					mSetting.setString(PREF_FRONT_IMAGE, "");
					((ImageView)rootView.findViewById(R.id.front_image)).setImageResource(R.mipmap.starting);
				} else {
					mSetting.setString(PREF_BACK_IMAGE, "");
					((ImageView)rootView.findViewById(R.id.back_image)).setImageResource(R.mipmap.starting);
				}
				changeDisplay(Type.REGISTERED);
			}
		});

		rootView.findViewById(R.id.preview_back).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reloads the thumbnail for the side just previewed, so a newly picked
						// photo shows on the registered layout.
						setImages(isFrontImage);
						changeDisplay(Type.REGISTERED);
					}
				});

		rootView.findViewById(R.id.front_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set first so that the result callbacks and the delete button act on
				// the front key.
				isFrontImage = true;
				String filePath = mSetting.getString(PREF_FRONT_IMAGE);
				// With no stored photo the picker opens; otherwise the stored file is shown large
				// in the preview layout.
				if (TextUtils.isEmpty(filePath)) {
					openChooserWithGallery(TYPE_FRONT_IMAGE);
				} else {
					changeDisplay(Type.PREVIEW);

					// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap
					// memory; dithering softens the reduced colour depth.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inDither = true;
					Bitmap photoBitmap = BitmapFactory.decodeFile(filePath, options);

					ImageView previewImage = previewLayout.findViewById(R.id.preview);
					previewImage.setImageBitmap(photoBitmap);
				}
			}
		});

		rootView.findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as the front image, but on PREF_BACK_IMAGE.
				isFrontImage = false;
				String filePath = mSetting.getString(PREF_BACK_IMAGE);
				if (TextUtils.isEmpty(filePath)) {
					openChooserWithGallery(TYPE_BACK_IMAGE);
				} else {
					changeDisplay(Type.PREVIEW);

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inDither = true;
					Bitmap photoBitmap = BitmapFactory.decodeFile(filePath, options);

					ImageView previewImage = previewLayout.findViewById(R.id.preview);
					previewImage.setImageBitmap(photoBitmap);
				}
			}
		});

		rootView.findViewById(R.id.detail_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeDisplay(Type.RETRY);
			}
		});

		rootView.findViewById(R.id.retry_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the number cleared, the next onCreateView skips REGISTERED. The barcode
				// file path stays stored and is overwritten at the next registration.
				mSetting.setString(PREF_BARCODE_NUMBER, "");
				changeDisplay(Type.INIT);
			}
		});

		// Without a stored number, currentType stays null and the layouts keep the visibility set
		// in the XML.
		if (!TextUtils.isEmpty(mSetting.getString(PREF_BARCODE_NUMBER))) {
			setBarcodeImage(mSetting.getString(PREF_BARCODE_NUMBER));
			changeDisplay(Type.REGISTERED);
		}
		// Both thumbnails are loaded at every start; each one is skipped when its path is empty.
		setImages(true);
		setImages(false);

		return rootView;
	}

	/**
	 * The parameter shadows the field, so calling this does not change which side later callbacks
	 * target.
	 */
	private void setImages(boolean isFrontImage) {
		String filePath = isFrontImage ? mSetting.getString(PREF_FRONT_IMAGE): mSetting.getString(PREF_BACK_IMAGE);
		if (TextUtils.isEmpty(filePath)) {
			return;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inDither = true;
		// decodeFile returns null for a missing or unreadable file, and setImageBitmap(null) then
		// clears the view.
		Bitmap photoBitmap = BitmapFactory.decodeFile(filePath, options);

		if (isFrontImage) {
			((ImageView)rootView.findViewById(R.id.front_image)).setImageBitmap(photoBitmap);
		} else {
			((ImageView)rootView.findViewById(R.id.back_image)).setImageBitmap(photoBitmap);
		}
	}

	/**
	 * Exactly one of the five layouts becomes visible, and the header is hidden only in PREVIEW.
	 */
	private void changeDisplay(Type type) {
		initLayout.setVisibility(type == Type.INIT ? View.VISIBLE : View.GONE);
		scanLayout.setVisibility(type == Type.SCAN ? View.VISIBLE : View.GONE);
		registeredLayout.setVisibility(type == Type.REGISTERED ? View.VISIBLE : View.GONE);
		previewLayout.setVisibility(type == Type.PREVIEW ? View.VISIBLE : View.GONE);

		headerLayout.setVisibility(type == Type.PREVIEW ? View.GONE : View.VISIBLE);

		retryLayout.setVisibility(type == Type.RETRY ? View.VISIBLE : View.GONE);

		currentType = type;
	}

	/**
	 * When permission is granted, a bottom sheet offers camera or gallery. When it is denied, the
	 * gallery opens directly, since that path needs no camera permission.
	 */
	private void openChooserWithGallery(int typeImage) {
		String[] permission = {Manifest.permission.CAMERA};
		RuntimePermission.askPermission(this, permission[0])
				.ask(new PermissionListener() {
						 @Override
						 public void onAccepted(RuntimePermission permission,
								 				List<String> acceptedPermissionList) {
							 ImagePickerBottomSheet.newInstance(new
																	ImagePickerBottomSheet.OnPickerClickListener() {
								@Override
								public void onCameraClick() {
									launchCamera();
								}

								@Override
								public void onGalleryClick() {
									launchGalleryPicker();
								}
							}).show(getChildFragmentManager(), "ImagePickerBottomSheet");
						}

						@Override
						public void onDenied(RuntimePermission permission,
											 List<String> acceptedPermissionList,
											 List<String> deniedPermissionList) {
							launchGalleryPicker();
						}
					});
	}

	private void launchGalleryPicker() {
		// From API 33 (TIRAMISU) the system photo picker is used. An ACTION_GET_CONTENT chooser is
		// the fallback on older versions or when nothing handles the picker.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			try {
				PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
						.setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
						.build();
				pickMedia.launch(request);
			} catch (ActivityNotFoundException e) {
				launchLegacyImagePicker();
			}
		} else {
			launchLegacyImagePicker();
		}
	}

	private void launchCamera() {
		try {
			// createImageFile sets currentPhotoPath first. The FileProvider authority is the
			// package name plus ".fileprovider", which must match the provider declared for the
			// app, or getUriForFile throws.
			File photoFile = createImageFile();
			if (photoFile != null) {
				photoUri = FileProvider.getUriForFile(
						requireContext(),
						requireContext().getPackageName() + ".fileprovider",
						photoFile);
				takePicture.launch(photoUri);
			}
		} catch (IOException e) {
			Log.e(TAG, "launchCamera: Error creating image file", e);
			showErrorDialog();
		}
	}

	/**
	 * Creates an empty file in the vip_cards folder under the app-specific external pictures
	 * directory. createTempFile adds random digits to the prefix, giving a name like
	 * JPEG_<millis>_<digits>.jpg.
	 */
	private File createImageFile() throws IOException {
		// 写真保存ディレクトリを作成
		File storageDir = new File(requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "vip_cards");
		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}

		// ユニークなファイル名を生成
		String timeStamp = "JPEG_" + System.currentTimeMillis() + "_";
		File imageFile = File.createTempFile(timeStamp, ".jpg", storageDir);

		// 現在のファイルパスを保存（後でアクセスするため）
		currentPhotoPath = imageFile.getAbsolutePath();

		return imageFile;
	}

	private void handleCapturedImage() {
		// Returns quietly when no camera file was prepared or the file is gone; only a file that
		// exists but fails to decode shows the error dialog.
		if (currentPhotoPath == null) {
			return;
		}

		File imageFile = new File(currentPhotoPath);
		if (!imageFile.exists()) {
			return;
		}

		// すでにファイルに保存されているので、そのパスを使用
		Bitmap bitmap = BitmapFactory.decodeFile(currentPhotoPath);
		if (bitmap == null) {
			showErrorDialog();
			return;
		}

		// プレビューに表示
		ImageView previewImage = rootView.findViewById(R.id.preview);
		previewImage.setImageBitmap(bitmap);

		changeDisplay(Type.PREVIEW);

		// 設定に保存
		if (isFrontImage) {
			mSetting.setString(PREF_FRONT_IMAGE, currentPhotoPath);
		} else {
			mSetting.setString(PREF_BACK_IMAGE, currentPhotoPath);
		}
	}

	private void launchLegacyImagePicker() {
		// CATEGORY_OPENABLE limits the results to URIs that openInputStream can read. The chooser
		// title means "select a photo".
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		Intent chooser = Intent.createChooser(intent, "写真を選択");
		pickImageLegacy.launch(chooser);
	}

	/**
	 * A picker's content URI grant can be temporary, so the image is copied into app storage. The
	 * copy is then previewed, and its path is stored for the current side.
	 */
	private void handleSelectedImage(Uri imageUri) {
		try {
			// InputStreamを取得
			InputStream inputStream = requireActivity().getContentResolver()
					.openInputStream(imageUri);

			// openInputStream may return null instead of throwing, so that case gets its own error
			// path.
			if (inputStream == null) {
				Log.e(TAG, "handleSelectedImage: inputStream is null");
				showErrorDialog();
				return;
			}

			// Bitmapをデコード
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inDither = true;
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();

			// A null bitmap means the stream held no decodable image, and nothing is saved.
			if (bitmap == null) {
				Log.e(TAG, "handleSelectedImage: Bitmap is null");
				showErrorDialog();
				return;
			}

			// ファイルに保存
			File file = saveBitmapToFile(bitmap);

			// プレビューに表示
			ImageView previewImage = rootView.findViewById(R.id.preview);
			previewImage.setImageBitmap(bitmap);

			changeDisplay(Type.PREVIEW);

			// 設定に保存
			if (isFrontImage) {
				mSetting.setString(PREF_FRONT_IMAGE, file.getAbsolutePath());
			} else {
				mSetting.setString(PREF_BACK_IMAGE, file.getAbsolutePath());
			}
		} catch (IOException e) {
			Log.e(TAG, "handleSelectedImage: IOException", e);
			e.printStackTrace();
			showErrorDialog();
		} catch (Exception e) {
			Log.e(TAG, "handleSelectedImage: Unexpected exception", e);
			e.printStackTrace();
			showErrorDialog();
		}
	}

	/**
	 * Saves to getFilesDir()/vip_cards as card_<millis>.jpg, unlike camera photos, which stay in
	 * the external files directory.
	 */
	private File saveBitmapToFile(Bitmap bitmap) throws IOException {
		// 保存先ディレクトリを作成
		File storageDir = new File(requireActivity().getFilesDir(), "vip_cards");
		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}

		// ユニークなファイル名を生成
		String fileName = "card_" + System.currentTimeMillis() + ".jpg";
		File file = new File(storageDir, fileName);

		// ファイルにBitmapを保存
		FileOutputStream outputStream = new FileOutputStream(file);
		// JPEG quality 90 out of 100 keeps the file small with little visible loss.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
		outputStream.close();

		return file;
	}

	/**
	 * Fills the barcode ImageView and the "NO：" label. Any exception is only printed, so the
	 * caller still switches layouts.
	 */
	private void setBarcodeImage(String barcode) {
        try {
			ImageView barcodeImage = rootView.findViewById(R.id.barcode);

			// Can be null when regeneration fails; the ImageView is then left empty after the
			// error dialog.
			Bitmap bitmap = generateBarCode();
			barcodeImage.setImageBitmap(bitmap);

			TextView code = rootView.findViewById(R.id.code);
			code.setText("NO：" + barcode);

		} catch(Exception e){
        	e.printStackTrace();
        }
	}

	/**
	 * Decodes the file stored under PREF_BARCODE_FILE. If that gives null (missing file or empty
	 * path), the image is regenerated from PREF_BARCODE_NUMBER and the new filename is stored
	 * before decoding.
	 */
	private Bitmap generateBarCode() {
		Bitmap bitmap = BitmapFactory.decodeFile(mSetting.getString(PREF_BARCODE_FILE));
		if (bitmap == null) {
			String filename = BarcodeUtil.saveBarcodeImage(getActivity(), mSetting.getString(PREF_BARCODE_NUMBER));
			if (filename == null) {
				showErrorDialog();
				return null;
			}
			mSetting.setString(PREF_BARCODE_FILE, filename);
			bitmap = BitmapFactory.decodeFile(filename);
		}
		return bitmap;
	}

	/**
	 * Every failure in this class shows this one item_barcode_error message.
	 */
	private void showErrorDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.item_barcode_error)).setPositiveButton("OK", null);
		AlertDialog alert = dialog.create();
		alert.show();
	}

	// ライフサイクル
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only the scanner's OK result with data is handled, and the number is read from the
		// "code" extra.
		if (resultCode == Activity.RESULT_OK && requestCode == SCAN_REQUEST_CODE && intent != null) {
			Bundle bundle = intent.getExtras();
			String barcode = bundle.getString("code");
			mSetting.setString(PREF_BARCODE_NUMBER, barcode);
			// Number and image path are stored before setBarcodeImage, which reads both back
			// through generateBarCode.
			mSetting.setString(PREF_BARCODE_FILE, BarcodeUtil.saveBarcodeImage(getActivity(), barcode));
			setBarcodeImage(barcode);
			changeDisplay(Type.REGISTERED);
		}
	}

	/**
	 * Required by the base class; the views are set up in onCreateView instead.
	 */
	@Override
	public void initUI() {}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 戻るキー入力でリトライ画面の時は登録画面に戻る
		if (keyCode == KeyEvent.KEYCODE_BACK && currentType == Type.RETRY) {
			changeDisplay(Type.REGISTERED);
			return true;
		}
		// false reports the key as not consumed, so it is handled elsewhere.
		return false;
	}

	@Override
	public void reloadWithData(Bundle data) {}

}
