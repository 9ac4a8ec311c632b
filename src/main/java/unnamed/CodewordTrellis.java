/*
 * Holds one SymbolTable per codeword column plus two boundary slots, and cleans boundary columns
 * of codewords whose row numbers cannot fit. pruneColumn resets a column's entries, refills them
 * through fillCodewords, then walks the rows between the column's box corners and nulls entries
 * that break an increasing row sequence. toString prints all columns side by side. updateRun is a
 * static helper that assigns a row value to an unfixed entry whose bucket matches.
 */
package unnamed;

import java.util.Formatter;

public final class CodewordTrellis {
    public final int columnCount;
    public final CodewordLayout layout;
    public final SymbolTable[] columns;
    public BoundingBox box;

    public CodewordTrellis(CodewordLayout layout, BoundingBox box) {
        this.layout = layout;
        this.columnCount = this.layout.columnCount;
        this.box = box;
        // Two more than columnCount: toString treats index 0 and columnCount+1 as the outer
        // columns.
        this.columns = new SymbolTable[(this.columnCount + 2)];
    }

    public final void pruneColumn(SymbolTable symbolTable) {
        if (symbolTable != null) {
            // The column is expected to be a BoundaryColumn; the cast throws otherwise.
            BoundaryColumn column = (BoundaryColumn) symbolTable;
            CodewordLayout layout = this.layout;
            TableEntry[] pixels = column.entries;
            // Entries are reset before fillCodewords so values from an earlier pass don't survive.
            for (TableEntry pix : pixels) {
                if (pix != null) {
                    pix.reset();
                }
            }
            column.fillCodewords(pixels, layout);
            BoundingBox box = column.box;
            // Left columns use the box's left corners and right columns its right corners to bound
            // the rows scanned.
            ResultPoint srow = column.isLeft ? box.topLeft : box.topRight;
            ResultPoint erow = column.isLeft ? box.bottomLeft : box.bottomRight;
            int lower = column.toIndex((int) srow.y);
            int upper = column.toIndex((int) erow.y);
            // last is the previous kept value and count the current run of equal values. first
            // holds the longest run seen when a value rose by one, starting at 1.
            int last = -1;
            int count = 0;
            int first = 1;
            for (int row = lower; row < upper; row++) {
                if (pixels[row] != null) {
                    TableEntry codeword = pixels[row];
                    int bucket = codeword.value;
                    int difference = bucket - last;
                    // Same value as the previous kept entry, so the run grows.
                    if (difference == 0) {
                        count++;
                    } else {
                        boolean shouldRemove;
                        if (difference == 1) {
                            first = Math.max(first, count);
                        } else if (difference < 0 || bucket >= layout.rowCount || difference > row) {
                            pixels[row] = null;
                            continue;
                        } else {
                            // Larger jumps are scaled by the longest run minus 2: last 3, value 5
                            // and first 4 give 2*2 = 4 rows to check.
                            if (first > 2) {
                                difference *= first - 2;
                            }
                            // A jump reaching back past row 0 is dropped; otherwise the entry is
                            // dropped only if one of the previous difference rows still holds an
                            // entry.
                            if (difference >= row) {
                                shouldRemove = true;
                            } else {
                                shouldRemove = false;
                            }
                            for (int i = 1; i <= difference && !shouldRemove; i++) {
                                if (pixels[row - i] != null) {
                                    shouldRemove = true;
                                } else {
                                    shouldRemove = false;
                                }
                            }
                            if (shouldRemove) {
                                pixels[row] = null;
                                continue;
                            }
                        }
                        // Only kept entries, a step of one included, become the new reference
                        // value.
                        last = codeword.value;
                        count = 1;
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        // The row count comes from the left boundary column, or from the right one when the left
        // is missing.
        SymbolTable sample = this.columns[0] == null ? this.columns[this.columnCount + 1] : this.columns[0];
        Formatter formatter = new Formatter();
        try {
            for (int row = 0; row < sample.entries.length; row++) {
                formatter.format("CW %3d:", Integer.valueOf(row));
                for (int column = 0; column < this.columnCount + 2; column++) {
                    if (this.columns[column] == null) {
                        formatter.format("    |   ");
                    } else {
                        TableEntry tableEntry = this.columns[column].entries[row];
                        if (tableEntry == null) {
                            formatter.format("    |   ");
                        } else {
                            // Each cell shows value|count; it is blank when the column or the
                            // entry is absent.
                            formatter.format(" %3d|%3d", Integer.valueOf(tableEntry.value), Integer.valueOf(tableEntry.count));
                        }
                    }
                }
                formatter.format("%n");
            }
            String value = formatter.toString();
            return value;
        } finally {
            formatter.close();
        }
    }

    /**
     * Returns increment unchanged for a null or fixed entry. Otherwise, if nextCount0 is not -1
     * and the bucket equals (nextCount0 % 3) * 3, the entry takes nextCount0 as its value and 0 is
     * returned; if not, increment+1 is returned. For example, nextCount0 7 needs bucket 3.
     */
    public static int updateRun(int nextCount0, int increment, TableEntry tableEntry) {
        if (tableEntry == null) {
            return increment;
        }
        if (!tableEntry.isFixed()) {
            boolean matches = nextCount0 != -1 && tableEntry.bucket == (nextCount0 % 3) * 3;
            if (matches) {
                tableEntry.value = nextCount0;
                increment = 0;
            } else {
                increment++;
            }
        }
        return increment;
    }
}
