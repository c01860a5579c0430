/*
 * Decodes Base64 text by reading its characters as US-ASCII bytes, decoding those with Commons
 * Codec, and reading the decoded bytes as UTF-8.
 */
package jetbrains.mps.webr.userManagement.runtime;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;

/**
 * Decodes a Base64 string into UTF-8 text
 */
class DecodeUtil {
  static String decode(String text) {
    try {
      byte[] b = text.getBytes("US-ASCII");
      byte[] decoded = Base64.decodeBase64(b);
      return new String(decoded, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }
}
