/*
 * Checks that reading a license refuses an empty name, a key that is not hex, and a hex key
 * without a valid signature, each with its own exception.
 */
package jetbrains.ring.license.reader

import org.junit.Test

class LicenseReaderTest {
  @Test(expected = InvalidLicenseSignatureException::class)
  fun refusesAKeyThatIsNotSigned() {
    LicenseReader().read("Some Company", "0123456789abcdef0123456789abcdef")
  }

  @Test(expected = InvalidLicenseFormatException::class)
  fun refusesAKeyThatIsNotHex() {
    LicenseReader().read("Some Company", "not a key")
  }

  @Test(expected = EmptyLicenseNameException::class)
  fun refusesAnEmptyName() {
    LicenseReader().read("", "abc")
  }
}
