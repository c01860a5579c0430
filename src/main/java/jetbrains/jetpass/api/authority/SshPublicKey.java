/*
 * An SSH public key with its fingerprint, data, OpenSSH form and comment.
 */
package jetbrains.jetpass.api.authority;

public interface SshPublicKey {
    String getFingerPrint();
    String getData();
    String getOpenSshKey();
    String getComment();
}
