package unnamed;

/**
 * Holds a row to decode and a SegmentDecoder built over that same row; subclasses report their
 * format name.
 */
public abstract class BaseDecoder {

  public final BitRow source;
  public final SegmentDecoder binarizer;

  public BaseDecoder(BitRow source) {
    this.source = source;
    this.binarizer = new SegmentDecoder(source);
  }

  public abstract String getFormatName();

}
