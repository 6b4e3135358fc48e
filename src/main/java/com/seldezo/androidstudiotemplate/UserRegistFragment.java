/*
 * Collects the registration form and hands it to UserRegistCheckFragment. showCheck copies every
 * field into a new bundle, keeps that bundle in mCheckArgs, and pushes the confirmation screen
 * with it. When this fragment resumes and the confirmation screen has set extra_back in that
 * shared bundle, it goes back as well, so a finished registration leaves both screens. The mode
 * comes from its own arguments and defaults to MODE_USER_REGIST.
 */
package com.seldezo.androidstudiotemplate;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.seldezo.androidstudiotemplate.base.StackEntry;
import com.apparelweb.libv2.fragment.EFBaseFragment;

/**
 * ユーザ登録画面(1): the input form; "next" hands the fields on to UserRegistCheckFragment
 * (ユーザ登録画面(2)), which submits them and marks its arguments with extra_back when done.
 */
public class UserRegistFragment extends EFBaseFragment {

    private View mRoot;
    /** The arguments handed to the confirmation screen; it writes extra_back into them. */
    private Bundle mCheckArgs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_user_regist, container, false);
        mRoot.findViewById(R.id.header_button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        mRoot.findViewById(R.id.fragment_user_regist_button_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCheck();
            }
        });
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 登録・更新が完了して確認画面から戻った
        if (mCheckArgs != null && mCheckArgs.getBoolean("extra_back", false)) {
            mCheckArgs = null;
            // after the confirmation screen's pop has finished
            mRoot.post(new Runnable() {
                @Override
                public void run() {
                    goBack();
                }
            });
        }
    }

    /**
     * The id must name an EditText inside mRoot; the text is returned as typed, with no trimming.
     */
    private String text(int id) {
        return ((EditText) mRoot.findViewById(id)).getText().toString();
    }

    private void showCheck() {
        Bundle args = new Bundle();
        String mode = getArguments() == null ? null : getArguments().getString(UserRegistCheckFragment.EXTRA_MODE);
        args.putString(UserRegistCheckFragment.EXTRA_MODE, mode != null ? mode : UserRegistCheckFragment.MODE_USER_REGIST);
        args.putString("extra_sei", text(R.id.fragment_user_regist_edit_sei));
        args.putString("extra_mei", text(R.id.fragment_user_regist_edit_mei));
        args.putString("extra_kana_sei", text(R.id.fragment_user_regist_edit_kanasei));
        args.putString("extra_kana_mei", text(R.id.fragment_user_regist_edit_kanamei));
        args.putString("extra_zipcode", text(R.id.fragment_user_regist_edit_zipcode));
        Spinner region = (Spinner) mRoot.findViewById(R.id.fragment_user_regist_spinner_region);
        args.putString("extra_region", String.valueOf(region.getSelectedItem()));
        // Spinner positions start at 0 and the id starts at 1; for example, the third item gives
        // "3".
        args.putString("extra_region_id", String.valueOf(region.getSelectedItemPosition() + 1));
        args.putString("extra_address1", text(R.id.fragment_user_regist_edit_address1));
        args.putString("extra_address2", text(R.id.fragment_user_regist_edit_address2));
        args.putString("extra_address3", text(R.id.fragment_user_regist_edit_address3));
        args.putString("extra_tel", text(R.id.fragment_user_regist_edit_tel));
        Spinner gender = (Spinner) mRoot.findViewById(R.id.fragment_user_regist_spinner_gender);
        args.putString("extra_gender", String.valueOf(gender.getSelectedItem()));
        // The gender code is offset the same way but stored as an int, while the region id is a
        // string.
        args.putInt("extra_gender_code", gender.getSelectedItemPosition() + 1);
        DatePicker birthday = (DatePicker) mRoot.findViewById(R.id.fragment_user_regist_datepicker_birthday);
        args.putInt("extra_birthday_year", birthday.getYear());
        // DatePicker months start at 0, so March comes back as 2 and is stored as 3.
        args.putInt("extra_birthday_month", birthday.getMonth() + 1);
        args.putInt("extra_birthday_day", birthday.getDayOfMonth());
        args.putString("extra_username", text(R.id.fragment_user_regist_edit_username));
        args.putString("extra_password", text(R.id.fragment_user_regist_edit_password));
        // Kept so that onResume can read extra_back from the same bundle later.
        mCheckArgs = args;
        UserRegistCheckFragment f = new UserRegistCheckFragment();
        f.setArguments(args);
        // The same bundle is used for the fragment arguments and the stack entry.
        showSubFragment(f, new StackEntry("UserRegistCheckFragment", args));
    }

    @Override
    public void initUI() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void reloadWithData(Bundle bundle) {
    }
}
