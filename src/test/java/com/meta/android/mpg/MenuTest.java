/*
 * Drives AccountMenuDialog under Robolectric. It checks which rows the dialog lists and which page
 * each row opens in its fl_container, how the two page containers stack, reuse and pop pages by
 * tag, and that an event or a close button removes the dialog. The static helpers are shared with
 * EventTest and Example: openMenu shows the dialog, rows and clickRow work its list, and titles
 * and url read back what it shows. The helpers idle the main looper after acting, because fragment
 * transactions and posted events take effect only when queued main-thread work runs.
 */
package com.meta.android.mpg;

import static com.meta.android.mpg.TestSupport.click;
import static com.meta.android.mpg.TestSupport.startGame;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Looper;
import android.widget.ListView;

import com.meta.android.mpg.assistant.feature.welfare.home.WelfareHomeFragment;
import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.container.ContainerFragment;
import com.meta.android.mpg.mix.dialog.BaseMenuDialog;
import com.meta.android.mpg.mix.event.EventCenter;
import com.meta.android.mpg.mix.event.EventMessage;
import com.meta.android.mpg.mix.menu.AccountMenuDialog;
import com.meta.android.mpg.mix.model.MenuItem;
import com.meta.android.mpg.mix.svip.SvipFragment;
import com.meta.android.mpg.mix.usercenter.UserCenterFragment;
import com.meta.android.mpg.mix.vipcenter.VipContainerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private static final String BASE = "http://127.0.0.1:18090/";

    static AccountMenuDialog openMenu(Activity activity) {
        AccountMenuDialog.show(activity.getFragmentManager(), new BaseMenuDialog.MenuDialogArgs());
        // Idling runs the pending fragment transaction, so findFragmentByTag can find the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (AccountMenuDialog) activity.getFragmentManager().findFragmentByTag(AccountMenuDialog.TAG);
    }

    static ListView rows(AccountMenuDialog dialog) {
        return (ListView) ResourceHelper.findView(dialog.getView(), "list_view");
    }

    static Fragment clickRow(AccountMenuDialog dialog, int position) {
        ListView list = rows(dialog);
        // The position is passed as both the position and the id of the clicked row, together with
        // a fresh row view from the adapter.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns whatever page now sits in the dialog's container, which is the one the click
        // swapped in.
        return dialog.getChildFragmentManager().findFragmentById(ResourceHelper.getIdRes("fl_container"));
    }

    static String titles(ListView list) {
        String titles = "";
        for (int i = 0; i < list.getCount(); i++) {
            // Each title is followed by a comma, so two rows give "a,b,"; string concatenation
            // prints a null title as null.
            titles += ((MenuItem) list.getItemAtPosition(i)).title + ",";
        }
        return titles;
    }

    static String url(Fragment page) {
        return page.getArguments().getString("url");
    }

    @Test
    public void menuShowsEachRowsPageAndClosesOnEvent() {
        AccountMenuDialog dialog = openMenu(startGame("token-1"));
        // the unknown type 9 is left out
        assertEquals("null,SVIP area,Lecoin,Welfare,Community,", titles(rows(dialog)));
        // Before any click, the container already holds the user center page.
        assertTrue(dialog.getChildFragmentManager().findFragmentById(ResourceHelper.getIdRes("fl_container")) instanceof UserCenterFragment);
        assertTrue(clickRow(dialog, 1) instanceof VipContainerFragment);
        // The lecoin url carries the package name and the signed-in token-1.
        assertEquals(BASE + "lecoin?pkg=com.meta.android.mpg&token=token-1", url(clickRow(dialog, 2)));
        assertTrue(clickRow(dialog, 3) instanceof ContainerFragment);
        assertTrue(url(clickRow(dialog, 4)).startsWith(BASE + "community?"));
        // Selection follows the last click: row 4 is marked, and the first row no longer is.
        assertTrue(((MenuItem) rows(dialog).getItemAtPosition(4)).selected);
        assertFalse(((MenuItem) rows(dialog).getItemAtPosition(0)).selected);
        // Posting event code 1005 must remove the dialog; idling delivers the event on the main
        // thread.
        EventCenter.getInstance().post(new EventMessage(1005));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void signedOutMenuHidesRowsThatNeedToken() {
        // Without a token, only the null-titled first row and Community remain.
        assertEquals("null,Community,", titles(rows(openMenu(startGame(null)))));
    }

    @Test
    public void welfareContainerOpensReusesGoesBackAndCloses() {
        AccountMenuDialog dialog = openMenu(startGame("token-1"));
        // The welfare row opens a ContainerFragment whose pages sit in its child manager, each
        // tagged with its entry number.
        ContainerFragment container = (ContainerFragment) clickRow(dialog, 3);
        FragmentManager pages = container.getChildFragmentManager();
        // Entry 1, the welfare home page, is already there when the container opens.
        Fragment home = pages.findFragmentByTag("1");
        assertTrue(home instanceof WelfareHomeFragment);
        click(home.getView(), "btn_welfare_rules");
        Fragment rules = pages.findFragmentByTag("100");
        assertTrue(url(rules).startsWith(BASE + "welfare/rules?"));
        // Opening entry 100 again must reuse the same fragment instead of adding a second one.
        container.open(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(rules, pages.findFragmentByTag("100"));
        // Going back from the web page removes tag 100.
        click(rules.getView(), "img_web_back");
        assertNull(pages.findFragmentByTag("100"));
        click(home.getView(), "btn_welfare_gift");
        assertTrue(url(pages.findFragmentByTag("101")).startsWith(BASE + "welfare/gift?"));
        // Close on the home page dismisses the whole menu dialog.
        click(home.getView(), "btn_welfare_close");
        assertFalse(dialog.isAdded());
    }

    @Test
    public void svipContainerOpensRightsGoesBackAndCloses() {
        AccountMenuDialog dialog = openMenu(startGame("token-1"));
        // The SVIP container tags its pages as VipMain plus the entry number.
        VipContainerFragment vip = (VipContainerFragment) clickRow(dialog, 1);
        FragmentManager pages = vip.getChildFragmentManager();
        Fragment svip = pages.findFragmentByTag("VipMain1");
        assertTrue(svip instanceof SvipFragment);
        // SvipFragment's rights button calls showPage(100), which must add a web page tagged
        // VipMain100.
        click(svip.getView(), "btn_svip_rights");
        Fragment rights = pages.findFragmentByTag("VipMain100");
        assertTrue(url(rights).startsWith(BASE + "svip/rights?"));
        click(rights.getView(), "img_web_back");
        assertNull(pages.findFragmentByTag("VipMain100"));
        click(svip.getView(), "btn_svip_rights");
        // Showing entry 1 again while 100 is open must remove the page above it.
        vip.showPage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(pages.findFragmentByTag("VipMain100"));
        // dismissParent from the SVIP page closes the dialog.
        click(svip.getView(), "btn_svip_close");
        assertFalse(dialog.isAdded());
    }
}
