// Stand-in for the Decoder (sun-style BASE64) library: BASE64 decoder on the app's own CharacterDecoder, written from the app's calls.
package Decoder;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

import unnamed.CharacterDecoder;

public class BASE64Decoder extends CharacterDecoder {
    private static final byte[] CONVERT = new byte[256];

    static {
        java.util.Arrays.fill(CONVERT, (byte) -1);
        for (int i = 0; i < BASE64Encoder.PEM.length; i++) CONVERT[BASE64Encoder.PEM[i]] = (byte) i;
    }

    private final byte[] buf = new byte[4];

    @Override
    protected int bytesPerAtom() { return 4; }

    @Override
    protected int bytesPerLine() { return 72; }

    public byte[] decodeBuffer(String s) throws IOException { return decodeString(s); }

    @Override
    protected void decodeAtom(PushbackInputStream in, OutputStream out, int rem) throws IOException {
        if (rem < 2) throw new IOException("BASE64Decoder: Not enough bytes for an atom.");
        int i;
        do {
            i = in.read();
            if (i == -1) throw new CEStreamExhausted();
        } while (i == '\n' || i == '\r');
        buf[0] = (byte) i;
        if (readBytes(in, buf, 1, rem - 1) == -1) throw new CEStreamExhausted();
        if (rem > 3 && buf[3] == '=') rem = 3;
        if (rem > 2 && buf[2] == '=') rem = 2;
        int a = CONVERT[buf[0] & 0xff], b = CONVERT[buf[1] & 0xff], c = rem > 2 ? CONVERT[buf[2] & 0xff] : -1, d = rem > 3 ? CONVERT[buf[3] & 0xff] : -1;
        out.write((a << 2) & 0xfc | (b >>> 4) & 0x3);
        if (rem > 2) out.write((b << 4) & 0xf0 | (c >>> 2) & 0xf);
        if (rem > 3) out.write((c << 6) & 0xc0 | d & 0x3f);
    }
}
