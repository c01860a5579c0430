/*
 * Mutable holder for an MD5-style password with a hashed value, an optional old value and a salt.
 * It stores each string exactly as passed and does no hashing.
 */
package jetbrains.jetpass.auth.module.core.api;

import jetbrains.jetpass.auth.module.core.rest.client.api.MD5Password;

public class MD5PasswordImpl implements MD5Password {

    private String myHashedValue;
    private String myOldValue;
    private String mySalt;

    public MD5PasswordImpl(String hashedValue) {
        setHashedValue(hashedValue);
    }

    /**
     * Neither constructor sets the salt, so it stays null until setSalt is called.
     */
    public MD5PasswordImpl(String oldPlainValue, String newHashedValue) {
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

    public String getSalt() {
        return mySalt;
    }

    public void setSalt(final String value) {
        mySalt = value;
    }
}
