/*
 * Walks through the library the way a game would and prints what happens instead of asserting. It
 * opens the menu and visits every row, then pays for a product from the balance using the best
 * coupon. It then flushes events to the server and downloads a plain file and a zip from the
 * server's files directory. Each step waits with await until the UI or the database reaches the
 * expected state, because the work finishes on other threads or on the main looper.
 */
package com.meta.android.mpg;

import static com.meta.android.mpg.TestSupport.await;
import static com.meta.android.mpg.TestSupport.click;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.db.EventDbManager;
import com.meta.android.mpg.mix.download.DownloadBuilder;
import com.meta.android.mpg.mix.download.DownloadBuilderImpl;
import com.meta.android.mpg.mix.eventcache.EventSender;
import com.meta.android.mpg.mix.menu.AccountMenuDialog;
import com.meta.android.mpg.mix.pay.PayDialog;
import com.meta.android.mpg.payment.model.PayInfo;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The game's part, run with: mvn -B test -Dtest=Example */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private static final String BASE = "http://127.0.0.1:18090/";

    @Test
    public void run() throws Exception {
        // A temporary directory that the server serves under files/; the downloads at the end save
        // their output here too.
        File cdn = Files.createTempDirectory("cdn").toFile();
        TestSupport.startServer(cdn);
        Activity game = TestSupport.startGame("token-1");

        AccountMenuDialog menu = MenuTest.openMenu(game);
        // clickRow returns the page now in the dialog's container, so each line names the class of
        // the page that row opened.
        for (int i = 0; i < MenuTest.rows(menu).getCount(); i++) {
            System.out.println("menu row " + i + " shows " + MenuTest.clickRow(menu, i).getClass().getSimpleName());
        }
        menu.dismiss();

        FragmentManager fm = game.getFragmentManager();
        PayDialog.show(fm, new PayInfo("Gem pack", 1200));
        // show may not add the fragment at once, so the test waits until its tag can be found.
        await(() -> fm.findFragmentByTag("PayDialog") != null);
        View pay = fm.findFragmentByTag("PayDialog").getView();
        TextView voucher = (TextView) ResourceHelper.findView(pay, "tv_pay_voucher");
        // Waits for both the voucher text and a balance text containing ¥ to be filled in before
        // clicking either.
        await(() -> voucher.getText().length() > 0
                && ((TextView) ResourceHelper.findView(pay, "tv_pay_balance")).getText().toString().contains("¥"));
        click(pay, "tv_pay_voucher");
        ListView coupons = (ListView) ResourceHelper.findView(fm.findFragmentByTag("CouponDialogFragment").getView(), "lv_coupon");
        for (int i = 0; i < 2; i++) { // the best coupon comes preselected: clear it, then pick it
            coupons.performItemClick(coupons.getAdapter().getView(0, null, coupons), 0, 0);
        }
        // The coupon dialog closing after the second click shows that the pick has ended the
        // selection.
        await(() -> fm.findFragmentByTag("CouponDialogFragment") == null);
        System.out.println("coupon " + voucher.getText() + ", due " + ((TextView) ResourceHelper.findView(pay, "tv_pay_amount")).getText());
        // Pays from the balance; the pay dialog closing marks the end of the payment.
        click(pay, "tv_pay_balance");
        await(() -> fm.findFragmentByTag("PayDialog") == null);
        // The latest toast and the server's remaining balance report the result of the payment.
        System.out.println("pay: " + ShadowToast.getTextOfLatestToast() + ", balance left " + TestSupport.server.balance());

        // flush sends the stored events; the database being empty afterwards means the upload
        // finished.
        EventSender.getInstance().flush();
        await(() -> EventDbManager.getInstance().queryAll().isEmpty());
        System.out.println("events on the server: " + new JSONArray(EventTest.serverEvents()).length());

        // A 300,000-byte file of zeros and a zip with one 500,000-byte entry give the two
        // downloaders something to fetch.
        Files.write(new File(cdn, "file.bin").toPath(), new byte[300_000]);
        // Closing the stream through try-with-resources writes the zip's central directory;
        // without it the file would not open as a zip.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(cdn, "pack.zip")))) {
            zip.putNextEntry(new ZipEntry("level1.dat"));
            zip.write(new byte[500_000]);
        }
        File file = new File(cdn, "file.out");
        File pack = new File(cdn, "pack.out");
        // DownloadBuilder fetches the plain file and DownloadBuilderImpl fetches the zip, each
        // saved beside its source in cdn.
        new DownloadBuilder().setUrl(BASE + "files/file.bin").setSaveFile(file).build().start();
        new DownloadBuilderImpl().withUrl(BASE + "files/pack.zip").withSaveFile(pack).build().start();
        // As DownloadTest also relies on, start returns only after the file is written, so these
        // lengths are the final sizes.
        System.out.println("downloaded " + file.length() + " and " + pack.length() + " bytes");
        TestSupport.server.stop();
    }
}
