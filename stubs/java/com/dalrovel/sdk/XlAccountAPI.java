/*
 * Stand-in for the XL SDK's XL account, game, payment and Facebook services, which no registry
 * serves. Sign-in, billing and Facebook are plain stand-ins: nothing goes over the network.
 * The store answers unpaid; only a test's own call to SetPaidForTest makes it answer paid.
 */
package com.dalrovel.sdk;

import java.util.UUID;

public class XlAccountAPI {
    /* Game: the stand-in's one world */
    private static final String WORLD_NAME = "XL Stand-in World";

    /* Payment: the age ranges before a purchase and the spending quota of each */
    public static final String[] AGE_RANGES = {"Under 12", "12 - 17", "18 and over"};
    public static final String[] AGE_QUOTAS = {"0", "1500", "unlimited"};

    private static boolean s_bPaid = false;
    private static int     s_nOrders = 0;

    /* Account */
    public static String GuestAccount(String _kDeviceID) {
        return "guest_" + _kDeviceID;
    }

    /* signs the account in and gives a new token */
    public static String Login(String _kAccountID) {
        return UUID.randomUUID().toString();
    }

    /* the stand-in keeps no session, so there is nothing to end */
    public static void Logout() {
    }

    /* Game */
    public static String GetWorldName() {
        return WORLD_NAME;
    }

    /* the stand-in only takes note of the start */
    public static void GameStart(String _kAccountID, String _kCharacterID, String _kServerID, String _kServerName) {
    }

    /* Notices and rules: the text of a notice group (start, patched, logined) or a rule view */
    public static String GetNotice(String _kGroup) {
        switch (_kGroup) {
            case "payrule":
                return "Purchases are charged by the store. Players under 18 spend within the quota of their age range.";
            case "agree":
                return "By agreeing you accept the XL terms of service and privacy policy.";
            default:
                return "Notice (" + _kGroup + "): welcome to " + WORLD_NAME + ".";
        }
    }

    /* Payment */
    public static String NewOrderKey(String _kStore, String _kProductID, String _kThird) {
        return _kStore + "-" + _kProductID + "-" + _kThird + "-" + (++s_nOrders);
    }

    /* buys the product: a receipt made from the order, or null while unpaid */
    public static String Purchase(String _kStore, String _kProductID, String _kPayload) {
        if (!s_bPaid) {
            return null;
        }
        return "receipt:" + _kStore + ":" + _kProductID + ":" + _kPayload + ":" + (++s_nOrders);
    }

    /* test only: no start, setting or argument reaches this */
    public static void SetPaidForTest(boolean _bPaid) {
        s_bPaid = _bPaid;
    }

    /* Facebook: nobody is ever logged in */
    public static boolean IsFBLogined() {
        return false;
    }

    public static String FBInvite(String _kMsg) {
        return "FB Invite refused: nobody is logged in to Facebook. message : " + _kMsg;
    }

    public static void FBLogout() {
    }
}
