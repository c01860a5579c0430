/*
 * End-user agreement settings: enabled flag, text, major and minor version, update time, and
 * whether REST requires it.
 */
package jetbrains.jetpass.api.settings;

import java.util.Calendar;

public interface EndUserAgreement {
    Boolean isEnabled();
    String getText();
    Integer getMajorVersion();
    Integer getMinorVersion();
    Calendar getUpdateTime();
    Boolean isRequiredForREST();
}
