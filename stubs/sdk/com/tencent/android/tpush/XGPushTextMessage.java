/*
 * Stand-in for the Tencent XG push SDK: a pass-through text message.
 */
package com.tencent.android.tpush;

/**
 * Passed to the matching {@link XGPushBaseReceiver} callback.
 */
public class XGPushTextMessage {
}
