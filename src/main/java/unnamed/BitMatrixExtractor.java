/*
 * Turns a module grid into a plain data bitmap and reads eight-module codewords from it. The
 * constructor checks the height, looks up a Version from the grid's dimensions and copies the
 * inside of each data region into bitMatrix, leaving out the one-module border around every
 * region. readCodeword builds a byte from eight readModule calls. readModule wraps negative
 * coordinates and marks every position it visits in readMatrix, so readMatrix holds the set of
 * modules read so far.
 */
package unnamed;

public final class BitMatrixExtractor {
  public final BitMatrix bitMatrix;
  public final Version version;
  public final BitMatrix readMatrix;

  public BitMatrixExtractor(BitMatrix matrix) {
      final int dim = matrix.height;
      // The height must be even and between 8 and 144; otherwise a NotFoundException is thrown
      // unchecked through sneakyThrow.
      if (dim < 8 || dim > 144 || (dim & 0x01) != 0x00) {
          throw sneakyThrow(NotFoundException.getInstance());
      }
      this.version = Version.getVersionForDimensions(dim, matrix.width);
      final int symbolSizeRows = this.version.symbolSizeRows;
      final int symbolSizeColumns = this.version.symbolSizeColumns;
      // Only the height is compared with the version's size here; the width is used only by the
      // version lookup.
      if (matrix.height != symbolSizeRows) {
          throw new IllegalArgumentException("Dimension of bitMatrix must match the version size");
      }
      final int dataRegionSizeRows = this.version.dataRegionSizeRows;
      final int dataRegionSizeColumns = this.version.dataRegionSizeColumns;
      // These are the region counts along each axis, and each region takes its data size plus two
      // border modules. Example: with 20 symbol rows and 18-row data regions, there is 20/18 = 1
      // region and each region spans 20 rows.
      final int sizeInRegionRow = symbolSizeRows / dataRegionSizeRows;
      final int sizeInRegionColumn = symbolSizeColumns / dataRegionSizeColumns;
      final int sizeOfRegionRow = dataRegionSizeRows + 2;
      final int sizeOfRegionColumn = dataRegionSizeColumns + 2;
      final BitMatrix matrixWithoutAlignment = new BitMatrix(sizeInRegionColumn * dataRegionSizeColumns, sizeInRegionRow * dataRegionSizeRows);
      for (int j = 0; j < sizeInRegionRow; ++j) {
          // The +1 skips the region's leading border module, and stepping by sizeOfRegionRow skips
          // the trailing one. Example with 18-row regions: j=1 reads from row 1*20+1 = 21 and
          // writes to row 18.
          final int sourceRowBase = j * sizeOfRegionRow + 1;
          final int destRowBase = j * dataRegionSizeRows;
          for (int i = 0; i < sizeInRegionColumn; ++i) {
              final int sourceColumnBase = i * sizeOfRegionColumn + 1;
              final int destColumnBase = i * dataRegionSizeColumns;
              for (int ii = 0; ii < dataRegionSizeRows; ++ii) {
                  final int sourceRow = sourceRowBase + ii;
                  final int destRow = destRowBase + ii;
                  for (int k = 0; k < dataRegionSizeColumns; ++k) {
                      // Only set modules are copied, because the new matrix starts with every bit
                      // cleared.
                      if (matrix.get(sourceColumnBase + k, sourceRow)) {
                          matrixWithoutAlignment.set(destColumnBase + k, destRow);
                      }
                  }
              }
          }
      }
      this.bitMatrix = matrixWithoutAlignment;
      // It has the same size as bitMatrix, starts clear and collects every position passed to
      // readModule.
      this.readMatrix = new BitMatrix(this.bitMatrix.width, this.bitMatrix.height);
  }

    /**
     * A negative row wraps by numRows and shifts the column by 4 - ((numRows + 4) & 7), since +
     * binds tighter than &. A negative column wraps in the same way using numColumns. Example:
     * numRows=12 gives (16 & 7)=0, so row -1 becomes 11 and the column moves by +4. The row is
     * wrapped first, so that shift can change the result of the column check that follows.
     */
    public final boolean readModule(int row, int column, final int numRows, final int numColumns) {
        if (row < 0) {
            row += numRows;
            column += 4 - (numRows + 4 & 0x07);
        }
        if (column < 0) {
            column += numColumns;
            row += 4 - (numColumns + 4 & 0x07);
        }
        this.readMatrix.set(column, row);
        return this.bitMatrix.get(column, row);
    }
    
    /**
     * Reads eight modules in a fixed order: two in row-2, three in row-1, then three in the
     * current row ending at (row, column). Each bit is shifted left as the next is added, so the
     * first module read becomes bit 7. Example: if only (row, column) is set the result is 1; if
     * only (row-2, column-2) is set it is 128.
     */
    public final int readCodeword(final int row, final int column, final int numRows, final int numColumns) {
        int result = 0;
        if (this.readModule(row - 2, column - 2, numRows, numColumns)) {
            result |= 0x1;
        }
        result <<= 1;
        if (this.readModule(row - 2, column - 1, numRows, numColumns)) {
            result |= 0x1;
        }
        result <<= 1;
        if (this.readModule(row - 1, column - 2, numRows, numColumns)) {
            result |= 0x1;
        }
        result <<= 1;
        if (this.readModule(row - 1, column - 1, numRows, numColumns)) {
            result |= 0x1;
        }
        result <<= 1;
        if (this.readModule(row - 1, column, numRows, numColumns)) {
            result |= 0x1;
        }
        result <<= 1;
        if (this.readModule(row, column - 2, numRows, numColumns)) {
            result |= 0x1;
        }
        result <<= 1;
        if (this.readModule(row, column - 1, numRows, numColumns)) {
            result |= 0x1;
        }
        result <<= 1;
        if (this.readModule(row, column, numRows, numColumns)) {
            result |= 0x1;
        }
        return result;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
