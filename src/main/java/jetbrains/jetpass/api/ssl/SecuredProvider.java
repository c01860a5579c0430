/*
 * Implemented by anything that can supply a KeyStore.
 */
package jetbrains.jetpass.api.ssl;

public interface SecuredProvider {
    KeyStore getKeyStore();
}
