/*
 * Key store contents held as a String, together with a password string.
 */
package jetbrains.jetpass.api.ssl;

public interface KeyStoreData {
    String getBytes();

    String getPassword();
}
