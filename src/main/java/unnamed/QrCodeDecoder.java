/*
 * Decodes a QR symbol from a sampled bit matrix. The steps are: read version and format, unmask
 * the modules, and read codeword bytes in zigzag column pairs, skipping function patterns. Next it
 * splits the bytes into interleaved error-correction blocks and Reed–Solomon corrects each one.
 * The data codewords are then concatenated and passed to DecodedBitStreamParser. If the first
 * attempt fails, decode retries once on the mirrored matrix using the same parser. If both
 * attempts fail, it rethrows the first failure.
 */
package unnamed;

import java.util.Map;

public final class QrCodeDecoder {
    /**
     * Each data block is corrected in place in its int array.
     */
    public final ReedSolomonDecoder decoder = new ReedSolomonDecoder(GaloisField.FIELD_256_NONPRIME);

    public AztecDecodedData decode(final BitMatrix image, final Map<DecodeHintType, ?> hints)
            throws NotFoundException, ChecksumException {
        BitMatrixParser parser = new BitMatrixParser(image);
        // These keep the first attempt's failure, so it can be rethrown if the mirrored attempt
        // also fails.
        NotFoundException notFoundException = null;
        ChecksumException checksumException = null;
        try {
            return decodeInternal(parser, hints);
        } catch (final NotFoundException e) {
            notFoundException = e;
        } catch (final ChecksumException e) {
            checksumException = e;
        }
        try {
            // Undo the mask, mirror the matrix and read it again
            parser.remask();
            // The parsed results are cleared and mirrored is set before version and format are
            // read again. The matrix itself is mirrored only after those reads.
            parser.parsedFormatInfo = null;
            parser.parsedVersion = null;
            parser.mirrored = true;
            parser.readVersion();
            parser.readFormatInformation();
            parser.mirror();
            final AztecDecodedData ret = decodeInternal(parser, hints);
            ret.mirrorFlag = new MirrorFlag(true);
            return ret;
        } catch (final NotFoundException | ChecksumException ignored) {
            // continue
        }
        // The retry's own exception is dropped. A NotFoundException from the first pass takes
        // precedence over a ChecksumException.
        if (notFoundException != null) {
            throw notFoundException;
        }
        throw checksumException;
    }

