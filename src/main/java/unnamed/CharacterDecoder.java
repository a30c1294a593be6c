/*
 * Drives the decoding of a character stream into bytes. Subclasses give the atom and line sizes
 * and override decodeAtom, while decodeStream calls the prefix, line-length, atom and line-suffix
 * hooks in that order for each line. The loop has no normal exit: it ends only when a hook throws
 * CEStreamExhausted, and then the buffer suffix runs. decodeString feeds a String through the same
 * path.
 */
package unnamed;

import Decoder.CEStreamExhausted;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class CharacterDecoder {

    public CharacterDecoder() {
    }

    protected abstract int bytesPerAtom();

    protected abstract int bytesPerLine();

    protected void decodeBufferPrefix(PushbackInputStream in, OutputStream out) throws IOException {
    }

    protected void decodeBufferSuffix(PushbackInputStream in, OutputStream out) throws IOException {
    }

    protected int decodeLineLength(PushbackInputStream in, OutputStream out) throws IOException {
        return this.bytesPerLine();
    }

    protected void decodeLineSuffix(PushbackInputStream in, OutputStream out) throws IOException {
    }

    /**
     * The default throws at once, so a subclass that does not override this decodes nothing.
     */
    protected void decodeAtom(PushbackInputStream in, OutputStream out, int length) throws IOException {
        throw new CEStreamExhausted();
    }

    /**
     * Returns the number of bytes read into buffer starting at offset, at most length, or -1 if
     * the stream was already at its end.
     */
    protected int readBytes(InputStream in, byte[] buffer, int offset, int length) throws IOException {
        int result = -1;

        int count;
        int value;
        for (count = 0; count < length && (value = in.read()) != -1; ++count) {
            buffer[offset + count] = (byte) value;
        }

        if (count == 0) {
            result = -1;
        } else if (count <= length) {
            result = count;
        }

        return result;
    }

    public void decodeStream(InputStream in, OutputStream out) throws IOException {
        int command = 0;
        int lineLength = 0;
        PushbackInputStream pushbackIn = new PushbackInputStream(in);
        this.decodeBufferPrefix(pushbackIn, out);

        try {
            while (true) {
                lineLength = this.decodeLineLength(pushbackIn, out);

                int offset;
                // Decodes full atoms while one more still fits strictly below lineLength; e.g.
                // with 4 bytes per atom and line length 10, atoms at 0 and 4 are decoded and
                // offset ends at 8.
                for (offset = 0; offset + this.bytesPerAtom() < lineLength; offset += this.bytesPerAtom()) {
                    this.decodeAtom(pushbackIn, out, this.bytesPerAtom());
                    command += this.bytesPerAtom();
                }

                // The last atom of a line is either exactly full or shorter; in the example 8 + 4
                // is not 10, so a 2-byte atom follows.
                if (offset + this.bytesPerAtom() == lineLength) {
                    this.decodeAtom(pushbackIn, out, this.bytesPerAtom());
                    command += this.bytesPerAtom();
                } else {
                    this.decodeAtom(pushbackIn, out, lineLength - offset);
                    command += lineLength - offset;
                }

                this.decodeLineSuffix(pushbackIn, out);
            }
        } catch (CEStreamExhausted ignore) {
            // 输入读完时 decodeAtom 抛出 CEStreamExhausted，以此结束循环
            this.decodeBufferSuffix(pushbackIn, out);
        }
    }

    public byte[] decodeString(String input) throws IOException {
        byte[] bytes = new byte[input.length()];
        // This getBytes overload keeps only the low eight bits of each char, so each char becomes
        // exactly one byte.
        input.getBytes(0, input.length(), bytes, 0);
        ByteArrayInputStream inStream = new ByteArrayInputStream(bytes);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        this.decodeStream(inStream, outStream);
        return outStream.toByteArray();
    }
}
