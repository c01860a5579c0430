/*
 * Declares data access for authentication modules. Beyond the mutable and name-based operations it
 * inherits, it finds modules by URL or by type and manages the groups attached to a module for
 * automatic joining. It resolves a username and password against one given module into user
 * details, rates password strength, and hands out typed plugin extensions.
 */
package jetbrains.jetpass.dao.api.authority;

import java.util.List;

import jetbrains.jetpass.api.authority.User;
import jetbrains.jetpass.api.authority.UserGroup;
import jetbrains.jetpass.api.authority.details.UserDetails;
import jetbrains.jetpass.api.authority.module.AuthModule;
import jetbrains.jetpass.api.authority.module.PasswordStrength;
import jetbrains.jetpass.dao.api.DataAccessException;
import jetbrains.jetpass.dao.api.MutableDAO;
import jetbrains.jetpass.dao.api.NamedDAO;
import jetbrains.jetpass.sequence.Sequence;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AuthModuleDAO extends MutableDAO<AuthModule>, NamedDAO<AuthModule> {

    /**
     * Returns a single module for a URL, whereas getByType returns a Sequence.
     */
    AuthModule getByUrl(String url);

    Sequence<AuthModule> getByType(String type);

    void addAutoJoinGroup(AuthModule authModule, UserGroup group)
        throws DataAccessException;

    void removeAutoJoinGroup(AuthModule authModule, UserGroup group)
        throws DataAccessException;

    UserDetails resolve(AuthModule authModule, String username, String password)
        throws DataAccessException;

    /**
     * The result is declared non-null. The target user may be null, and userInputs is a required
     * list of extra strings passed alongside the password.
     */
    @NotNull
    PasswordStrength estimatePassword(
        @NotNull String password,
        @Nullable User targetUser,
        @NotNull List<String> userInputs
    );

    /**
     * T is fixed by the caller's expected type rather than by aclass, which is only Class<?>. The
     * result is declared non-null.
     */
    @NotNull
    <T extends AuthModuleDAOPlugin<?>> T getPlugin(@NotNull Class<?> aclass);

}
