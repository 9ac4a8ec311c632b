/*
 * Decodes a MaxiCode from an image holding only the symbol: it finds the bounding box of set
 * pixels, samples a 30 by 33 module grid from it, gathers module bits into 144 six-bit codewords,
 * runs error correction, then turns the mode in codeword 0 into text. Modes 2 and 3 build a prefix
 * of postcode, country and service from fixed bit positions, while modes 4 and 5 take the message
 * as it stands.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Map;

public final class MaxiCodeReader implements BarcodeReader {

  public static final ResultPoint[] NO_POINTS = new ResultPoint[0];
  public final MaxiCodeCorrector corrector;

  public MaxiCodeReader() {
    corrector = new MaxiCodeCorrector();
  }

  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws PreallocatedException, FormatException {
    // Without the PURE_BARCODE hint no search is tried and the call reports not found.
    if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      throw PreallocatedException.INSTANCE;
    }

    BitMatrix bits = image.getBlackMatrix();

    // Bounding box of all set modules
    int minX = bits.width;
    int minY = bits.height;
    int maxX = -1;
    int maxY = -1;
    for (int y = 0; y < bits.height; y++) {
      for (int x32 = 0; x32 < bits.rowSize; x32++) {
        int theBits = bits.bits[bits.rowSize * y + x32];
        if (theBits != 0) {
          if (y < minY) {
            minY = y;
          }
          if (y > maxY) {
            maxY = y;
          }
          // Word x32 covers columns x32*32 to x32*32+31, so for x32 = 2 wordX is 64.
          int wordX = x32 << 5;
          if (wordX < minX) {
            int bit = 0;
            // Finds the lowest set bit: the left shift is zero while bits 0..bit are all clear, so
            // for theBits = 0b1000 the loop stops at bit 3.
            while (theBits << (31 - bit) == 0) {
              bit++;
            }
            if (wordX + bit < minX) {
              minX = wordX + bit;
            }
          }
          if (wordX + 31 > maxX) {
            int bit = 31;
            // Finds the highest set bit with an unsigned shift; for 0b1000 it stops at 3, and for
            // a negative word it stops at once at 31.
            while (theBits >>> bit == 0) {
              bit--;
            }
            if (wordX + bit > maxX) {
              maxX = wordX + bit;
            }
          }
        }
      }
    }
    int[] enclosingRectangle;
    // If no bit is set anywhere, maxX stays -1, this check fails and the reader reports not found.
    if (maxX >= minX && maxY >= minY) {
      enclosingRectangle = new int[] {minX, minY, maxX - minX + 1, maxY - minY + 1};
    } else {
      enclosingRectangle = null;
    }
    if (enclosingRectangle == null) {
      throw PreallocatedException.INSTANCE;
    }

    int left = enclosingRectangle[0];
    int top = enclosingRectangle[1];
    int width = enclosingRectangle[2];
    int height = enclosingRectangle[3];
    BitMatrix matrix = new BitMatrix(30, 33);
    for (int y = 0; y < 33; y++) {
      // Row y samples the centre of its 1/33 slice: with height 330 and top 0, y = 0 reads image
      // row 5 and y = 1 reads row 15.
      int iy = (height / 2 + y * height) / 33 + top;
      for (int x = 0; x < 30; x++) {
        int ix = width / 2 + x * width;
        // odd rows are shifted by half a module
        if (bits.get(((y & 1) * width / 2 + ix) / 30 + left, iy)) {
          matrix.set(x, y);
        }
      }
    }

    MaxiCodeBitMatrixParser parser = new MaxiCodeBitMatrixParser(matrix);
    // Bit number n sets bit 5 - n % 6 of codeword n / 6, most significant first, so n = 7 ORs 16
    // into codeword 1; negative entries are skipped.
    byte[] codewords = new byte[144];
    BitMatrix parsedMatrix = parser.bitMatrix;
    int matrixHeight = parsedMatrix.height;
    int matrixWidth = parsedMatrix.width;
    for (int y = 0; y < matrixHeight; y++) {
      int[] bitNumbersRow = MaxiCodeBitMatrixParser.BIT_NUMBERS[y];
      for (int x = 0; x < matrixWidth; x++) {
        int bit = bitNumbersRow[x];
        if (bit >= 0 && parser.bitMatrix.get(x, y)) {
          codewords[bit / 6] |= (byte) (1 << (5 - bit % 6));
        }
      }
    }

    corrector.correctErrors(codewords, 0, 10, 10, 0);
    // The mode is read only after the first correction pass, from the low four bits of codeword 0;
    // any mode other than 2 to 5 is a format error.
    int mode = codewords[0] & 0x0F;
    int dataLength;
    if (mode != 2 && mode != 3 && mode != 4) {
      if (mode != 5) {
        throw FormatException.getFormatInstance();
      }
      corrector.correctErrors(codewords, 20, 68, 56, 1);
      corrector.correctErrors(codewords, 20, 68, 56, 2);
      dataLength = 78;
    } else {
      corrector.correctErrors(codewords, 20, 84, 40, 1);
      corrector.correctErrors(codewords, 20, 84, 40, 2);
      dataLength = 94;
    }
    byte[] output = new byte[dataLength];
    // Codewords 10 to 19 are left out: output is codewords 0 to 9 followed by dataLength - 10
    // codewords from index 20, for example 84 of them for modes 2 to 4.
    System.arraycopy(codewords, 0, output, 0, 10);
    System.arraycopy(codewords, 20, output, 10, dataLength - 10);

    StringBuilder message = new StringBuilder(144);
    if (mode != 2 && mode != 3) {
      if (mode == 4) {
        message.append(MaxiCodeDecodedBitstreamParser.getMessage(output, 1, 93));
      } else if (mode == 5) {
        message.append(MaxiCodeDecodedBitstreamParser.getMessage(output, 1, 77));
      }
    } else {
      String postcode;
      if (mode == 2) {
        int postcodeNumber = MaxiCodeDecodedBitstreamParser.getInt(output,
            new byte[] {33, 34, 35, 36, 25, 26, 27, 28, 29, 30, 19, 20, 21, 22, 23, 24, 13, 14, 15, 16,
                17, 18, 7, 8, 9, 10, 11, 12, 1, 2});
        // Another 6-bit field sets how many digits are shown. A length of 5 formats 123 as
        // "00123"; a length above 10 is no valid symbol.
        int postcodeLength = MaxiCodeDecodedBitstreamParser.getInt(output, new byte[] {39, 40, 41, 42, 31, 32});
        if (postcodeLength > 10) {
          throw FormatException.getFormatInstance();
        }
        postcode = new DecimalFormat("0000000000".substring(0, postcodeLength)).format(postcodeNumber);
      } else {
        // Mode 3 reads six 6-bit indexes into the first character set, giving a six-character
        // postcode.
        String set = MaxiCodeDecodedBitstreamParser.SETS[0];
        postcode = String.valueOf(new char[] {
            set.charAt(MaxiCodeDecodedBitstreamParser.getInt(output, new byte[] {39, 40, 41, 42, 31, 32})),
            set.charAt(MaxiCodeDecodedBitstreamParser.getInt(output, new byte[] {33, 34, 35, 36, 25, 26})),
            set.charAt(MaxiCodeDecodedBitstreamParser.getInt(output, new byte[] {27, 28, 29, 30, 19, 20})),
            set.charAt(MaxiCodeDecodedBitstreamParser.getInt(output, new byte[] {21, 22, 23, 24, 13, 14})),
            set.charAt(MaxiCodeDecodedBitstreamParser.getInt(output, new byte[] {15, 16, 17, 18, 7, 8})),
            set.charAt(MaxiCodeDecodedBitstreamParser.getInt(output, new byte[] {9, 10, 11, 12, 1, 2}))});
      }
      // Country and service are 10-bit numbers padded to three digits, so 5 prints as 005.
      NumberFormat threeDigits = new DecimalFormat("000");
      String country = threeDigits.format(
          MaxiCodeDecodedBitstreamParser.getInt(output, new byte[] {53, 54, 43, 44, 45, 46, 47, 48, 37, 38}));
      String service = threeDigits.format(
          MaxiCodeDecodedBitstreamParser.getInt(output, new byte[] {55, 56, 57, 58, 59, 60, 49, 50, 51, 52}));
      message.append(MaxiCodeDecodedBitstreamParser.getMessage(output, 10, 84));
      // The prefix goes after the first nine characters when the message opens with the
      // seven-character header, otherwise at the very start; each field ends in the 0x1D
      // separator.
      int insertAt = message.toString().startsWith("[)>\u001e01\u001d") ? 9 : 0;
      message.insert(insertAt, postcode + '\u001d' + country + '\u001d' + service + '\u001d');
    }

    AztecDecodedData decoded = new AztecDecodedData(output, message.toString(), null, String.valueOf(mode));

    // NO_POINTS is one shared empty array, so no corner points are reported for this format.
    Result result = new Result(
        decoded.text,
        decoded.rawBytes,
        NO_POINTS,
        BarcodeFormat.MAXICODE);
    String ec = decoded.ecLevel;
    if (ec != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ec);
    }

    return result;
  }

  @Override
  public void reset() {
    // do nothing
  }

}
