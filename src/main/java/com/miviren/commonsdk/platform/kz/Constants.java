/*
 * Holds the two payment endpoint URLs as mutable public static fields: one creates an order, the
 * other runs the fee-deduction purchase step.
 */
package com.miviren.commonsdk.platform.kz;

public class Constants {

    //预下单url地址
    public static String RequestPreOrderIdURL = "https://paymentapi.gamestudio.example/mg-payment/api/order/create";
    //扣费
    public static String RequestFeeDeductionURL = "https://paymentapi.gamestudio.example/mg-payment/tencent/order/purchase";

}
