/*
 * Encodes 3-byte atoms as four characters of the PEM alphabet, padding a short final atom with
 * '='. PEM is package-visible so the decoder builds its reverse table from the same alphabet.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 (RFC 1521) on CharacterEncoder: 3 bytes to 4 characters, 57 bytes a line.
 */
public class Base64Encoder extends CharacterEncoder {
    static final char[] PEM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    @Override
    protected int bytesPerAtom() {
        return 3;
    }

    @Override
    protected int bytesPerLine() {
        return 57;
    }

    @Override
    protected void encodeAtom(OutputStream out, byte[] data, int offset, int length) throws IOException {
        // Masking with 0xff turns the signed byte into 0..255 before the shifts.
        int a = data[offset] & 0xff;
        int b = length > 1 ? data[offset + 1] & 0xff : 0;
        int c = length > 2 ? data[offset + 2] & 0xff : 0;
        // A one-byte atom 77 gives indices 19 and (1232 & 0x30)|0 = 16, then two '='; bytes 77,
        // 97, 110 give indices 19, 22, 5, 46.
        out.write(PEM[a >>> 2]);
        out.write(PEM[((a << 4) & 0x30) | (b >>> 4)]);
        out.write(length > 1 ? PEM[((b << 2) & 0x3c) | (c >>> 6)] : '=');
        out.write(length > 2 ? PEM[c & 0x3f] : '=');
    }
}
