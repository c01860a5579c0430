/*
 * Holds the constants and MD5 helpers that LicenseReader relies on: the default modulus with
 * exponent three, the 128-bit hash width and millisecond durations. It also turns a name or a
 * number into a non-negative digest value.
 */
package jetbrains.ring.license.reader;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.jetbrains.annotations.NotNull;

public class LicenseUtil {
  /**
   * MD5 output width; the reader uses it as the width of both hash fields.
   */
  public static final int MD5_BITLEN = 128;

  public static final BigInteger RSA_MOD = new BigInteger(
          "263209838529653741309366162078767955401650210060093940479440536241110980313794956537153327107041219371342779419863684554849202277263853757273750327567871802106538309185809561001712198328099404198770096988081455939118836298393133358550417396551205893870871649995935725104508543665608276612812277299875371100701");
  public static final BigInteger THREE = BigInteger.valueOf(3);

  public static final long ONE_DAY = 24L * 60L * 60L * 1000L;
  /**
   * Counts 365 days, so 31,536,000,000 ms, with no leap day.
   */
  public static final long ONE_YEAR = 365L * 24L * 3600L * 1000L;

  public static BigInteger getUsernameMD5(@NotNull String licenseName) {
    MessageDigest md5 = getMD5();
    try {
      md5.update(licenseName.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
    // Signum 1 keeps the 16 digest bytes non-negative, so the value can equal the masked bits
    // taken from the stream.
    return new BigInteger(1, md5.digest());
  }

  public static BigInteger getLicenseMD5(@NotNull BigInteger licenseNumber) {
    MessageDigest md5 = getMD5();
    // toByteArray gives the minimal two's-complement bytes, adding a 0x00 sign byte when the top
    // bit is set, and the hash covers that form.
    md5.update(licenseNumber.toByteArray());
    return new BigInteger(1, md5.digest());
  }

  /**
   * Returns a new digest on each call because MessageDigest keeps state; a missing MD5 provider
   * becomes an unchecked RuntimeException.
   */
  public static MessageDigest getMD5() {
    try {
      return MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }
  }
}
