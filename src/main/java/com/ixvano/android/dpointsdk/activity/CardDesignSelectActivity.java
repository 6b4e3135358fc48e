/*
 * Hosts card design selection: a selection fragment sits in the container under tag "c", and a
 * design list fragment can be laid over it under tag "g". Back and up first close the list;
 * otherwise the activity exits, asks the selection fragment to save its designs, and can reopen
 * the card screen when backToCard is set. The TextInputView callbacks close the sub fragments
 * before refreshing cards or opening a dialog. The design code captured in onCreate is compared
 * again in onDestroy, and a launcher service is started only if it changed.
 */
package com.ixvano.android.dpointsdk.activity;

import com.ixvano.android.dpointsdk.dialog.MessageDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.activity.controller.TextInputView;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.dialog.CardDesignNotContractedDialog;
import com.ixvano.android.dpointsdk.dialog.ConfirmDialog;
import com.ixvano.android.dpointsdk.fragment.CardDesignSelectionFragment;
import com.ixvano.android.dpointsdk.fragment.DesignSettingFragment;
import com.ixvano.android.dpointsdk.tracking.Tracker2;

import java.util.ArrayList;
import java.util.List;

/**
 * カードデザイン.
 */
public class CardDesignSelectActivity
        extends BaseToolbarActivity
        implements TextInputView {

    /**
     * Used both as the Intent extra key and as the saved-state key, so the flag survives
     * recreation.
     */
    public static final String EXTRA_BACK_TO_CARD = CardDesignSelectActivity.class.getSimpleName() + "" +
            ".backToCard";
    /**
     * log tag.
     */
    private static final String TAG = CardDesignSelectActivity.class.getSimpleName();
    /**
     * Card design code taken at the end of onCreate on a fresh start; startDesignService compares
     * against it.
     */
    private String initialUserId;
    /**
     * true = 戻る時, カード画面を表示する.
     */
    private boolean backToCard;
    /**
     * True between onResume and onPause; isValid reports it to the TextInputView caller.
     */
    private boolean resumed;

    private Fragment findFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Runs after the activity has started finishing, through onBackPressed or onSupportNavigateUp,
     * so the designs are saved before the card screen is requested.
     */
    private void onExitCleanup() {
        notifyCardFragment();
        if (backToCard) {
            // backToCardがtrueの場合は、Card画面を表示する.
            SdkCore.getInstance().showDpointCard();
        }
    }

    /**
     * Returns true when the design list was open and has now been closed, which tells the caller
     * to consume the back or up action.
     */
    private boolean handleBackFragment() {
        DesignSettingFragment listFragment = getDesignListFragment();
        if (listFragment != null) {
            dismissSubFragments();
            return true;
        }
        return false;
    }

    /**
     * Fragmentの取得.
     */
    private CardDesignSelectionFragment getCardFragment() {
        Fragment fragment = findFragment("c");
        return fragment instanceof CardDesignSelectionFragment
                ? (CardDesignSelectionFragment) fragment
                : null;
    }

    /**
     * デザイン一覧 Fragment の取得.
     */
    private DesignSettingFragment getDesignListFragment() {
        Fragment fragment = findFragment("g");
        return fragment instanceof DesignSettingFragment
                ? (DesignSettingFragment) fragment
                : null;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a code that is still null does not start the
     * service.
     */
    private void startDesignService() {
        // card design code changed check
        if (TextUtils.equals(initialUserId, SdkCore.getInstance().getCardDesignCode())) {
            // not changed.
            return;
        }
        // With no launcher, or with a launcher that yields no Intent, the method returns without
        // starting anything.
        if (SdkCore.getInstance()
                .getDpointAppLauncher() == null) {
            return;
        }
        Intent intent = SdkCore.getInstance()
                .getDpointAppLauncher()
                .createIntent(this);
        if (intent == null) {
            return;
        }
        startService(intent);
    }

    /**
     * Clears any fragments left in the manager before the fresh selection fragment is added in
     * onCreate.
     */
    private void removeAllFragments() {
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction transaction = fm.beginTransaction();

        final List<Fragment> fragmentList = fm.getFragments();

        for (Fragment fragment : fragmentList) {
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        transaction.commit();
    }

    /**
     * カード Fragment にデザインの保存を依頼する.
     */
    private void notifyCardFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("c");
        if (!(fragment instanceof CardDesignSelectionFragment)) {
            return;
        }
        CardDesignSelectionFragment cardFragment = (CardDesignSelectionFragment) fragment;
        // Asks the selection fragment to save the designs; nothing is saved when no fragment is
        // stored under tag "c".
        cardFragment.saveCardDesigns();
    }

    /**
     * Safe to call when neither fragment exists; each step checks for null on its own.
     */
    private void dismissSubFragments() {
        // 選択画面のローディングを解除し, デザイン一覧を閉じる.
        CardDesignSelectionFragment selectionFragment = getCardFragment();
        if (selectionFragment != null) {
            selectionFragment.setLoading(false);
        }
        DesignSettingFragment listFragment = getDesignListFragment();
        if (listFragment != null) {
            // delete subFragments.
            final FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(listFragment);
            ft.commit();
        }
    }

    @Override
    public void onTextEntered(String input) {
        // Closing the sub fragments first keeps the list from staying open under the dialog shown
        // under tag "j".
        dismissSubFragments();
        MessageDialog dialog = CardDesignNotContractedDialog.create(getApplicationContext(),
                input);
        dialog.show(getSupportFragmentManager(), "j");
    }

    /**
     * デザインが選択された時点で呼ばれる.
     */
    public void onCardDesignSelected() {
    }

    @Override
    public boolean isValid() {
        return resumed;
    }

    /**
     * デザイン一覧を表示する.
     *
     * @param items            items
     * @param selectedDesignId selected design id
     * @param parentId         parent id
     * @return 既に表示中の場合は false
     */
    public boolean showDesignList(final ArrayList<String> items,
                                  final String selectedDesignId,
                                  final String parentId) {
        // Returns false without adding anything while a list is already shown, so at most one list
        // fragment exists at a time.
        DesignSettingFragment listFragment = getDesignListFragment();
        if (listFragment != null) {
            return false;
        }
        listFragment = DesignSettingFragment.newInstance(items, selectedDesignId, parentId);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Added without a container id, so the list fragment is not placed into R.id.container.
        transaction.add(listFragment, "g");
        transaction.commit();
        return true;
    }

    @Override
    public void setText(String input) {
        dismissSubFragments();

        CardDesignSelectionFragment cardDesignSelectionFragment = getCardFragment();
        if (cardDesignSelectionFragment != null) {
            // The cards are refreshed with the entered text before the selection fragment shows
            // its dialog.
            cardDesignSelectionFragment.refreshCards(input);
            cardDesignSelectionFragment.showDialog();
        }
    }

    @Override
    public void clearInput() {
        dismissSubFragments();
        // clearInput and showInput share tag "k" and differ only in the flag passed to
        // ConfirmDialog.create.
        MessageDialog dialog = ConfirmDialog.create(getApplicationContext(),
                false);
        FragmentManager fm = getSupportFragmentManager();
        dialog.show(fm, "k");
    }

    @Override
    public void showInput() {
        dismissSubFragments();
        MessageDialog dialog = ConfirmDialog.create(getApplicationContext(),
                true);
        FragmentManager fm = getSupportFragmentManager();
        dialog.show(fm, "k");
    }

    @Override
    public void onBackPressed() {
        // デザイン一覧が表示中の場合は閉じるだけで、Activityは終了しない.
        if (handleBackFragment()) {
            return;
        }
        // The default handling runs first and cleanup comes after it, so onExitCleanup runs while
        // the activity is already finishing.
        super.onBackPressed();
        onExitCleanup();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved state wins over the Intent, so a recreated activity keeps the flag it had
        // before.
        if (savedInstanceState != null) {
            backToCard = savedInstanceState.getBoolean(EXTRA_BACK_TO_CARD);
        } else if (getIntent() != null) {
            backToCard = getIntent().getBooleanExtra(EXTRA_BACK_TO_CARD, false);
        }

        setContentView(R.layout.activity_card_design_select);

        // setup toolbar.
        Toolbar toolbar = findViewById(R.id.toolbar_card_design_select);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Restored fragments are already present, so adding another would duplicate the selection
        // fragment; initialUserId stays unset on this path.
        if (savedInstanceState != null) {
            // if fragments alive, nothing to do.
            return;
        }
        removeAllFragments();

        // setup fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        CardDesignSelectionFragment selectionFragment = new CardDesignSelectionFragment();
        transaction.add(R.id.container, selectionFragment, "c");
        transaction.commit();

        initialUserId = SdkCore.getInstance().getCardDesignCode();
    }

    @Override
    protected void onDestroy() {
        if (SdkCore.getInstance() != null) {
            SdkCore.getInstance()
                    .resetPreparingCard();
        }
        // カードデザインが変わっていればサービスを起動する.
        startDesignService();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_BACK_TO_CARD, backToCard);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // デザイン一覧が表示中の場合は閉じるだけで、ActivityはFinishしない.
        if (handleBackFragment()) {
            return true;
        }

        // Only the up button is tracked; the back key path does not record this event.
        Tracker2.trackEvent("SDK_CardDesignSetting",
                "Click",
                "Back");

        finish();
        onExitCleanup();
        return true;
    }

}
