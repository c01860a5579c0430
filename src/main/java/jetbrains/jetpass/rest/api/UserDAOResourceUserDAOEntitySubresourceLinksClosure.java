/*
 * Exposes a user's details as a link subresource. getChildren lists them, getChildKey keys each
 * one by its id, and addChild and removeChild pass the user's id to the user DAO to attach or
 * detach a detail. The LinkDAOSubresource base is built inside the given entity subresource and
 * reaches these operations through getLinkDAO. The adapter is made once in the constructor and the
 * same one is returned on each call.
 */
package jetbrains.jetpass.rest.api;

import javax.servlet.http.HttpServletRequest;

import jetbrains.jetpass.api.authority.User;
import jetbrains.jetpass.api.authority.details.UserDetails;
import jetbrains.jetpass.dao.api.authority.UserDAO;
import jetbrains.jetpass.rest.api.resource.DAOResource;
import jetbrains.jetpass.rest.api.resource.LinkDAO;
import jetbrains.jetpass.rest.dto.DetailsJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

import org.jetbrains.annotations.NotNull;

public final class UserDAOResourceUserDAOEntitySubresourceLinksClosure
        extends DAOResource<User, UserJSON, UserDAO>.DAOEntitySubresource.LinkDAOSubresource<UserDetails, DetailsJSON> {
    @NotNull
    private final LinkDAO<User, UserDetails, DetailsJSON> linkDAO;

    UserDAOResourceUserDAOEntitySubresourceLinksClosure(UserDAOResource resource,
            UserDAOResource.UserDAOEntitySubresource subresource) {
        // This Java syntax builds the inner-class base bound to the given subresource instance.
        // The label and the false flag go to the LinkDAOSubresource constructor.
        subresource.super("UserDetail", false);
        // The anonymous adapter captures resource, so each DAO call goes through whatever getDao
        // returns at the time of the call.
        linkDAO = new LinkDAO<User, UserDetails, DetailsJSON>() {
            @Override
            public Iterable<UserDetails> getChildren(@NotNull User user, @NotNull HttpServletRequest request) {
                return (Iterable<UserDetails>) user.getDetails();
            }

            @Override
            public String getChildKey(@NotNull UserDetails details) {
                return details.getId();
            }

            @Override
            @NotNull
            public UserDetails addChild(@NotNull User user, @NotNull UserDetails child,
                    @NotNull HttpServletRequest request) {
                return resource.getDao().addUserDetails(user.getId(), child);
            }

            @Override
            public void removeChild(@NotNull User user, @NotNull UserDetails child,
                    @NotNull HttpServletRequest request) {
                resource.getDao().removeUserDetails(user.getId(), child.getId());
            }
        };
    }

    @Override
    @NotNull
    public LinkDAO<User, UserDetails, DetailsJSON> getLinkDAO() {
        return linkDAO;
    }
}
