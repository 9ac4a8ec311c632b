/*
 * Builds fixed hint maps for barcode decoding. Each map names a set of allowed formats, turns
 * TRY_HARDER on and sets a utf-8 character set. decode uses the all-formats map: it binarizes
 * first with HybridBinarizer and, if anything throws, retries once with GlobalHistogramBinarizer
 * on the same luminance source. It returns null when both attempts fail.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class DecodeHints{
	/**
	 * Allows all seventeen formats listed below; decode uses this map.
	 */
	public static final Map<DecodeHintType,Object> allFormatsHints;
	/**
	 * Allows the linear formats plus PDF_417, thirteen in total.
	 */
	public static final Map<DecodeHintType,Object> oneDHints;
	/**
	 * Allows the four matrix formats: AZTEC, DATA_MATRIX, MAXICODE and QR_CODE.
	 */
	public static final Map<DecodeHintType,Object> twoDHints;
	/**
	 * qrHints, code128Hints and ean13Hints each allow one format, held in an immutable singleton
	 * list.
	 */
	public static final Map<DecodeHintType,Object> qrHints;
	public static final Map<DecodeHintType,Object> code128Hints;
	public static final Map<DecodeHintType,Object> ean13Hints;
	/**
	 * Allows QR_CODE, UPC_A, EAN_13 and CODE_128, in an ArrayList sized for exactly those four.
	 */
	public static final Map<DecodeHintType,Object> mixedHints;
	
	static{
		allFormatsHints=new EnumMap<>(DecodeHintType.class);
		// The list variable is given a new list for each map, so each map keeps its own list
		// object; clearing and reusing the first list would also change allFormatsHints.
		List<BarcodeFormat> formats=new ArrayList<BarcodeFormat>();
		formats.add(BarcodeFormat.AZTEC);
		formats.add(BarcodeFormat.CODABAR);
		formats.add(BarcodeFormat.CODE_39);
		formats.add(BarcodeFormat.CODE_93);
		formats.add(BarcodeFormat.CODE_128);
		formats.add(BarcodeFormat.DATA_MATRIX);
		formats.add(BarcodeFormat.EAN_8);
		formats.add(BarcodeFormat.EAN_13);
		formats.add(BarcodeFormat.ITF);
		formats.add(BarcodeFormat.MAXICODE);
		formats.add(BarcodeFormat.PDF_417);
		formats.add(BarcodeFormat.QR_CODE);
		formats.add(BarcodeFormat.RSS_14);
		formats.add(BarcodeFormat.RSS_EXPANDED);
		formats.add(BarcodeFormat.UPC_A);
		formats.add(BarcodeFormat.UPC_E);
		formats.add(BarcodeFormat.UPC_EAN_EXTENSION);
		allFormatsHints.put(DecodeHintType.POSSIBLE_FORMATS,formats);
		allFormatsHints.put(DecodeHintType.TRY_HARDER,true);
		allFormatsHints.put(DecodeHintType.CHARACTER_SET,"utf-8");
		
		oneDHints=new EnumMap<>(DecodeHintType.class);
		formats=new ArrayList<BarcodeFormat>();
		formats.add(BarcodeFormat.CODABAR);
		formats.add(BarcodeFormat.CODE_39);
		formats.add(BarcodeFormat.CODE_93);
		formats.add(BarcodeFormat.CODE_128);
		formats.add(BarcodeFormat.EAN_8);
		formats.add(BarcodeFormat.EAN_13);
		formats.add(BarcodeFormat.ITF);
		formats.add(BarcodeFormat.PDF_417);
		formats.add(BarcodeFormat.RSS_14);
		formats.add(BarcodeFormat.RSS_EXPANDED);
		formats.add(BarcodeFormat.UPC_A);
		formats.add(BarcodeFormat.UPC_E);
		formats.add(BarcodeFormat.UPC_EAN_EXTENSION);
		oneDHints.put(DecodeHintType.POSSIBLE_FORMATS,formats);
		oneDHints.put(DecodeHintType.TRY_HARDER,true);
		oneDHints.put(DecodeHintType.CHARACTER_SET,"utf-8");
		
		twoDHints=new EnumMap<>(DecodeHintType.class);
		formats=new ArrayList<BarcodeFormat>();
		formats.add(BarcodeFormat.AZTEC);
		formats.add(BarcodeFormat.DATA_MATRIX);
		formats.add(BarcodeFormat.MAXICODE);
		formats.add(BarcodeFormat.QR_CODE);
		twoDHints.put(DecodeHintType.POSSIBLE_FORMATS,formats);
		twoDHints.put(DecodeHintType.TRY_HARDER,true);
		twoDHints.put(DecodeHintType.CHARACTER_SET,"utf-8");
		
		qrHints=new EnumMap<>(DecodeHintType.class);
		formats=Collections.singletonList(BarcodeFormat.QR_CODE);
		qrHints.put(DecodeHintType.POSSIBLE_FORMATS,formats);
		qrHints.put(DecodeHintType.TRY_HARDER,true);
		qrHints.put(DecodeHintType.CHARACTER_SET,"utf-8");
		
		code128Hints=new EnumMap<>(DecodeHintType.class);
		formats=Collections.singletonList(BarcodeFormat.CODE_128);
		code128Hints.put(DecodeHintType.POSSIBLE_FORMATS,formats);
		code128Hints.put(DecodeHintType.TRY_HARDER,true);
		code128Hints.put(DecodeHintType.CHARACTER_SET,"utf-8");
		
		ean13Hints=new EnumMap<>(DecodeHintType.class);
		formats=Collections.singletonList(BarcodeFormat.EAN_13);
		ean13Hints.put(DecodeHintType.POSSIBLE_FORMATS,formats);
		ean13Hints.put(DecodeHintType.TRY_HARDER,true);
		ean13Hints.put(DecodeHintType.CHARACTER_SET,"utf-8");
		
		mixedHints=new EnumMap<>(DecodeHintType.class);
		formats=new ArrayList<BarcodeFormat>(4);
		formats.add(BarcodeFormat.QR_CODE);
		formats.add(BarcodeFormat.UPC_A);
		formats.add(BarcodeFormat.EAN_13);
		formats.add(BarcodeFormat.CODE_128);
		mixedHints.put(DecodeHintType.POSSIBLE_FORMATS,formats);
		mixedHints.put(DecodeHintType.TRY_HARDER,true);
		mixedHints.put(DecodeHintType.CHARACTER_SET,"utf-8");
	}
	
	public static String decode(Bitmap bitmap){
		// This stays null when the failure happens before the source is built, for example with a
		// null bitmap, and decode then returns null without a retry.
		PixelLuminanceSource fullSource=null;
		try{
			int width=bitmap.getWidth();
			int height=bitmap.getHeight();
			// Every pixel is read as a packed ARGB int, with a row stride equal to width, into one
			// array of width*height entries.
			int[] pixels=new int[width*height];
			bitmap.getPixels(pixels,0,width,0,0,width,height);
			fullSource=new PixelLuminanceSource(width,height,pixels);
			ReaderDispatcher reader=new ReaderDispatcher();
			BinaryBitmap binaryBitmap=new BinaryBitmap(new HybridBinarizer(fullSource));
			reader.setHints(allFormatsHints);
			// The decoded string comes from the text field of the result; any exception, including
			// the case where no barcode is found, goes to the catch block.
			return reader.decodeInternal(binaryBitmap).text;
		}catch(Exception e){
			e.printStackTrace();
			// Retry with the global histogram binarizer
			if(fullSource!=null){
				// The second attempt reuses the luminance source that is already built; because
				// Throwable is caught here, even errors thrown by the retry come back as null.
				try{
					ReaderDispatcher reader=new ReaderDispatcher();
					BinaryBitmap binaryBitmap=new BinaryBitmap(new GlobalHistogramBinarizer(fullSource));
					reader.setHints(allFormatsHints);
					return reader.decodeInternal(binaryBitmap).text;
				}catch(Throwable e2){
					e2.printStackTrace();
					return null;
				}	
			}else{
				return null;
			}
		}
	}
}
