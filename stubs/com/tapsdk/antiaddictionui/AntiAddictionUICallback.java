/*
 * Stand-in for the anti-addiction SDK's callback type (not served by a registry here).
 */
package com.tapsdk.antiaddictionui;

import java.util.Map;

public interface AntiAddictionUICallback {
    void onCallback(int code, Map<String, Object> extras);
}
