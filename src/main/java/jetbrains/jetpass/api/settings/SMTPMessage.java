/*
 * An email to one user, with a subject, an HTML body and an unsubscribe URL.
 */
package jetbrains.jetpass.api.settings;

import jetbrains.jetpass.api.authority.User;

public interface SMTPMessage {
    User getTo();
    String getSubject();
    String getHtmlText();
    String getUnsubscribeURL();
}
