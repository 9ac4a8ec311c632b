package unnamed;

/**
 * 
 * GTIN
 * Global Trade Item Number
 *
 */
public final class Gs1Parser extends AiDecoder {

	public Gs1Parser(BitRow information) {
		super(information);
	}

	@Override
	public String decode() {
		// (01) GTIN: Global Trade Item Number
		StringBuilder buff = StringBuilderFactory.create("(01)");
		// This is 4, the length of "(01)", so appendField can tell where the appended digits
		// start.
		int initialDigitCount = buff.length();
		buff.append(entryList.formatNumber(4, 4));
		appendField(buff, 8, initialDigitCount);
		return entryList.finish(buff, 48);
	}

}
