package com.miviren.commonsdk;

/**
 * The game's payment callback, handed to WFPlatform.payPurchase; results reach the game as onPayFinish messages.
 */
public interface WFPayCallBack {
}
