/*
 * Decodes Base64 atoms for CharacterDecoder. A static table, filled from Base64Encoder.PEM so both
 * share one alphabet, maps each character to its 6-bit value. decodeAtom skips leading line
 * breaks, reads the rest of the atom, trims '=' padding and repacks the 6-bit groups into one to
 * three bytes.
 */
package unnamed;

import Decoder.CEStreamExhausted;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * Base64 (RFC 1521) on CharacterDecoder: 4 characters to up to 3 bytes, line breaks skipped.
 */
public class Base64Decoder extends CharacterDecoder {
    /**
     * Indexed by unsigned character code; -1 marks characters outside the alphabet.
     */
    private static final byte[] CONVERT = new byte[256];
    /**
     * Reused for every atom, so one instance must not decode two streams at once.
     */
    private final byte[] buffer = new byte[4];

    static {
        for (int i = 0; i < 256; i++) {
            CONVERT[i] = -1;
        }
        for (int i = 0; i < Base64Encoder.PEM.length; i++) {
            CONVERT[Base64Encoder.PEM[i]] = (byte) i;
        }
    }

    @Override
    protected int bytesPerAtom() {
        return 4;
    }

    @Override
    protected int bytesPerLine() {
        return 72;
    }

    @Override
    protected void decodeAtom(PushbackInputStream in, OutputStream out, int length) throws IOException {
        int i;
        // Only line breaks before the atom's first character are skipped; end of stream here means
        // no atom remains.
        do {
            i = in.read();
            if (i == -1) {
                throw new CEStreamExhausted();
            }
        } while (i == '\n' || i == '\r');
        buffer[0] = (byte) i;
        if (readBytes(in, buffer, 1, length - 1) == -1) {
            throw new CEStreamExhausted();
        }
        // Checking the fourth slot first lets a double pad fall through to length 2: four
        // characters with two '=' give length 2 and a single output byte.
        if (length > 3 && buffer[3] == '=') {
            length = 3;
        }
        if (length > 2 && buffer[2] == '=') {
            length = 2;
        }
        int a = CONVERT[buffer[0] & 0xff], b = CONVERT[buffer[1] & 0xff];
        int c = length > 2 ? CONVERT[buffer[2] & 0xff] : 0, d = length > 3 ? CONVERT[buffer[3] & 0xff] : 0;
        // Values a=19, b=22, c=5, d=46 give bytes 76|1=77, 96|1=97 and 64|46=110.
        out.write(((a << 2) & 0xfc) | ((b >>> 4) & 3));
        if (length > 2) {
            out.write(((b << 4) & 0xf0) | ((c >>> 2) & 0xf));
        }
        if (length > 3) {
            out.write(((c << 6) & 0xc0) | (d & 0x3f));
        }
    }
}
