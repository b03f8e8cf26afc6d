/*
 * Exercises the static helpers under Robolectric by feeding fixed inputs and comparing exact
 * outputs. It covers SM4 in ECB and CBC, the Base64 SM3 password digest, JSON to indented XML,
 * request URL building, the MAC-based salt and the BASE64 decoder. A change in padding, encoding,
 * escaping or formatting in any of them fails here.
 */
package com.bradevel.softchiper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bradevel.softchiper.security.arithmetic.sm4.SM4Utils;
import com.bradevel.softchiper.util.BASE64Decoder;
import com.bradevel.softchiper.util.CEFormatException;
import com.bradevel.softchiper.util.MessageUtil;

import java.util.Arrays;
import java.util.Base64;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void sm4MatchesTheStandardVectorAndRoundTrips() {
        byte[] key = Hex.decode("0123456789abcdeffedcba9876543210");
        // The key doubles as a one-block plaintext; 16 bytes in and 32 out means ecbEncrypt is
        // expected to add a whole padding block even to block-aligned input.
        byte[] cipher = SM4Utils.ecbEncrypt(key, key);
        assertEquals(32, cipher.length);
        // Only the first block is compared with the expected ciphertext, since the second is
        // padding.
        assertArrayEquals(Hex.decode("681edf34d206965e86b3e94f536e4246"), Arrays.copyOf(cipher, 16));
        // 38 bytes, which is 6 past a block boundary, so decrypting must strip a partial padding
        // block.
        byte[] text = "softchiper data, not a multiple of 16".getBytes();
        assertArrayEquals(text, SM4Utils.ecbDecrypt(key, SM4Utils.ecbEncrypt(key, text)));
        assertArrayEquals(text, SM4Utils.cbcDecrypt(key, SM4Utils.cbcEncrypt(key, text)));
        // The same key and text must give different CBC output on each call.
        assertFalse(Arrays.equals(SM4Utils.cbcEncrypt(key, text), SM4Utils.cbcEncrypt(key, text)));
        // 32 zero bytes are two equal plaintext blocks. Output bytes 16..31 and 32..47 differ only
        // if each block is chained to the one before. The offsets treat the first 16 output bytes
        // as a prefix ahead of the cipher blocks.
        byte[] chained = SM4Utils.cbcEncrypt(key, new byte[32]);
        assertFalse(Arrays.equals(Arrays.copyOfRange(chained, 16, 32), Arrays.copyOfRange(chained, 32, 48)));
    }

    @Test
    public void sm3PasswordDigestIsTheStandardVector() {
        // The expected digest of "abc" is compared in Base64, not hex.
        assertEquals(Base64.getEncoder().encodeToString(
                Hex.decode("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0")),
                MessageUtil.SM3EncryptPassword("abc"));
    }

    @Test
    public void jsonBecomesIndentedXml() {
        // Two top-level keys make the output wrapped in root. The array gives one list element per
        // item, and '<' in text becomes &lt;.
        String xml = MessageUtil.messageJsonToXml("{\"code\":200,\"data\":{\"user\":\"a<b\",\"list\":[1,2]}}");
        assertTrue(xml, xml.contains("<root>\n  <code>200</code>\n  <data>\n    <user>a&lt;b</user>\n"
                + "    <list>1</list>\n    <list>2</list>\n  </data>\n</root>"));
        // Empty or unparsable JSON must give null rather than throw.
        assertNull(MessageUtil.messageJsonToXml(""));
        assertNull(MessageUtil.messageJsonToXml("not json"));
    }

    @Test
    public void requestUrlFollowsTheAddressForm() {
        assertEquals("https://h/mcm/api/verifyPin", MessageUtil.getRequestActionUrl("https://h/", "1", "/mcm/api/verifyPin"));
        assertEquals("http://h/mcm/api/verifyPin", MessageUtil.getRequestActionUrl("http://h", null, "/mcm/api/verifyPin"));
        assertEquals("http://h:8080/mcm/api/verifyPin", MessageUtil.getRequestActionUrl("h", "8080", "/mcm/api/verifyPin"));
        assertNull(MessageUtil.getRequestActionUrl("h", "", "/mcm/api/verifyPin"));
    }

    @Test
    public void saltIsAlwaysSixteenCharacters() {
        // Colons are dropped and the result is cut to 16 characters, so 18 hex digits keep their
        // first 16.
        assertEquals("0123456789ABCDEF", MessageUtil.getSaltFromMac("01:23:45:67:89:AB:CD:EF:01"));
        // Six digits are padded on the right with '0' up to 16, and null gives all zeros.
        assertEquals("AABBCC0000000000", MessageUtil.getSaltFromMac("AA:BB:CC"));
        assertEquals("0000000000000000", MessageUtil.getSaltFromMac(null));
    }

    @Test
    public void decoderSkipsLineBreaksAndRejectsBadText() throws Exception {
        // CR and LF inside the text are skipped, and "=" ends the last group.
        assertArrayEquals("hello".getBytes(), new BASE64Decoder().decodeBuffer("aGVs\r\nbG8="));
        // "$" is outside the Base64 alphabet, so CEFormatException is expected.
        assertThrows(CEFormatException.class, () -> new BASE64Decoder().decodeBuffer("a$b"));
    }
}
