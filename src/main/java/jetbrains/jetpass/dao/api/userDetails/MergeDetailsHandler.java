/*
 * Declares a handler that authenticates a login on behalf of a user and merges account details
 * into that user. It also defines message-key constants for conflicting credentials and usernames.
 */
package jetbrains.jetpass.dao.api.userDetails;

import jetbrains.jetpass.api.authority.User;
import jetbrains.jetpass.api.authority.login.HierarchicalAuthResults;
import jetbrains.jetpass.dao.api.DataAccessException;

import org.jetbrains.annotations.NotNull;

public interface MergeDetailsHandler {

  /**
   * These constants are dotted message keys, not display text.
   */
  String CREDENTIALS_ARE_BUSY = "auth.mergeDetails.credentials.busy";
  String CREDENTIALS_ARE_OWNED_BY_YOU = "auth.mergeDetails.credentials.ownedBy.current";
  String USERNAME_ARE_BUSY = "auth.mergeDetails.username.busy";

  @NotNull
  HierarchicalAuthResults authenticate(@NotNull User user, @NotNull String login, @NotNull String password, @NotNull String type);

  /**
   * Takes a name, lists of credentials and usernames, and a logoutSessions flag. It returns a
   * non-null User or throws DataAccessException.
   */
  @NotNull
  User merge(@NotNull User user, @NotNull String name, @NotNull Iterable<String> credentials, @NotNull Iterable<String> usernames, boolean logoutSessions) throws DataAccessException;
}
