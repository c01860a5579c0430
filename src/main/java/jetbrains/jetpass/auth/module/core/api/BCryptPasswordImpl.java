/*
 * Mutable holder for a bcrypt-style password with a hashed value and an optional old value. It
 * stores the strings as given and does no hashing or checking.
 */
package jetbrains.jetpass.auth.module.core.api;

import jetbrains.jetpass.auth.module.core.rest.client.api.BCryptPassword;

public class BCryptPasswordImpl implements BCryptPassword {

    private String myHashedValue;
    private String myOldValue;

    public BCryptPasswordImpl(String hashedValue) {
        setHashedValue(hashedValue);
    }

    /**
     * The old value is set first and the hashed value second. The one-argument constructor leaves
     * the old value null.
     */
    public BCryptPasswordImpl(String oldPlainValue, String newHashedValue) {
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
}
