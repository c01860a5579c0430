/*
 * Thrown by LicenseReader.read when the name is null or empty.
 */
package jetbrains.ring.license.reader;

public class EmptyLicenseNameException extends LicenseReadException {
    public EmptyLicenseNameException() {
        super("License name is empty");
    }
}
