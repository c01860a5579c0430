package jetbrains.jetpass.dao.duplicate.user;

import java.util.List;
import jetbrains.jetpass.api.authority.User;

/**
 * A user of a duplicate cluster and the fields that made it one.
 */
public interface DuplicateUser {
  User getUser();

  List<String> getReasonFields();
}
