/*
 * Decodes Base64 text after stripping CR and LF, so MIME output with line breaks is accepted, and
 * reports malformed input as CEFormatException instead of IllegalArgumentException.
 */
package com.bradevel.softchiper.util;

import java.io.IOException;
import java.util.Base64;

/**
 * @description: BASE64Decoder decodes Base64 text, skipping line breaks.
 **/
public class BASE64Decoder {

    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getDecoder().decode(text.replace("\r", "").replace("\n", ""));
        } catch (IllegalArgumentException e) {
            throw new CEFormatException(e.getMessage());
        }
    }
}
