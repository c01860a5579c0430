/*
 * A WebAuthn device of a user, with its name, enabled flag, vendor, URL and icon.
 */
package jetbrains.jetpass.api.authority;

public interface WebauthnDevice {
    String getName();
    Boolean isEnabled();
    String getVendor();
    String getUrl();
    String getIconUrl();
}
