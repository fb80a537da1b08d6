/*
 * Stand-in for the XL SDK's account, game, payment and Facebook services, which no registry serves.
 */
package com.dalrovel.sdk;

public class XlAccountAPI {
    public static String GetWorldName() {
        return "";
    }
}
