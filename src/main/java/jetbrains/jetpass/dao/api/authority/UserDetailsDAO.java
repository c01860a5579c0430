/*
 * Mutable data access for user details, with a deprecated per-user lookup returning a Sequence and
 * a revoke operation on a single details record.
 */
package jetbrains.jetpass.dao.api.authority;

import jetbrains.jetpass.api.authority.User;
import jetbrains.jetpass.api.authority.details.UserDetails;
import jetbrains.jetpass.dao.api.MutableDAO;
import jetbrains.jetpass.sequence.Sequence;

public interface UserDetailsDAO extends MutableDAO<UserDetails> {

    @Deprecated
    Sequence<UserDetails> getDetails(User user);

    void revoke(UserDetails userdetails);
}
