/*
 * Exposes a user's refresh tokens as a link subresource that can list and remove tokens but not
 * add them. getChildren lists the user's tokens, getChildKey keys each one by its id, and
 * removeChild hands the User and the token to the DAO. getLinkDAO returns the one adapter built in
 * the constructor.
 */
package jetbrains.jetpass.rest.api;

import javax.servlet.http.HttpServletRequest;

import jetbrains.jetpass.api.authority.User;
import jetbrains.jetpass.api.authority.auth.RefreshToken;
import jetbrains.jetpass.dao.api.authority.UserDAO;
import jetbrains.jetpass.rest.api.resource.DAOResource;
import jetbrains.jetpass.rest.api.resource.LinkDAO;
import jetbrains.jetpass.rest.dto.RefreshTokenJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

import kotlin.KotlinNothingValueException;

import org.jetbrains.annotations.NotNull;

public final class UserDAOResourceUserDAOEntitySubresourceLinksClosure12
        extends DAOResource<User, UserJSON, UserDAO>.DAOEntitySubresource.LinkDAOSubresource<RefreshToken, RefreshTokenJSON> {
    @NotNull
    private final LinkDAO<User, RefreshToken, RefreshTokenJSON> linkDAO;

    UserDAOResourceUserDAOEntitySubresourceLinksClosure12(UserDAOResource resource,
            UserDAOResource.UserDAOEntitySubresource subresource) {
        // Binds the base to the given entity subresource with the label RefreshToken and a false
        // flag.
        subresource.super("RefreshToken", false);
        linkDAO = new LinkDAO<User, RefreshToken, RefreshTokenJSON>() {
            @Override
            public Iterable<RefreshToken> getChildren(@NotNull User user, @NotNull HttpServletRequest request) {
                return (Iterable<RefreshToken>) user.getRefreshTokens();
            }

            @Override
            public String getChildKey(@NotNull RefreshToken refreshToken) {
                return refreshToken.getId();
            }

            // Refresh tokens cannot be created through this link.
            @Override
            @NotNull
            public RefreshToken addChild(@NotNull User user, @NotNull RefreshToken child,
                    @NotNull HttpServletRequest request) {
                // Hands the rejection to the shared UNSUPPORTED helper on DAOResource's companion.
                DAOResource.Companion.UNSUPPORTED();
                // Java does not treat the call above as ending the method, so this throw ends it
                // and covers the non-null RefreshToken return type. It runs only if UNSUPPORTED
                // returns normally.
                throw new KotlinNothingValueException();
            }

            @Override
            public void removeChild(@NotNull User user, @NotNull RefreshToken child,
                    @NotNull HttpServletRequest request) {
                // Unlike the detail and SSH key links, the DAO receives the User and the token
                // objects rather than their ids.
                resource.getDao().removeRefreshToken(user, child);
            }
        };
    }

    @Override
    @NotNull
    public LinkDAO<User, RefreshToken, RefreshTokenJSON> getLinkDAO() {
        return linkDAO;
    }
}
