/*
 * Thrown when the key's name hash differs from the name's MD5.
 */
package jetbrains.ring.license.reader;

public class InvalidLicenseNameException extends LicenseReadException{

    public InvalidLicenseNameException() {
        super("Invalid license name");
    }
}
