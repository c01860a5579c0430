/*
 * Result of an update check: a success flag and, nested, the update's message, download URL, date
 * and free flag.
 */
package jetbrains.jetpass.api.settings;

import java.util.Calendar;

public interface UpdateStatus {
    Boolean isSucceed();

    Update getUpdate();

    interface Update {
        String getMessage();

        String getDownloadUrl();

        Calendar getDate();

        Boolean isFree();
    }
}
