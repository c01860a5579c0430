/*
 * Mutable holder for a password carried as a raw value, with an optional old value. The
 * two-argument constructor fills both; the one-argument constructor leaves the old value null.
 */
package jetbrains.jetpass.auth.module.core.api;

import jetbrains.jetpass.auth.module.core.rest.client.api.PlainPassword;

public class PlainPasswordImpl implements PlainPassword {

    private String myValue;
    private String myOldValue;

    public PlainPasswordImpl(String value) {
        setValue(value);
    }

    public PlainPasswordImpl(String oldValue, String newValue) {
        setOldValue(oldValue);
        setValue(newValue);
    }

    public String getValue() {
        return myValue;
    }

    public void setValue(final String value) {
        myValue = value;
    }

    public String getOldValue() {
        return myOldValue;
    }

    public void setOldValue(final String value) {
        myOldValue = value;
    }
}
