/*
 * Carries one payment request's amount and type to the UI thread. There, run opens the pay page
 * with a PayListener bound to this task.
 */
package app.reunion.bridge;

import com.lanrelor.reunion.ReunionSDK;

final class PayTask implements Runnable {
    final float amount;
    final int type;

    PayTask(float amount, int type) {
        this.amount = amount;
        this.type = type;
    }

    @Override
    public void run() {
        ReunionSDK.openPayPage(SdkLogic.activity, new PayListener(this));
    }
}
