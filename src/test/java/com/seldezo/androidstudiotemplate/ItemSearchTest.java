/*
 * Drives the V1 item tab's search screen through `V1AppTestBase` helpers such as `openFooterMenu`,
 * `shown` and `waitFor`. The search screen is opened from the item tab header. Rows are tapped to
 * raise drum-picker dialogs, and the drums are turned and confirmed the way a user would. The
 * tests check how the rows depend on each other, the price-range check, the result grid that opens
 * a paging detail, and product-number lookup. Picker choices arrive in the background, so every
 * picker is waited for before it is used.
 */
package com.seldezo.androidstudiotemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Item search (V1 item tab's search button): the pickers, the price check, the result grid and the product-number lookup. */
@RunWith(RobolectricTestRunner.class)
public class ItemSearchTest extends V1AppTestBase {

    static ItemSearchFragment openSearch(TopActivity top) throws Exception {
        // Taps the item tab's header search button, then idles so the fragment transaction commits
        // before `shown` looks up the search screen.
        shown(top, ItemTabFragment.class).getView().findViewById(R.id.header_button_search).performClick();
        ShadowLooper.idleMainLooper();
        return shown(top, ItemSearchFragment.class);
    }

    /** Row n of the search rows (brand, category, subcategory, price). */
    static View row(ItemSearchFragment search, int n) {
        return ((ViewGroup) search.getView().findViewById(R.id.fragment_search_group)).getChildAt(n);
    }

    /** The picker dialog that is open. */
    static AlertDialog picker() {
        // Closed pickers remain in `getShownDialogs`, so each dialog is checked to see whether it
        // is still showing and has the drum container. The first match is returned, or null if
        // none is showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.dialog_choices_drum_picker) != null) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    static AlertDialog openPicker(ItemSearchFragment search, int n) throws Exception {
        row(search, n).performClick();
        // A row's choices may still be loading, so this waits until a picker actually shows.
        waitFor(() -> picker() != null);
        return picker();
    }

    /** Turns the drums to the positions and presses the dialog's OK. */
    static void choose(AlertDialog dialog, int... positions) {
        ViewGroup picker = dialog.findViewById(R.id.dialog_choices_drum_picker);
        // Drum i is child i of the container. The price row has two drums, "from" and "to", so it
        // takes two positions.
        for (int i = 0; i < positions.length; i++) {
            NumberPicker drum = (NumberPicker) picker.getChildAt(i);
            drum.setValue(positions[i]);
            // `setValue` does not fire the listener under Robolectric, so the listener is called
            // directly to record the choice.
            shadowOf(drum).getOnValueChangeListener().onValueChange(drum, 0, positions[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String rowText(ItemSearchFragment search, int n) {
        return ((TextView) row(search, n).findViewById(R.id.detail_search_name)).getText().toString();
    }

    static String shownMessage(TopActivity top) {
        // The error message is a `DialogFragment` found by its "MessageDialog" tag. Its text sits
        // in the platform message view.
        DialogFragment message = (DialogFragment) top.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        TextView text = message.getDialog().findViewById(android.R.id.message);
        return text.getText().toString();
    }

    @Test
    public void anEmptySubcategoryLeavesTheOtherRowsOpen() throws Exception {
        TopActivity top = openFooterMenu("ItemTabFragment");
        ItemSearchFragment search = openSearch(top);
        // Choosing category 1 fills the subcategory row. Choosing position 0 afterwards goes back
        // to no category.
        choose(openPicker(search, 1), 1);
        // back to no category: the subcategory row stays enabled, with no choices
        choose(openPicker(search, 1), 0);
        // With no choices to offer, tapping the subcategory row shows a toast instead of a picker.
        row(search, 2).performClick();
        waitFor(() -> "データが取得出来ませんでした。".equals(ShadowToast.getTextOfLatestToast()));
        // The brand row still opens and accepts a choice after the empty subcategory.
        choose(openPicker(search, 0), 1);
        assertEquals("NORTHLINE", rowText(search, 0));
    }

    @Test
    public void pickedBrandCategoryAndPriceGiveTheResultGrid() throws Exception {
        TopActivity top = openFooterMenu("ItemTabFragment");
        ItemSearchFragment search = openSearch(top);

        choose(openPicker(search, 0), 1);
        assertEquals("NORTHLINE", rowText(search, 0));
        // a category with children fills the subcategory row
        choose(openPicker(search, 1), 1);
        assertEquals("スーツ", rowText(search, 1));
        assertTrue(row(search, 2).isEnabled());

        // "to" below "from" is refused and the picker comes back
        choose(openPicker(search, 3), 3, 1);
        assertEquals(top.getString(R.string.error_search_price), shownMessage(top));
        // The refused picker is shown again. Setting "to" to position 0, the no-limit choice,
        // makes the range valid, and the row reads "20,000円上限なし".
        choose(picker(), 3, 0);
        assertEquals("20,000円上限なし", rowText(search, 3));

        search.getView().findViewById(R.id.fragment_search_button_submit).performClick();
        ShadowLooper.idleMainLooper();
        ItemGridFragment result = shown(top, ItemGridFragment.class);
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                result.getView().findViewById(R.id.fragment_item_list_grid)).getRefreshableView();
        // NORTHLINE suits from 20,000 yen: only the wool suit
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Tapping the first cell of the first grid row opens the paging detail for that item.
        ItemScreensTest.tapCell(list, 0, 0);
        ItemScreensTest.currentPage(shown(top, ItemPagingDetailFragment.class), "Wool 2P Suit");
    }

    @Test
    public void aRowTappedBeforeItsChoicesArriveOpensOnceTheyDo() throws Exception {
        TopActivity top = openFooterMenu("ItemTabFragment");
        shown(top, ItemTabFragment.class).getView().findViewById(R.id.header_button_search).performClick();
        // the screen starts and asks for its choices; the answers wait in the main looper
        top.getSupportFragmentManager().executePendingTransactions();
        ItemSearchFragment search = (ItemSearchFragment) top.getSupportFragmentManager().findFragmentById(R.id.content);
        row(search, 1).performClick();
        waitFor(() -> picker() != null);
        choose(picker(), 2);
        assertEquals("シャツ", rowText(search, 1));
        // other rows still open
        choose(openPicker(search, 0), 2);
        assertEquals("HARBOR TAILORS", rowText(search, 0));
    }

    @Test
    public void productNumberOfElevenCharactersOpensTheItemAndTenAreRefused() throws Exception {
        TopActivity top = openFooterMenu("ItemTabFragment");
        ItemSearchFragment search = openSearch(top);
        EditText number = search.getView().findViewById(R.id.scan_number_input_text);

        // A ten-character product number is refused with `error_scan_imput`.
        number.setText("1000000000");
        search.getView().findViewById(R.id.scan_number_next_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(top.getString(R.string.error_scan_imput), shownMessage(top));

        // An eleven-character number opens the paging detail on its item directly.
        number.setText("10000000003");
        search.getView().findViewById(R.id.scan_number_next_btn).performClick();
        ItemPagingDetailFragment detail = shown(top, ItemPagingDetailFragment.class);
        ItemScreensTest.currentPage(detail, "Easy-care Shirt");
    }
}
