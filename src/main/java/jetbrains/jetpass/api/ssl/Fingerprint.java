/*
 * Exposes a certificate's fingerprint as one string for each digest algorithm.
 */
package jetbrains.jetpass.api.ssl;

public interface Fingerprint {
    String getMd5();

    String getSha1();

    String getSha256();

    String getSha384();

    String getSha512();
}