    public final AztecDecodedData decodeInternal(final BitMatrixParser parser,
                                             final Map<DecodeHintType, ?> hints)
            throws NotFoundException, ChecksumException {
        // Version is read twice. The first result selects the error-correction layout, and the
        // second (dataMatrix) drives the module map and codeword count. A later check rejects the
        // case where their codeword totals differ.
        final Version version = parser.readVersion();
        final ErrorCorrectionLevel ecLevel = parser.readFormatInformation().errorCorrectionLevel;
        final FormatInformation formatInformation = parser.readFormatInformation();
        final Version dataMatrix = parser.readVersion();

        // Unmasking changes parser.bitMatrix in place, so the bit reads below see unmasked
        // modules.
        final DataMask dataMask = DataMask.values()[formatInformation.dataMaskIndex];
        final BitMatrix bitMatrix = parser.bitMatrix;
        dataMask.unmask(bitMatrix, bitMatrix.height);

        final int dimension = dataMatrix.dimension();
        // Set bits mark function modules that carry no data. The first three regions cover the
        // three finder patterns with their separators and format areas.
        final BitMatrix mappingBitMatrix = new BitMatrix(dimension, dimension);
        mappingBitMatrix.setRegion(0, 0, 9, 9);
        mappingBitMatrix.setRegion(dimension - 8, 0, 8, 9);
        mappingBitMatrix.setRegion(0, dimension - 8, 9, 8);

        final int matrixSize = dataMatrix.alignmentCenters.length;
        for (int y = 0; y < matrixSize; y++) {
            final int yOffset = dataMatrix.alignmentCenters[y] - 2;
            for (int x = 0; x < matrixSize; x++) {
                // Alignment patterns at three corners would overlap finder patterns, so they are
                // skipped.
                if (((y == 0) && (x == 0 || x == matrixSize - 1))
                        || ((y == matrixSize - 1) && (x == 0))) {
                    continue;
                }
                mappingBitMatrix.setRegion(dataMatrix.alignmentCenters[x] - 2, yOffset, 5, 5);
            }
        }
        // These are the timing patterns. For dimension 21, the vertical one spans rows 9 to 12.
        mappingBitMatrix.setRegion(6, 9, 1, dimension - 17);
        mappingBitMatrix.setRegion(9, 6, dimension - 17, 1);
        // Versions 7 and above carry two 6×3 version-information blocks.
        if (dataMatrix.number > 6) {
            mappingBitMatrix.setRegion(dimension - 11, 0, 3, 6);
            mappingBitMatrix.setRegion(0, dimension - 11, 6, 3);
        }

        // 拿到真实数据矩阵
        int row = 0;
        // rowOffset counts bits in the current byte, columnOffset accumulates them, and row counts
        // finished bytes.
        int rowOffset = 0;
        int columnOffset = 0;
        boolean mappingDirection = true;
        final int numberTotalBits = dataMatrix.totalCodewords;
        final byte[] rawBits = new byte[numberTotalBits];

        // Columns are read in pairs from right to left. When the pair would start at column 6, the
        // vertical timing column, it shifts left by one.
        for (int i = bitMatrix.height - 1; i > 0; i -= 2) {
            if (i == 6) {
                i -= 1;
            }
            for (int j = 0; j < bitMatrix.height; j++) {
                // Direction alternates per column pair, starting upward from the bottom row.
                final int y = mappingDirection ? bitMatrix.height - 1 - j : j;
                for (int k = 0; k < 2; k++) {
                    if (!mappingBitMatrix.get(i - k, y)) {
                        rowOffset++;
                        columnOffset <<= 1;
                        if (parser.bitMatrix.get(i - k, y)) {
                            columnOffset |= 1;
                        }
                        // Bits are packed most significant first. For example, 1,0,1,1,0,0,1,0
                        // gives 0xB2.
                        if (rowOffset == 8) {
                            rawBits[row++] = (byte) columnOffset;
                            rowOffset = 0;
                            columnOffset = 0;
                        }
                    }
                }
            }
            mappingDirection = !mappingDirection;
        }
        // A byte count other than the version's codeword total means the map or version is wrong.
        if (row != dataMatrix.totalCodewords) {
            throw NotFoundException.getInstance();
        }

        // 纠错
        if (numberTotalBits != version.totalCodewords) {
            throw new IllegalArgumentException();
        }
        // The error-correction level's ordinal selects its block layout from the version.
        final Version.ECBlocks ecBlocks = version.ecBlocks[ecLevel.ordinal()];
        int totalBlocks = 0;
        final Version.ECB[] ecBlockArray = ecBlocks.blocks;
        for (final Version.ECB ecBlock : ecBlockArray) {
            totalBlocks += ecBlock.count;
        }
        // numResultBytes ends equal to totalBlocks and is used as the block count below.
        final DataBlock[] dataBlocks = new DataBlock[totalBlocks];
        int numResultBytes = 0;
        for (final Version.ECB ecBlock : ecBlockArray) {
            for (int j = 0; j < ecBlock.count; j++) {
                final int dataBlockCount = ecBlock.dataCodewords;
                final int numBlockDataCodewords = ecBlocks.ecCodewordsPerBlock + dataBlockCount;
                dataBlocks[numResultBytes++] =
                        new DataBlock(dataBlockCount, new byte[numBlockDataCodewords]);
            }
        }
        final int shorterBlocksTotalCodewords = dataBlocks[0].payload.length;
        // Find the first block that is longer than the first one
        int longerBlocksStartAt = totalBlocks - 1;
        // This scans back from the last block while lengths differ from block 0. Payload lengths
        // 33,33,34,34 stop at index 1, giving longerBlocksStartAt 2. If all lengths are equal, it
        // becomes totalBlocks.
        while (longerBlocksStartAt >= 0
                && dataBlocks[longerBlocksStartAt].payload.length != shorterBlocksTotalCodewords) {
            longerBlocksStartAt--;
        }
        longerBlocksStartAt++;
        final int shorterBlocksNumDataCodewords = shorterBlocksTotalCodewords - ecBlocks.ecCodewordsPerBlock;
        int rawCodewordsOffset = 0;
        // Data codewords are dealt round-robin across blocks. With lengths 33,33,34,34 and 18 EC
        // codewords each, the first 60 bytes fill indexes 0..14 of each block.
        for (int i = 0; i < shorterBlocksNumDataCodewords; i++) {
            for (int j = 0; j < numResultBytes; j++) {
                dataBlocks[j].payload[i] = rawBits[rawCodewordsOffset++];
            }
        }
        // Longer blocks each get one extra data codeword, at index 15 in the example.
        for (int i = longerBlocksStartAt; i < numResultBytes; i++) {
            dataBlocks[i].payload[shorterBlocksNumDataCodewords] =
                    rawBits[rawCodewordsOffset++];
        }
        final int max = dataBlocks[0].payload.length;
        // Error-correction codewords come last, shifted by one in longer blocks. In the example,
        // 72 bytes fill 15..32 in blocks 0 and 1 and 16..33 in blocks 2 and 3, using all 134.
        for (int i = shorterBlocksNumDataCodewords; i < max; i++) {
            for (int j = 0; j < numResultBytes; j++) {
                final int iOffset = j < longerBlocksStartAt ? i : i + 1;
                dataBlocks[j].payload[iOffset] = rawBits[rawCodewordsOffset++];
            }
        }

        int resultOffset = 0;
        for (int blockIndex = 0; blockIndex < totalBlocks; blockIndex++) {
            // A DataBlock's version field is read as its data codeword count, the first
            // constructor argument above.
            resultOffset += dataBlocks[blockIndex].version;
        }
        final byte[] resultBytes = new byte[resultOffset];
        int dest = 0;
        for (final DataBlock db : dataBlocks) {
            final byte[] bytes = db.payload;
            final int numDataCodewords = db.version;
            final int numECCodewords = bytes.length - numDataCodewords;

            // Bytes are widened to 0..255 because the decoder works on unsigned ints.
            final int[] message = new int[bytes.length];
            for (int i = 0; i < message.length; i++) {
                message[i] = bytes[i] & 0xFF;
            }
            try {
                decoder.decode(message, numECCodewords);
            } catch (final DecodeException ignored) {
                // A failed correction surfaces as a ChecksumException, which lets decode try the
                // mirrored reading.
                throw ChecksumException.getInstance();
            }
            for (int i = 0; i < numDataCodewords; i++) {
                bytes[i] = (byte) message[i];
            }
            for (int k = 0; k < numDataCodewords; k++) {
                resultBytes[dest++] = bytes[k];
            }
        }
        // The corrected data codewords of all blocks are parsed in block order.
        return DecodedBitStreamParser.decode(resultBytes,
                version,
                ecLevel,
                hints);
    }
}
