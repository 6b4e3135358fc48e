/*
 * Shows a bottom sheet with a camera button and a gallery button. Each button reports to the
 * listener given to `newInstance` and then dismisses the sheet. The listener is kept only in a
 * field and not in the fragment arguments. A copy the system recreates through the no-argument
 * constructor therefore has a null listener, and the null checks make its buttons just close the
 * sheet. When the dialog appears, the sheet opens fully expanded.
 */
package com.seldezo.androidstudiotemplate;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ImagePickerBottomSheet extends BottomSheetDialogFragment {

    public interface OnPickerClickListener {
        void onCameraClick();
        void onGalleryClick();
    }

    private OnPickerClickListener listener;

    /**
     * Use this factory rather than the constructor; it is the only place the listener is set.
     */
    public static ImagePickerBottomSheet newInstance(OnPickerClickListener listener) {
        ImagePickerBottomSheet bottomSheet = new ImagePickerBottomSheet();
        bottomSheet.listener = listener;
        return bottomSheet;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        // The behavior is adjusted in the show listener because the `design_bottom_sheet`
        // container is looked up on the shown dialog. If it isn't found, the default sheet
        // behavior stays.
        dialog.setOnShowListener(d -> {
            FrameLayout bottomSheet = ((BottomSheetDialog) d).findViewById(
                    R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);

                // open fully expanded and skip the collapsed state
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // With collapsing skipped, dragging the sheet down hides it instead of stopping at
                // the peek height.
                behavior.setSkipCollapsed(true);
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_image_picker_bottom_sheet, container, false);

        view.findViewById(R.id.btn_camera).setOnClickListener(v -> {
            // The sheet is dismissed whether or not a listener is set.
            if (listener != null) listener.onCameraClick();
            dismiss();
        });

        view.findViewById(R.id.btn_gallery).setOnClickListener(v -> {
            if (listener != null) listener.onGalleryClick();
            dismiss();
        });

        return view;
    }
}
