package com.bradevel.softchiper.util;

import java.util.Base64;

/**
 * @description: BASE64Encoder encodes bytes as Base64 in lines of 76 characters, as MIME does.
 **/
public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.getMimeEncoder().encodeToString(data);
    }
}
