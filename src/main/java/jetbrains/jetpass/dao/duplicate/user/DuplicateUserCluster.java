package jetbrains.jetpass.dao.duplicate.user;

import java.util.List;

/**
 * Users found to be one person, with the values the merged user is to take.
 */
public interface DuplicateUserCluster {
  String getLogin();

  void setLogin(String login);

  String getName();

  void setName(String name);

  String getEmail();

  void setEmail(String email);

  String getJabber();

  void setJabber(String jabber);

  Boolean getBanned();

  void setBanned(Boolean banned);

  List<DuplicateUser> getUsers();
}
