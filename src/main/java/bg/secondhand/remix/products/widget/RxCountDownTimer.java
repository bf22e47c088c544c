/*
 * A CountDownTimer for a product's reservation that also tracks a fill level for a level-based
 * drawable, rising from 0 at the start of the lock time to 10000 at its end. The lock time is
 * static and shared by every timer; it is set in seconds and read back in milliseconds.
 */
package bg.secondhand.remix.products.widget;

import android.os.CountDownTimer;

import bg.secondhand.remix.data.model.Product;

public abstract class RxCountDownTimer extends CountDownTimer{

    /**
     * In seconds. setProductLockTime must run before a timer is built, because the constructor
     * reads the lock time for both step and currentStep.
     */
    private static int PRODUCT_LOCK_TIME = 900;

    private int FULL_BACKGROUND_LEVEL = 10000;
    // background level added per elapsed second of the lock time
    protected float step = FULL_BACKGROUND_LEVEL / (getProductLockTime() / 1000f);
    protected float currentStep;
    private Product product;

    public RxCountDownTimer(Product product, long countDownInterval) {
        // The elapsed time is cut to whole seconds before it is scaled. With a 900 s lock time,
        // step is about 11.11, and 600000 ms remaining gives 300 s elapsed and a starting level
        // near 3333.
        super(product.getReservations().getRemainingTime(), countDownInterval);
        // start from the level matching the time already elapsed
        this.currentStep = (getProductLockTime() - product.getReservations().getRemainingTime()) / 1000 * step;
        this.product = product;
}

    @Override
    public void onTick(long millisUntilFinished) {
        currentStep = currentStep + step;
    }

    public static void setProductLockTime(int time){
        PRODUCT_LOCK_TIME = time;
    }

    public static int getProductLockTime(){
        return PRODUCT_LOCK_TIME * 1000;
    }

    public Product getProduct() {
        return product;
    }

}
