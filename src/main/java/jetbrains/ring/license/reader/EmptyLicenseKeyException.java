/*
 * Thrown by LicenseReader.read when the key is null or empty.
 */
package jetbrains.ring.license.reader;

public class EmptyLicenseKeyException extends LicenseReadException {
    public EmptyLicenseKeyException() {
        super("License key is empty");
    }
}
