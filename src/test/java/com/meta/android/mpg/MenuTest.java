package com.meta.android.mpg;

import static com.meta.android.mpg.TestSupport.click;
import static com.meta.android.mpg.TestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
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
import com.meta.android.mpg.web.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    static AccountMenuDialog openMenu(Activity activity) {
        AccountMenuDialog.show(activity.getFragmentManager(), new BaseMenuDialog.MenuDialogArgs());
        shadowOf(Looper.getMainLooper()).idle();
        return (AccountMenuDialog) activity.getFragmentManager().findFragmentByTag(AccountMenuDialog.TAG);
    }

    static ListView rows(AccountMenuDialog dialog) {
        return dialog.getView().findViewById(ResourceHelper.getIdRes("list_view"));
    }

    static Fragment clickRow(AccountMenuDialog dialog, int position) {
        ListView list = rows(dialog);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getChildFragmentManager().findFragmentById(ResourceHelper.getIdRes("fl_container"));
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((MenuItem) list.getItemAtPosition(i)).title);
        }
        return titles;
    }

    @Test
    public void menuShowsEachRowsPageAndClosesOnEvent() {
        AccountMenuDialog dialog = openMenu(startGame("token-1"));
        // user center, SVIP, then the configured rows less the unknown type 9
        assertEquals("[null, SVIP area, Lecoin, Welfare, Community]", titles(rows(dialog)).toString());
        assertTrue(((MenuItem) rows(dialog).getItemAtPosition(0)).selected);
        assertTrue(dialog.getChildFragmentManager().findFragmentById(ResourceHelper.getIdRes("fl_container")) instanceof UserCenterFragment);
        assertTrue(clickRow(dialog, 1) instanceof VipContainerFragment);
        WebFragment lecoin = (WebFragment) clickRow(dialog, 2);
        assertEquals("http://127.0.0.1:18090/lecoin?pkg=com.meta.android.mpg&token=token-1", lecoin.getArguments().getString("url"));
        assertTrue(clickRow(dialog, 3) instanceof ContainerFragment);
        WebFragment community = (WebFragment) clickRow(dialog, 4);
        assertTrue(community.getArguments().getString("url").startsWith("http://127.0.0.1:18090/community?"));
        assertFalse(((MenuItem) rows(dialog).getItemAtPosition(0)).selected);

        EventCenter.getInstance().post(new EventMessage(1005));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void signedOutMenuHidesRowsThatNeedToken() {
        AccountMenuDialog dialog = openMenu(startGame(null));
        assertEquals("[null, Community]", titles(rows(dialog)).toString());
    }

    @Test
    public void welfareContainerOpensReusesGoesBackAndCloses() {
        AccountMenuDialog dialog = openMenu(startGame("token-1"));
        ContainerFragment container = (ContainerFragment) clickRow(dialog, 3);
        Fragment home = container.getChildFragmentManager().findFragmentByTag("1");
        assertTrue(home instanceof WelfareHomeFragment);
        click(home.getView(), "btn_welfare_rules");
        WebFragment rules = (WebFragment) container.getChildFragmentManager().findFragmentByTag("100");
        assertTrue(rules.getArguments().getString("url").startsWith("http://127.0.0.1:18090/welfare/rules?"));
        container.open(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(rules, container.getChildFragmentManager().findFragmentByTag("100"));
        click(rules.getView(), "img_web_back");
        assertEquals(null, container.getChildFragmentManager().findFragmentByTag("100"));
        click(home.getView(), "btn_welfare_gift");
        assertTrue(container.getChildFragmentManager().findFragmentByTag("101").getArguments().getString("url").contains("welfare/gift"));
        click(home.getView(), "btn_welfare_close");
        assertFalse(dialog.isAdded());
    }

    @Test
    public void svipContainerOpensRightsGoesBackAndCloses() {
        AccountMenuDialog dialog = openMenu(startGame("token-1"));
        VipContainerFragment container = (VipContainerFragment) clickRow(dialog, 1);
        Fragment svip = container.getChildFragmentManager().findFragmentByTag("VipMain1");
        assertTrue(svip instanceof SvipFragment);
        click(svip.getView(), "btn_svip_rights");
        WebFragment rights = (WebFragment) container.getChildFragmentManager().findFragmentByTag("VipMain100");
        assertTrue(rights.getArguments().getString("url").startsWith("http://127.0.0.1:18090/svip/rights?"));
        click(rights.getView(), "img_web_back");
        assertEquals(null, container.getChildFragmentManager().findFragmentByTag("VipMain100"));
        click(svip.getView(), "btn_svip_close");
        assertFalse(dialog.isAdded());
    }
}
