package api.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CodecsTest {

    @Test
    public void base64AndDeflateRoundTrip() throws Exception {
        byte[] text = "theme theme theme theme, brown!".getBytes("UTF-8");
        byte[] packed = Deflate.compress(text);
        // Both codecs write the standard alphabet with padding, so each reads the other's output.
        String encoded = Base64.encode(packed);
        assertEquals(java.util.Base64.getEncoder().encodeToString(packed), encoded);
        assertEquals(encoded, Base64Codec.encode(packed));
        assertArrayEquals(text, Deflate.decompress(Base64Codec.decode(encoded)));
        assertArrayEquals(packed, Base64.decode(encoded));
        assertEquals("YQ==", Base64.encode(new byte[]{'a'}));
        assertEquals("YWI=", Base64Codec.encode(new byte[]{'a', 'b'}));
        assertNull(Deflate.compress(new byte[0]));
    }
}
