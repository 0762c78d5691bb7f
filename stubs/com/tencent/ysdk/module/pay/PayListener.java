// Stand-in for the YSDK's pay listener (no registry serves the YSDK).
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
