/*
 * Turns each integer value of a ValueAnimator into the camera zoom level of the QRCodeView, so the
 * animation zooms step by step.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.hardware.Camera;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZoomAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final QRCodeView codeView;

    public ZoomAnimatorListener(QRCodeView codeView) {
        this.codeView = codeView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // A frame is ignored unless b is non-null and its isPreviewing returns true. Otherwise the
        // parameters are read, the zoom is changed and they are written back on every frame.
        if (this.codeView.b != null && this.codeView.b.isPreviewing()) {
            int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
            Camera.Parameters parameters = this.codeView.a.getParameters();
            parameters.setZoom(intValue);
            this.codeView.a.setParameters(parameters);
        }
    }
}
