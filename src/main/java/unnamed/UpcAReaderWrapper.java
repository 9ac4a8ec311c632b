package unnamed;

import java.util.Map;

/**
 * Wraps an EAN-13 reader to decode UPC-A
 */
public final class UpcAReaderWrapper extends UPCEANReader {

  /**
   * 内部使用的EAN-13解码器
   */
  public final UPCEANReader ean13Reader = new Ean13Reader();

  /**
   * Strips the leading '0' of an EAN-13 result to yield a UPC-A result
   * @param result EAN-13解码结果
   * @return UPC-A解码结果
   */
  public static Result converToUpcA(Result result) throws FormatException {
    String text = result.text;
    // A UPC-A code is an EAN-13 code with a leading '0'. Any other first digit throws
    // FormatException.
    if (text.charAt(0) != '0') {
      throw FormatException.getFormatInstance();
    }

    // For example "0012345678905" becomes "012345678905". Raw bytes are left null and the result
    // points are reused.
    Result upcaResult = new Result(text.substring(1), null, result.resultPoints, BarcodeFormat.UPC_A);

    Map<ResultMetadataType,Object> resultMetadata = result.resultMetadata;
    if (resultMetadata != null) {
        upcaResult.putAllMetadata(resultMetadata);
    }

    return upcaResult;
  }

    /**
     * @param row 行数据
     * @param startRange 被测量的范围
     * @param resultString 解码结果
     * @return 中间部分结束的位置
     * @throws NotFoundException 未找到条码
     */
    @Override
    public int decodeMiddle(BitArray row,
                               int[] startRange,
                               StringBuilder resultString) throws NotFoundException {
    // Digits are written exactly as EAN-13 decodes them. The leading zero is stripped only from
    // decode and decodeRow results.
    return ean13Reader.decodeMiddle(row, startRange, resultString);
  }

  @Override
  public Result decodeRow(int rowNumber, BitArray row, Map<DecodeHintType,?> hints)
      throws NotFoundException, FormatException, ChecksumException {
    return converToUpcA(ean13Reader.decodeRow(rowNumber, row, hints));
  }

  @Override
  public Result decodeRow(int rowNumber, BitArray row, int[] startGuardPattern, Map<DecodeHintType,?> hints)
      throws NotFoundException, FormatException, ChecksumException {
    return converToUpcA(ean13Reader.decodeRow(rowNumber, row, startGuardPattern, hints));
  }

  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws NotFoundException, FormatException {
    return converToUpcA(ean13Reader.decode(image, hints));
  }

  @Override
  public BarcodeFormat getBarcodeFormat() {
    return BarcodeFormat.UPC_A;
  }

}
