/*
 * Exposes a rectangular window of an 8-bit luminance buffer without copying it up front. Rows and
 * the full matrix are sliced out of the shared data array, using left and top as the origin and
 * dataWidth as the row stride. The constructor checks that the window's right and bottom edges fit
 * the buffer, and it can mirror each window row in place.
 */
package unnamed;

public final class CroppedLuminanceSource extends LuminanceSource {

    public final byte[] data;
    public final int dataWidth;
    public final int dataHeight;
    public final int left;
    public final int top;

    public CroppedLuminanceSource(byte[] data, int dataWidth, int dataHeight, int left, int top, int width, int height, boolean inverted) {
        super(width, height);

        if (left + width > dataWidth || top + height > dataHeight) {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }

        this.data = data;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
        this.left = left;
        this.top = top;
        // Inversion reverses each cropped row left to right directly in the caller's array, so the
        // source buffer itself changes. For width 5, middle is offset+2: columns 0 and 4 swap, 1
        // and 3 swap, and the centre stays put.
        if (inverted) {
            int offset = (top * dataWidth) + left;
            for (int y = 0; y < height; y++) {
                int middle = offset + (width / 2);
                int end = offset + width - 1;
                for (int x = offset; x < middle; x++) {
                    byte b = data[x];
                    data[x] = data[end];
                    data[end] = b;
                    end--;
                }
                offset += this.dataWidth;
            }
        }
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= this.height) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = this.width;
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // Row y starts at (y+top)*dataWidth+left. A passed-in row array is reused only when it is
        // at least width bytes long.
        System.arraycopy(this.data, ((y + this.top) * dataWidth) + this.left, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        int width = this.width;
        int height = this.height;
        // A window covering the whole buffer returns the backing array itself rather than a copy.
        if (width == this.dataWidth && height == this.dataHeight) {
            return this.data;
        }
        int area = width * height;
        byte[] matrix = new byte[area];
        int offset = (this.top * dataWidth) + this.left;
        // Full-width windows are contiguous, so one copy of width*height bytes is enough.
        // Otherwise each row is copied separately, stepping through the source by dataWidth.
        if (width == this.dataWidth) {
            System.arraycopy(this.data, offset, matrix, 0, area);
            return matrix;
        }
        for (int y = 0; y < height; y++) {
            System.arraycopy(this.data, offset, matrix, y * width, width);
            offset += this.dataWidth;
        }
        return matrix;
    }
}
