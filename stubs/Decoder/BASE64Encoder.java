// Stand-in for the Decoder (sun-style BASE64) library: BASE64 encoder on the app's own CharacterEncoder, written from the app's calls.
package Decoder;

import java.io.IOException;
import java.io.OutputStream;

import unnamed.CharacterEncoder;

public class BASE64Encoder extends CharacterEncoder {
    static final char[] PEM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    @Override
    protected int bytesPerAtom() { return 3; }

    @Override
    protected int bytesPerLine() { return 57; }

    @Override
    protected void encodeAtom(OutputStream out, byte[] data, int offset, int len) throws IOException {
        int a = data[offset] & 0xff, b = len > 1 ? data[offset + 1] & 0xff : 0, c = len > 2 ? data[offset + 2] & 0xff : 0;
        out.write(PEM[a >>> 2]);
        out.write(PEM[((a << 4) & 0x30) | (b >>> 4)]);
        out.write(len > 1 ? PEM[((b << 2) & 0x3c) | (c >>> 6)] : '=');
        out.write(len > 2 ? PEM[c & 0x3f] : '=');
    }
}
