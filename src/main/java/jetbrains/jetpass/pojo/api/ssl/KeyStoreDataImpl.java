/*
 * Holds a key store's content as a String together with its password. Either constructor can fill
 * both values: the no-argument one is there for code that fills them later through the setters.
 */
package jetbrains.jetpass.pojo.api.ssl;

import jetbrains.jetpass.api.ssl.KeyStoreData;

public class KeyStoreDataImpl implements KeyStoreData {
    private String myBytes;
    private String myPassword;

    public KeyStoreDataImpl() {}
    
    /**
     * Routes through the setters, so a constructed instance is in the same state as one built
     * empty and then set field by field.
     */
    public KeyStoreDataImpl(String bytes, String password) {
        setBytes(bytes);
        setPassword(password);
    }

    @Override
    public String getBytes() {
        return myBytes;
    }

    public void setBytes(String value) {
        myBytes = value;
    }

    @Override
    public String getPassword() {
        return myPassword;
    }

    public void setPassword(String value) {
        myPassword = value;
    }
}
