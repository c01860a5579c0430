/*
 * A user found during login, together with its auth attempts.
 */
package jetbrains.jetpass.api.authority.login;

import jetbrains.jetpass.api.IdItem;
import jetbrains.jetpass.api.authority.User;

public interface FoundUser extends IdItem {
    User getUser();
    Iterable<? extends AuthAttempt> getAttempts();
}
