/*
 * Stand-in for the Tencent XG push SDK: a notification that was shown.
 */
package com.tencent.android.tpush;

/**
 * Passed to the matching {@link XGPushBaseReceiver} callback.
 */
public class XGPushShowedResult {
}
