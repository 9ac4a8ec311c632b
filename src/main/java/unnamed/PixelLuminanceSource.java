package unnamed;

public final class PixelLuminanceSource extends LuminanceSource {
    public final byte[] data;
    public final int left;
    public final int top;
    public final int width;
    public final int height;

    /**
     * pixels are packed ARGB ints in row order, at least width*height of them. Alpha is ignored.
     */
    public PixelLuminanceSource(final int width, final int height,final int[] pixels) {
        super(width, height);
        this.width = width;
        this.height = height;
        left = 0;
        top = 0;
        // Convert the entire image to a greyscale array up front.
        //
        // Total number of pixels suffices, can ignore shape
        final int size = width * height;
        data = new byte[size];
        for (int offset = 0; offset < size; offset++) {
            final int pixel = pixels[offset];
            int red = (pixel >> 16) & 0xff;
            // Shifting by 7 and masking with 0x1fe yields green times 2. E.g. 0x804020 gives red
            // 128, green 128 (64*2) and blue 32, so grey is (128+128+32)/4 = 72.
            int green = (pixel >> 7) & 0x1fe; // also multiply by 2
            int blue = pixel & 0xff;
            // Green-weighted average: (red + green*2 + blue) / 4
            data[offset] = (byte) ((red + green + blue) / 4);
        }
    }

    /**
     * A row array shorter than regionWidth is replaced. Only its first regionWidth bytes are
     * filled.
     */
    @Override public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= this.regionHeight) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        final int width = this.regionWidth;
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        final int offset = (y + this.top) * this.width + this.left;
        System.arraycopy(this.data, offset, row, 0, width);
        return row;
    }

    @Override public byte[] getMatrix() {
        final int width = this.regionWidth;
        final int height = this.regionHeight;
        // If the caller asks for the entire underlying image, save the copy and give them the original data.
        if (width == this.width && height == this.height) {
            // The internal array itself is returned, so callers must not modify it.
            return this.data;
        }
        final int area = width * height;
        final byte[] matrix = new byte[area];
        int inputOffset = this.top * this.width + this.left;
        // If the width matches the full width of the underlying data, perform a single copy.
        if (width == this.width) {
            System.arraycopy(this.data, inputOffset, matrix, 0, area);
            return matrix;
        }
        // Otherwise copy one cropped row at a time.
        for (int y = 0; y < height; y++) {
            final int outputOffset = y * width;
            System.arraycopy(this.data, inputOffset, matrix, outputOffset, width);
            inputOffset+=this.width;
        }
        return matrix;
    }
}
