/*
 * Mutable holder for an SHA-style password with a hashed value, an old value and a salt. It
 * mirrors the MD5 holder and stores the strings as given.
 */
package jetbrains.jetpass.auth.module.core.api;

import jetbrains.jetpass.auth.module.core.rest.client.api.SHAPassword;

public class SHAPasswordImpl implements SHAPassword {

    private String myHashedValue;
    private String myOldValue;
    private String salt;

    public SHAPasswordImpl(String hashedValue) {
        setHashedValue(hashedValue);
    }

    public SHAPasswordImpl(String oldPlainValue, String newHashedValue) {
        setOldValue(oldPlainValue);
        setHashedValue(newHashedValue);
    }

    public String getHashedValue() {
        return myHashedValue;
    }

    public void setHashedValue(final String value) {
        myHashedValue = value;
    }

    public String getOldValue() {
        return myOldValue;
    }

    public void setOldValue(final String value) {
        myOldValue = value;
    }

    /**
     * SHAPassword marks the salt as nullable. No constructor sets it, so it stays null until
     * setSalt assigns it.
     */
    @Override
    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }
}
