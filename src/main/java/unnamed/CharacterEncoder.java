/*
 * Drives the encoding of bytes into text. Input is read one line-sized block at a time, each block
 * is cut into atoms for the subclass's encodeAtom, and line and buffer hooks run around them.
 * encodeBufferPrefix has to run first because it creates the PrintStream that encodeLineSuffix
 * prints through. encode and encodeBuffer wrap a byte array in streams for encodeStream and
 * encodeBufferStream and return the text.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class CharacterEncoder {

    /**
     * Rebuilt over the current output at the start of each encode run and used for line endings.
     */
    protected PrintStream ps;

    public CharacterEncoder() {
    }

    protected abstract int bytesPerAtom();

    protected abstract int bytesPerLine();

    protected void encodeBufferPrefix(OutputStream out) throws IOException {
        this.ps = new PrintStream(out);
    }

    protected void encodeBufferSuffix(OutputStream out) throws IOException {
    }

    protected void encodeLinePrefix(OutputStream out, int length) throws IOException {
    }

    protected void encodeLineSuffix(OutputStream out) throws IOException {
        this.ps.println();
    }

    /**
     * Fills buffer from index 0 until it is full or the stream ends, and returns the count, which
     * is 0 at end of stream.
     */
    protected int readBlock(InputStream in, byte[] buffer) throws IOException {
        int count;
        int value;
        for (count = 0; count < buffer.length && (value = in.read()) != -1; ++count) {
            buffer[count] = (byte) value;
        }

        return count;
    }

    protected abstract void encodeAtom(OutputStream out, byte[] data, int offset, int length) throws IOException;

    public void encodeStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[this.bytesPerLine()];
        this.encodeBufferPrefix(out);

        while (true) {
            int count = this.readBlock(in, buffer);
            // Empty input, or input that ended exactly on a line boundary, exits here with only
            // the buffer suffix written.
            if (count == 0) {
                this.encodeBufferSuffix(out);
                return;
            }

            this.encodeLinePrefix(out, count);

            int offset;
            // Full atoms come first, then one partial atom for the remainder; e.g. 3 bytes per
            // atom and 7 bytes give atoms of 3, 3 and 1.
            for (offset = 0; offset < count; offset += this.bytesPerAtom()) {
                if (offset + this.bytesPerAtom() <= count) {
                    this.encodeAtom(out, buffer, offset, this.bytesPerAtom());
                } else {
                    this.encodeAtom(out, buffer, offset, count - offset);
                }
            }

            // A short block means the input is exhausted, so the final line gets no line suffix
            // here.
            if (count < this.bytesPerLine()) {
                break;
            }

            this.encodeLineSuffix(out);
        }

        this.encodeBufferSuffix(out);
    }

    public String encode(byte[] data) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        ByteArrayInputStream inStream = new ByteArrayInputStream(data);

        try {
            this.encodeStream(inStream, outStream);
            // ISO-8859-1 maps each output byte to one char; any failure, including an exception
            // from a subclass hook, becomes an Error.
            return outStream.toString("8859_1");
        } catch (Exception e) {
            throw new Error("CharacterEncoder.encode internal error");
        }
    }

    /**
     * Same as encodeStream except that every line, the last one included, ends with
     * encodeLineSuffix.
     */
    public void encodeBufferStream(InputStream in, OutputStream out) throws IOException {
        int count = 0;
        byte[] buffer = new byte[this.bytesPerLine()];
        this.encodeBufferPrefix(out);

        do {
            count = this.readBlock(in, buffer);
            if (count == 0) {
                this.encodeBufferSuffix(out);
                return;
            }

            this.encodeLinePrefix(out, count);

            int offset;
            for (offset = 0; offset < count; offset += this.bytesPerAtom()) {
                if (offset + this.bytesPerAtom() <= count) {
                    this.encodeAtom(out, buffer, offset, this.bytesPerAtom());
                } else {
                    this.encodeAtom(out, buffer, offset, count - offset);
                }
            }

            this.encodeLineSuffix(out);
        } while (count >= this.bytesPerLine());

        this.encodeBufferSuffix(out);
    }

    public String encodeBuffer(byte[] data) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        ByteArrayInputStream inStream = new ByteArrayInputStream(data);

        try {
            this.encodeBufferStream(inStream, outStream);
            return outStream.toString();
        } catch (Exception e) {
            throw new Error("CharacterEncoder.encodeBuffer internal error");
        }
    }
}
