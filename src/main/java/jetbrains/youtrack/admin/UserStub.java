/*
 * Account data for one user to import: login, full name, email, jabber name.
 */
package jetbrains.youtrack.admin;

public interface UserStub {
  String getLogin();

  String getFullName();

  String getEmail();

  String getJabber();
}
