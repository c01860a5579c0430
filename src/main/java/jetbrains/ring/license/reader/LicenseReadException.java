/*
 * Base of the reader's exceptions; read declares only this type, so one catch covers its
 * rejections.
 */
package jetbrains.ring.license.reader;

import jetbrains.ring.license.InvalidLicenseException;

import org.jetbrains.annotations.NotNull;

public class LicenseReadException extends InvalidLicenseException {
    public LicenseReadException(@NotNull String msg) {
        super(msg);
    }
}
