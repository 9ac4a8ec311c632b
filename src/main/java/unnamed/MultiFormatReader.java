/*
 * Combines several one-dimensional barcode readers into one. The constructor picks readers from
 * the decoding hints. decodeRow tries them in order and returns the first result, throwing
 * NoResultException if every reader fails. reset is passed on to each reader, so their state is
 * cleared together.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Tries each one-dimensional reader chosen by the POSSIBLE_FORMATS hint, or all of them
 * when no format is requested.
 */
public final class MultiFormatReader extends OneDReader {

  /**
   * Fixed at construction; the order decides which reader wins when more than one could decode a
   * row.
   */
  public final OneDReader[] readers;

  public MultiFormatReader(Map<DecodeHintType,?> hints) {
    @SuppressWarnings("unchecked")
    Collection<BarcodeFormat> possibleFormats = hints == null ? null :
        (Collection<BarcodeFormat>) hints.get(DecodeHintType.POSSIBLE_FORMATS);
    // The check-digit hint counts as set whenever its key is present, whatever its value; it only
    // reaches Code39Reader when formats are listed, because the fallback list passes false.
    boolean useCode39CheckDigit = hints != null &&
        hints.get(DecodeHintType.ASSUME_CODE_39_CHECK_DIGIT) != null;
    ArrayList<OneDReader> readers = new ArrayList<OneDReader>();
    if (possibleFormats != null) {
      // One UpcEanReader covers all four UPC/EAN formats and receives the full hints.
      if (possibleFormats.contains(BarcodeFormat.EAN_13) ||
          possibleFormats.contains(BarcodeFormat.UPC_A) ||
          possibleFormats.contains(BarcodeFormat.EAN_8) ||
          possibleFormats.contains(BarcodeFormat.UPC_E)) {
        readers.add(new UpcEanReader(hints));
      }
      if (possibleFormats.contains(BarcodeFormat.CODE_39)) {
        readers.add(new Code39Reader(useCode39CheckDigit));
      }
      if (possibleFormats.contains(BarcodeFormat.CODE_93)) {
        readers.add(new Code93Reader());
      }
      if (possibleFormats.contains(BarcodeFormat.CODE_128)) {
        readers.add(new Code128Reader());
      }
      if (possibleFormats.contains(BarcodeFormat.ITF)) {
        readers.add(new ItfReader());
      }
      if (possibleFormats.contains(BarcodeFormat.CODABAR)) {
        readers.add(new CodabarReader());
      }
      if (possibleFormats.contains(BarcodeFormat.RSS_14)) {
          readers.add(new Rss14Reader());
      }
      if (possibleFormats.contains(BarcodeFormat.RSS_EXPANDED)) {
          readers.add(new RssExpandedReader());
      }
    }
    // Still empty when hints are null, lack POSSIBLE_FORMATS or list only formats not handled
    // here; then all eight readers are used in a fixed order.
    if (readers.isEmpty()) {
      readers.add(new UpcEanReader(hints));
      readers.add(new Code39Reader(false));
      readers.add(new CodabarReader());
      readers.add(new Code93Reader());
      readers.add(new Code128Reader());
      readers.add(new ItfReader());
      readers.add(new Rss14Reader());
      readers.add(new RssExpandedReader());
    }
    this.readers = readers.toArray(new OneDReader[readers.size()]);
  }

  @Override
  public Result decodeRow(int rowNumber, BitRow row, Map<DecodeHintType,?> hints)
      throws NoResultException {
    for (OneDReader reader : readers) {
      try {
        // A ReaderException only moves on to the next reader; e.g. with formats {CODE_128, ITF}, a
        // row that Code128Reader rejects is then tried by ItfReader.
        return reader.decodeRow(rowNumber, row, hints);
      } catch (ReaderException re) {
        // continue
      }
    }

    // Thrown as a shared instance once every reader has failed.
    throw NoResultException.INSTANCE;
  }

  @Override
  public void reset() {
    for (OneDReader reader : readers) {
      reader.reset();
    }
  }

}
