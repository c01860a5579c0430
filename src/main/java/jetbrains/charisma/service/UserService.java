package jetbrains.charisma.service;

import jetbrains.youtrack.core.persistent.user.XdUser;
import org.jetbrains.annotations.Nullable;

/**
 * The two built-in users of the application.
 */
public interface UserService {
    XdUser getRoot();

    XdUser getGuest();

    /**
     * The guest user if guests may use the application (the guest account exists and is not banned),
     * otherwise null.
     */
    @Nullable
    XdUser checkGuest();
}
