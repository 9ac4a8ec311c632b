/*
 * Splits values at 10000: below it a value is kept and labelled (3202); from 10000 up, 10000 is
 * subtracted and it is labelled (3203).
 */
package unnamed;

public final class Ai3202Encoder extends AbstractDataParser {
    public Ai3202Encoder(BitArrayRow header) {
        super(header);
    }

    @Override
    public int normalizeValue(int endLogic) {
        return endLogic < 10000 ? endLogic : endLogic - 10000;
    }

    @Override
    public void appendAi(StringBuilder buf, int total) {
        buf.append(total < 10000 ? "(3202)" : "(3203)");
    }
}
