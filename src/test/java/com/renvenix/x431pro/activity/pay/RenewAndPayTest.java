package com.renvenix.x431pro.activity.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.pay.renewals.BillInfoFragment;
import com.renvenix.x431pro.activity.pay.renewals.MyOrderHistoryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import app.core.common.prefs.PreferenceStore;
import app.ui.dialog.BaseDialog;

/**
 * Renewing or buying and paying by QR, orders and invoices: the repair-data page's "query and renew"
 * entry asks the order server for the device's account and opens the order page with the packages
 * it sells; ordering places the order at the server, the pay page shows the order's WeChat Pay
 * code, and "I have paid" asks the server, which answers unpaid, so the order stays unpaid. The
 * order history lists the order from the server, and its invoice details are sent there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RenewAndPayTest {
    private static final String SERIAL = "985190000001";

    /** Tap times of earlier tests (StringUtils.isFastClick keeps them statically) would drop these taps. */
    @Before
    public void clearTapTimes() throws Exception {
        ProgramStartTest.clearTapTimes();
    }

    @After
    public void stopCloud() {
        if (ProgramStartTest.cloud() != null) {
            ProgramStartTest.cloud().stop();
        }
    }

    private static Activity page(Activity host) {
        return ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            ProgramStartTest.idle();
        }
    }

    /** Personal centre -> settings -> favourites -> query and renew -> the 8848 database: the order page. */
    private PlaceOrderActivity openOrderPage(Activity host) throws Exception {
        ((MainActivity) host).backToHome();
        ProgramStartTest.idle();
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.personal_center)));
        ProgramStartTest.idle();
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(page(host).getWindow().getDecorView(), host.getString(R.string.mine_row_setting)));
        ProgramStartTest.idle();
        // the settings page comes back as it was left: on the favourites the second time
        clearTapTimes();
        if (!ProgramStartTest.texts(page(host).getWindow().getDecorView()).contains(host.getString(R.string.cy_query_and_renew))) {
            assertTrue(ProgramStartTest.tap(page(host).getWindow().getDecorView(), host.getString(R.string.setting_row_favorites)));
            ProgramStartTest.idle();
        }
        clearTapTimes();
        assertTrue(ProgramStartTest.texts(page(host).getWindow().getDecorView()).toString(),
                ProgramStartTest.tap(page(host).getWindow().getDecorView(), host.getString(R.string.cy_query_and_renew)));
        ProgramStartTest.idle();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        waitFor(() -> page(host) instanceof PlaceOrderActivity);
        return (PlaceOrderActivity) page(host);
    }

    @Test
    public void databaseIsOrderedAndPaidByQrButStaysUnpaid() throws Exception {
        Activity host = ProgramStartTest.launch();
        PreferenceStore.getInstance(host).putString("serialNo", SERIAL);
        ProgramStartTest.cloud().orders.publishDataPackage(8, "8848 database, one year", 99, "All makes", "1");

        // the order page: the account of the serial and the packages the server sells
        final PlaceOrderActivity order = openOrderPage(host);
        assertEquals(SERIAL, order.serialNumber);
        assertTrue(order.is8848);
        ListView packages = (ListView) order.findViewById(R.id.cy_order_list);
        waitFor(() -> packages.getAdapter().getCount() > 0);
        assertEquals(1, packages.getAdapter().getCount());
        clearTapTimes();
        assertTrue(ProgramStartTest.shown(order.getWindow().getDecorView(), host.getString(R.string.cy_order_now)));
        assertTrue(ProgramStartTest.tap(order.getWindow().getDecorView(), host.getString(R.string.cy_order_now)));
        waitFor(() -> page(host) instanceof ChoicePayModeActivity);
        assertEquals(1, ProgramStartTest.cloud().orders.dataOrders.size());
        Map<String, Object> placed = ProgramStartTest.cloud().orders.dataOrders.get(0);
        assertEquals(SERIAL, placed.get("serialNo"));
        assertEquals(8, placed.get("orderTypeId"));

        // WeChat Pay: the code of the order, at its price
        ChoicePayModeActivity choice = (ChoicePayModeActivity) page(host);
        assertEquals(placed.get("launchOrderNo"), choice.launchOrderNo);
        assertTrue(ProgramStartTest.shown(choice.getWindow().getDecorView(), host.getString(R.string.order_number, choice.launchOrderNo)));
        assertTrue(ProgramStartTest.shown(choice.getWindow().getDecorView(), host.getString(R.string.start_wechat_pay)));
        assertTrue(ProgramStartTest.tap(choice.getWindow().getDecorView(), host.getString(R.string.start_wechat_pay)));
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent toPay = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(WechatpayActivity.class.getName(), toPay.getComponent().getClassName());
        WechatpayActivity pay = Robolectric.buildActivity(WechatpayActivity.class, toPay).setup().get();
        assertNotNull(((ImageView) pay.findViewById(R.id.img_qr_code)).getDrawable());
        assertTrue(pay.findViewById(R.id.img_qr_code).getWidth() > 0);
        assertTrue(ProgramStartTest.shown(pay.getWindow().getDecorView(), host.getString(R.string.start_wechat_pay)));
        assertTrue(ProgramStartTest.shown(pay.getWindow().getDecorView(), "￥99.0"));
        assertTrue(ProgramStartTest.shown(pay.getWindow().getDecorView(), host.getString(R.string.pay_paid)));

        // "I have paid": the server says the order is not paid; the page stays
        assertTrue(ProgramStartTest.tap(pay.getWindow().getDecorView(), host.getString(R.string.pay_paid)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> host.getString(R.string.order_nonpayment_title).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(host.getString(R.string.order_nonpayment_title), ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        assertTrue(ProgramStartTest.cloud().calls("/cy/order/info").size() >= 1);

        // leaving the payment asks again and closes without a paid result; the order shows unpaid
        assertTrue(ProgramStartTest.tap(pay.getWindow().getDecorView(), host.getString(R.string.pay_cancel)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BaseDialog && ShadowDialog.getLatestDialog().isShowing());
        ((BaseDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        shadowOf(choice).receiveResult(toPay, shadowOf(pay).getResultCode(), null);
        ProgramStartTest.idle();
        assertTrue(ProgramStartTest.shown(choice.getWindow().getDecorView(), host.getString(R.string.order_nonpayment_title)));

        // the personal centre's software orders: the order from the server, unpaid, and its invoice
        ((MainActivity) host).backToHome();
        ProgramStartTest.idle();
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.personal_center)));
        ProgramStartTest.idle();
        Activity centre = page(host);
        // this edition hides the "software orders" row (soft-order mode is off): the row's own call
        ((BaseFragment) centre.getFragmentManager().findFragmentById(R.id.layout_fragment_head))
                .replaceFragment(MyOrderHistoryFragment.class.getName(), 1);
        ProgramStartTest.idle();
        ListView history = (ListView) centre.findViewById(R.id.lv_order_history);
        waitFor(() -> history.getAdapter().getCount() > 0);
        history.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        history.layout(0, 0, 1280, 600);
        String orderRow = host.getString(R.string.order_number, (String) placed.get("launchOrderNo"));
        assertTrue(ProgramStartTest.texts(history).toString(), ProgramStartTest.texts(history).contains(orderRow));
        assertTrue(ProgramStartTest.tap(history, host.getString(R.string.billinfo)));
        waitFor(() -> centre.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier) instanceof BillInfoFragment);
        View bill = centre.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier).getView();
        waitFor(() -> ProgramStartTest.cloud().calls("/v2/bill/addvalue/list").size() > 0);
        ((EditText) bill.findViewById(R.id.edit_company_name)).setText("Garage Nord");
        ((EditText) bill.findViewById(R.id.edit_tax_number)).setText("TX-4411");
        ((EditText) bill.findViewById(R.id.edit_bill_content)).setText("Repair data");
        ((EditText) bill.findViewById(R.id.edit_receiver)).setText("J. Doe");
        ((EditText) bill.findViewById(R.id.edit_post_address)).setText("1 Rue du Port");
        ((EditText) bill.findViewById(R.id.edit_zipcode)).setText("75001");
        ((EditText) bill.findViewById(R.id.edit_telephone)).setText("0102030405");
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(bill, host.getString(R.string.bill_commit)));
        ((BaseDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        waitFor(() -> centre.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier) instanceof MyOrderHistoryFragment);
        Map<String, Object> invoice = ProgramStartTest.cloud().orders.normalBills.get(placed.get("launchOrderNo")).get(0);
        assertEquals("Garage Nord", invoice.get("invoicetitle"));
        assertEquals("TX-4411", invoice.get("taxCode"));
        assertEquals("J. Doe", ProgramStartTest.cloud().orders.billReceivers.get(placed.get("launchOrderNo")).get(0).get("receiver"));
    }

    /** An open order comes back on the order page until it is cancelled; then the packages can be ordered again. */
    @Test
    public void openOrderIsShownAgainUntilCancelled() throws Exception {
        Activity host = ProgramStartTest.launch();
        PreferenceStore.getInstance(host).putString("serialNo", SERIAL);
        ProgramStartTest.cloud().orders.publishDataPackage(8, "8848 database, one year", 99, "All makes", "1");
        PlaceOrderActivity order = openOrderPage(host);
        waitFor(() -> ((ListView) order.findViewById(R.id.cy_order_list)).getAdapter().getCount() > 0);
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(order.getWindow().getDecorView(), host.getString(R.string.cy_order_now)));
        waitFor(() -> page(host) instanceof ChoicePayModeActivity);
        String placed = (String) ProgramStartTest.cloud().orders.dataOrders.get(0).get("launchOrderNo");
        // the order page closed itself: Android hands a page's finish to its host (Robolectric only marks it)
        assertTrue(order.isFinishing());
        ((MainActivity) host).finishFromChild(order);

        // back on the order page: the open order, with pay and cancel, and no new order
        PlaceOrderActivity again = openOrderPage(host);
        assertEquals(placed, again.mLaunchOrderNo);
        waitFor(() -> placed.equals(again.mOrderNumView.getText().toString()));
        assertEquals(placed, again.mOrderNumView.getText().toString());
        assertEquals(View.GONE, again.mOrderNowButton.getVisibility());
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(again.getWindow().getDecorView(), host.getString(R.string.cy_cancel_order)));
        waitFor(() -> again.mOrderNowButton.getVisibility() == View.VISIBLE);

        // cancelled at the server and forgotten by the page, so a new order can be placed
        assertEquals(Boolean.TRUE, ProgramStartTest.cloud().orders.dataOrders.get(0).get("cancelled"));
        assertEquals("", again.getIntent().getStringExtra("LaunchOrderNO"));
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(again.getWindow().getDecorView(), host.getString(R.string.cy_order_now)));
        waitFor(() -> ProgramStartTest.cloud().orders.dataOrders.size() == 2);
        assertEquals(2, ProgramStartTest.cloud().orders.dataOrders.size());
    }
}
