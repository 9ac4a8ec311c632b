/*
 * When the animation it listens to ends, wraps the scan text in a StringHolder and hands it to the
 * view's method a.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ScanResultAnimatorListener extends AnimatorListenerAdapter {
    public final QRCodeView view;
    public final String result;

    public ScanResultAnimatorListener(QRCodeView simpleScannerView, String result) {
        this.view = simpleScannerView;
        this.result = result;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.a(new StringHolder(result));
    }
}
