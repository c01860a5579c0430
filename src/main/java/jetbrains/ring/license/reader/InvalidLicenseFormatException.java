/*
 * Thrown when the license key cannot be parsed as hexadecimal.
 */
package jetbrains.ring.license.reader;

public class InvalidLicenseFormatException extends LicenseReadException {
    public InvalidLicenseFormatException() {
        super("Invalid license format");
    }
}
