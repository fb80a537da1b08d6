/*
 * Drives the XL service jobs of the sample through MainActivity's menu and checks the result text,
 * then calls a second bridge directly to check the purchase, consume, retry and login rules. Each
 * test gets a new activity and bridge, but XlAccountAPI keeps its paid flag and order counter in
 * statics. tearDown therefore sets paid back to false for the next test, and since the order
 * counter is never reset, expected receipts and order keys match its number with \d+.
 */
package com.example.androidxlsdksample;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrovel.sdk.XlAccountAPI;
import com.dalrovel.sdk.ibridge.XLSDKMgr;
import com.dalrovel.xlsdksample.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/* The XL service jobs through MainActivity's menu, then the rules they rest on */
@RunWith(RobolectricTestRunner.class)
public class XLSDKMgrServiceTest {
    private MainActivity m_Activity;
    /* a second bridge answering the activity, for products the menu fixes */
    private XLSDKMgr m_Mgr;

    @Before
    public void setUp() {
        m_Activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        m_Mgr = new XLSDKMgr();
        m_Mgr.Inits(m_Activity, m_Activity);
    }

    @After
    public void tearDown() {
        XlAccountAPI.SetPaidForTest(false);
    }

    private String pick(String _kLabel) {
        Menu.pick(m_Activity, _kLabel);
        return text();
    }

    private String text() {
        // Runs the tasks the bridge posted, so that its answer has reached tv1 before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) m_Activity.findViewById(R.id.tv1)).getText().toString();
    }

    private String press() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return text();
    }

    @Test
    public void gameStartAnswersTheReportedWorld() {
        // The reported server name must be the world name that XlAccountAPI gives.
        assertTrue(pick("GameStart").endsWith("m_ServerName : " + XlAccountAPI.GetWorldName()));
    }

    @Test
    public void autoLoginKeepsTheAccountWithANewToken() {
        // The first line of the login text is the account ID and the second is the token.
        String[] login = pick("Login").split("\n");
        String[] auto = pick("Auto Login").split("\n");
        assertTrue(login[0].startsWith("ID : guest_"));
        assertEquals(login[0], auto[0]);
        // Same account, different token: each XlAccountAPI.Login call returns a new random UUID.
        assertNotEquals(login[1], auto[1]);
    }

    @Test
    public void firstViewCloseAnswersItsGroup() {
        pick("FirstView Patched");
        assertEquals("First View Finish : patched\ncmd : 0", press());
    }

    @Test
    public void payRuleViewShowsUntilClosed() {
        pick("PayRule View");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        press();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void agreeAnswersOk() {
        pick("Show Agree View");
        assertEquals("Agree View Ok", press());
    }

    @Test
    public void tappingTheFloatingBallHidesIt() {
        pick("ShowFloatingBall");
        assertEquals("FloatBall Enable", pick("is ShowFloatingBall"));
        ViewGroup content = m_Activity.findViewById(android.R.id.content);
        // The floating ball is taken to be the last child added to the content frame.
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertEquals("FloatBall Hide", text());
        assertEquals("FloatBall Disable", pick("is ShowFloatingBall"));
    }

    @Test
    public void ageChoiceAnswersItsQuotaAndAnOrderKey() {
        pick("Show PayPrepare(Age) View");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertTrue(text().matches("Quota : " + XlAccountAPI.AGE_QUOTAS[2] + "\nOrderKey : xlstore-com.dalrovel.ar.tw.pay_f7_30-0-\\d+"));
    }

    @Test
    public void iapStartUnpaidFailsNamingTheProduct() {
        // The store answers unpaid by default, so starting a purchase from the menu fails, and the
        // message names the product.
        assertTrue(pick("IAP_OrderStart").contains("com.dalrovel.xlsdksample.gem30"));
    }

    @Test
    public void webPayCheckFindsNoUnfinishedOrder() {
        assertEquals("Web Receipt Check : 0 unfinished order(s)", pick("WebPay_PayCheck"));
    }

    @Test
    public void fridayFinishOfAnOrderNeverBoughtFails() {
        // No purchase was made, so finishing an order must fail.
        assertTrue(pick("FridayStore_OrderFinsh").startsWith("FridayStore Consume Fail."));
    }

    @Test
    public void facebookIsLoggedOutAndRefusesInvites() {
        assertEquals("Facebook Logout", pick("fbIsLogined"));
        assertTrue(pick("fbInvite").startsWith("FB Invite refused"));
        assertEquals("FBLogout", pick("fbLogout"));
    }

    /* Rules */
    @Test
    public void unpaidFailsAndPaidSucceeds() {
        // Unpaid, XlAccountAPI.Purchase returns null and the bridge reports a failure naming the
        // product.
        m_Mgr.IAP_OrderStart("gem60", "p1");
        assertEquals("IAP Purchase Fail. product : gem60 is not paid", text());
        XlAccountAPI.SetPaidForTest(true);
        m_Mgr.Web_OrderStart("Gems", "gem90", "p2");
        // Paid, the receipt is "receipt:Web:gem90:p2:" plus the order counter, and the payload is
        // echoed after a blank line.
        assertTrue(text().matches("IAP Purchase Success. receipt : receipt:Web:gem90:p2:\\d+\n\npayload : p2"));
    }

    @Test
    public void finishWithoutItsPurchaseFails() {
        XlAccountAPI.SetPaidForTest(true);
        m_Mgr.FridayStore_OrderStart("Pack", 1.5f, "pack1", "a");
        // The purchase carries payload "a", so finishing with "b" fails and finishing with "a"
        // consumes it.
        m_Mgr.FridayStore_OrderFinish("pack1", "b");
        assertTrue(text().startsWith("FridayStore Consume Fail."));
        m_Mgr.FridayStore_OrderFinish("pack1", "a");
        assertEquals("IAP Consume Success. payload : a", text());
    }

    @Test
    public void retryReportsOnlyUnfinishedOrdersOfItsStore() {
        XlAccountAPI.SetPaidForTest(true);
        // Three paid orders on two stores; finishing gem30 leaves gem60 on IAP and gem90 on Web,
        // and the IAP retry must list only gem60.
        m_Mgr.IAP_OrderStart("gem30", "1");
        m_Mgr.IAP_OrderStart("gem60", "2");
        m_Mgr.Web_OrderStart("Gems", "gem90", "3");
        m_Mgr.IAP_OrderFinish("gem30", "1");
        m_Mgr.IAP_OrderRetry();
        assertTrue(text().matches("IAP Receipt Check : 1 unfinished order\\(s\\)\nreceipt:IAP:gem60:2:\\d+"));
    }

    @Test
    public void autoLoginWithoutKeptAccountLogsInAsGuest() {
        String[] login = pick("Login").split("\n");
        pick("Logout");
        // After Logout, Auto Login still answers the same guest ID, since XlAccountAPI derives it
        // from the device ID, but with a new token.
        String[] auto = pick("Auto Login").split("\n");
        assertEquals(login[0], auto[0]);
        assertNotEquals(login[1], auto[1]);
    }
}
