/*
 * Mutable certificate bean that adds a disabled flag and a data string to the descriptive fields
 * it inherits. isDisabled only delegates to getDisabled, so both return the same boxed value,
 * which stays null until setDisabled is called.
 */
package jetbrains.jetpass.pojo.api.ssl;

import jetbrains.jetpass.api.ssl.Certificate;

public class CertificateImpl extends CertificateInfoImpl implements Certificate {
    private Boolean myDisabled;
    private String myData;

    @Override
    public Boolean isDisabled() {
        return getDisabled();
    }

    public Boolean getDisabled() {
        return myDisabled;
    }

    public void setDisabled(Boolean value) {
        myDisabled = value;
    }

    @Override
    public String getData() {
        return myData;
    }

    public void setData(String value) {
        myData = value;
    }
}
