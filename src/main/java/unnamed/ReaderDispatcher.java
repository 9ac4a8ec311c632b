/*
 * Chooses which barcode readers to try from the decode hints, then runs them in turn on one image
 * and returns the first result. setHints builds the readers array and stores the hints, and
 * decodeInternal passes those same hints to each reader. decode calls both in that order, so a
 * direct call to decodeInternal relies on an earlier setHints; with no readers set, it throws
 * NotFoundException.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * 分发器(二维码)
 *
 * 主要确定解码器的匹配规则
 */
public final class ReaderDispatcher implements BarcodeReader {

  /**
   * 存放各种格式的解码器数组集合
   */
  public BarcodeReader[] readers;

  /**
   * 解码提示类型Map集合
   */
  public Map<DecodeHintType,?> hints;

  /**
   * 重置分发器下的所有匹配的解码器
   */
  @Override
  public void reset() {
    // Before the first setHints, readers is still null and reset does nothing.
    if (readers != null) {
      //向各种类型的解码器发送重置消息的请求
      for (BarcodeReader reader : readers) {
        reader.reset();
      }
    }
  }

  /**
   * 解码图片
   * @param bitmapImg 二维码图片(二进制数据形式 + 图片宽高)
   * @param hints 解码提示类型Map集合
   */
  @Override
  public Result decode(BinaryBitmap bitmapImg, Map<DecodeHintType,?> hints) throws NotFoundException {

      //将解码类型Map与分发器进行关联
      setHints(hints);

      //根据图片宽、高和二进制数据像素信息进行解码
      return decodeInternal(bitmapImg);

  }

  /**
   * 将解码类型Map与当前分发器进行绑定
   * @param hints 解码提示类型Map集合
   */
  public void setHints(Map<DecodeHintType,?> hints) {
    //引用传入的hints
    this.hints = hints;
    // TRY_HARDER takes effect whenever the key is present, whatever its value.
    boolean tryHarder = hints != null && hints.containsKey(DecodeHintType.TRY_HARDER);
    @SuppressWarnings("unchecked")
    Collection<BarcodeFormat> formats =
        hints == null ? null : (Collection<BarcodeFormat>) hints.get(DecodeHintType.POSSIBLE_FORMATS);

      //存放识别器的列表数组
    Collection<BarcodeReader> readers = new ArrayList<BarcodeReader>();

    if (formats != null) {
      // Any one of these 1D formats adds a single MultiFormatReader, built with the full hints,
      // rather than one reader per format.
      boolean addOneDReader =
          formats.contains(BarcodeFormat.UPC_A) ||
          formats.contains(BarcodeFormat.UPC_E) ||
          formats.contains(BarcodeFormat.EAN_13) ||
          formats.contains(BarcodeFormat.EAN_8) ||
          formats.contains(BarcodeFormat.CODABAR) ||
          formats.contains(BarcodeFormat.CODE_39) ||
          formats.contains(BarcodeFormat.CODE_93) ||
          formats.contains(BarcodeFormat.CODE_128) ||
          formats.contains(BarcodeFormat.ITF) ||
          formats.contains(BarcodeFormat.RSS_14) ||
          formats.contains(BarcodeFormat.RSS_EXPANDED);
      // Put 1D readers upfront in "normal" mode
      if (addOneDReader && !tryHarder) {
          readers.add(new MultiFormatReader(hints));
      }
      if (formats.contains(BarcodeFormat.QR_CODE)) {
          readers.add(new QrCodeReader());
      }
      if (formats.contains(BarcodeFormat.DATA_MATRIX)) {
          readers.add(new DataMatrixDecoder());
      }
      if (formats.contains(BarcodeFormat.AZTEC)) {
          readers.add(new AztecReader());
      }
      if (formats.contains(BarcodeFormat.PDF_417)) {
          readers.add(new Pdf417Reader());
      }
      if (formats.contains(BarcodeFormat.MAXICODE)) {
          readers.add(new MaxiCodeReader());
      }
      // At end in "try harder" mode
      if (addOneDReader && tryHarder) {
          readers.add(new MultiFormatReader(hints));
      }
    }
    // Reached with null hints, with no POSSIBLE_FORMATS, or with a format collection matching none
    // of the checks above; in each of these cases every reader kind is tried.
    if (readers.isEmpty()) {
      if (!tryHarder) {
          readers.add(new MultiFormatReader(hints));
      }
      readers.add(new QrCodeReader());
      readers.add(new DataMatrixDecoder());
      readers.add(new AztecReader());
      readers.add(new Pdf417Reader());
      readers.add(new MaxiCodeReader());

      if (tryHarder) {
          readers.add(new MultiFormatReader(hints));
      }
    }
    // The new array replaces the previous one, so each setHints discards the readers from earlier
    // calls.
    this.readers = readers.toArray(new BarcodeReader[readers.size()]);
  }

  /**
   * 根据图片宽、高和二进制数据像素信息进行解码
   * @param bitmapImg 二维码图片(二进制数据形式 + 图片宽高)
   * @return Result
   */
  public final Result decodeInternal(BinaryBitmap bitmapImg) throws NotFoundException {
    if (readers != null) {
      for (BarcodeReader reader : readers) {
        try {
          // A ReaderException from one reader moves on to the next, and the first success ends the
          // loop, so list order decides which format wins when several could match.
          return reader.decode(bitmapImg, hints);
        } catch (ReaderException re) {
          // continue
        }
      }
    }
    throw NotFoundException.INSTANCE;
  }

}
