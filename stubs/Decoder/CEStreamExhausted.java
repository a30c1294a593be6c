// Stand-in for the Decoder (sun-style BASE64) library: end-of-input signal of CharacterDecoder, written from the app's calls.
package Decoder;

import java.io.IOException;

public class CEStreamExhausted extends IOException {
}
