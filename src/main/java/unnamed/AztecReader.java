/*
 * Decodes an Aztec symbol from the bitmap's black matrix in up to two attempts that share one
 * detector: a first detect-and-decode pass, and a second pass with detect(true) only when the
 * first yields no decoded data. On success the detected points go to an optional callback, and the
 * text, raw bytes, bits and optional metadata are wrapped into a Result.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class AztecReader implements BarcodeReader {

  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints) throws PreallocatedException, FormatException {
    // points and decoderResult stay null after a failed attempt, so a non-null decoderResult is
    // what marks success.
    MaskedData points = null;
    AztecDecodedData decoderResult = null;
    PreallocatedException notFoundException = null;
    FormatException formatException = null;

    AztecDetector detector = new AztecDetector(image.getBlackMatrix());
    try {
      points = detector.detect(false);
      decoderResult = new AztecDecoder().decode(points);
    } catch (PreallocatedException e) {
      notFoundException = e;
    } catch (FormatException e) {
      formatException = e;
    }

    // Retry in mirrored mode; report the first failure if that fails too
    if (decoderResult == null) {
      try {
        points = detector.detect(true);
        decoderResult = new AztecDecoder().decode(points);
      } catch (PreallocatedException | FormatException e) {
        if (notFoundException != null) {
          throw notFoundException;
        }
        if (formatException != null) {
          throw formatException;
        }
        throw e;
      }
    }
    
    ResultPoint[] pointsArray = points.points;

    // Points go to the callback in array order, and only when hints are given and hold a callback
    // under this key.
    if (hints != null) {
		PointCallback rpcb = (PointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
		if (rpcb != null) {
			for (ResultPoint point : pointsArray) {
				rpcb.onPointFound(point);
			}
		}
	}
    
    Result result = new Result(decoderResult.text,
        decoderResult.rawBytes,
        decoderResult.bits,
        pointsArray,
        BarcodeFormat.AZTEC,
        System.currentTimeMillis());
    List<byte[]> byteSegments = decoderResult.byteSegments;
    if (byteSegments != null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.ecLevel;
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  @Override
  public void reset() {
    // do nothing
  }
  
}
