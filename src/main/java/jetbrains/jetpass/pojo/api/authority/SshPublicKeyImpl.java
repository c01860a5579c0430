/*
 * Holds an SSH public key as four strings (raw data, fingerprint, OpenSSH form and comment), each
 * set and returned unchanged.
 */
package jetbrains.jetpass.pojo.api.authority;

import jetbrains.jetpass.api.authority.SshPublicKey;

public class SshPublicKeyImpl implements SshPublicKey {
    private String myFingerPrint;
    private String myData;
    private String myOpenSshKey;
    private String myComment;

    public SshPublicKeyImpl() {
    }

    /**
     * Sets only the data. The fingerprint, OpenSSH form and comment are not derived from it here
     * and stay null until their own setters are called.
     */
    public SshPublicKeyImpl(final String data) {
        setData(data);
    }

    @Override
    public String getFingerPrint() {
        return myFingerPrint;
    }

    public void setFingerPrint(final String value) {
        this.myFingerPrint = value;
    }

    @Override
    public String getData() {
        return myData;
    }

    public void setData(final String value) {
        this.myData = value;
    }

    @Override
    public String getOpenSshKey() {
        return myOpenSshKey;
    }

    public void setOpenSshKey(final String value) {
        this.myOpenSshKey = value;
    }

    @Override
    public String getComment() {
        return myComment;
    }

    public void setComment(final String value) {
        this.myComment = value;
    }
}
