/*
 * Thrown when the key's leading MD5 does not match its remaining bits.
 */
package jetbrains.ring.license.reader;

public class InvalidLicenseSignatureException extends LicenseReadException {
    public InvalidLicenseSignatureException() {
        super("Invalid license signature");
    }
}
