/*
 * Stand-in for the Tencent XG push SDK: the result of a push registration.
 */
package com.tencent.android.tpush;

/**
 * Passed to the matching {@link XGPushBaseReceiver} callback.
 */
public class XGPushRegisterResult {
}
