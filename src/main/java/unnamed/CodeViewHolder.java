/*
 * Keeps a QRCodeView reference as a CameraSurface.Listener and adds no behaviour of its own.
 */
package unnamed;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class CodeViewHolder implements CameraSurface.Listener {
    public final QRCodeView codeView;

    public CodeViewHolder(QRCodeView codeView) {
        this.codeView = codeView;
    }
}
