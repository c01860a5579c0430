package jetbrains.charisma.plugin;

import java.util.Locale;
import jetbrains.youtrack.core.persistent.issue.XdIssue;
import org.jetbrains.annotations.Nullable;
import org.joda.time.DateTimeZone;

/**
 * The general settings of a user (or the server's defaults, for nobody).
 */
public interface GeneralUserProfile {
    DateTimeZone getTimeZone();

    Locale getLocale();

    /**
     * Stores the user's language; without a user there is nothing to store.
     */
    void setLocale(Locale locale);

    /**
     * The pattern the user reads dates in; null for the default one.
     */
    @Nullable
    String getDateFieldFormat();

    /**
     * The issue the user reported last, or null.
     */
    @Nullable
    XdIssue getLastCreatedIssue();

    boolean isUseMarkdown();
}
