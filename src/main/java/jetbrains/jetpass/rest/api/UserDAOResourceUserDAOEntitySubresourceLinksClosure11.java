/*
 * Exposes a user's licenses as a link subresource. getChildren lists them and getChildKey keys
 * each one by its id. addChild and removeChild hand the whole User and the license to the DAO,
 * whereas the detail and SSH key links pass only the user's id. getLinkDAO returns the one adapter
 * built in the constructor.
 */
package jetbrains.jetpass.rest.api;

import javax.servlet.http.HttpServletRequest;

import jetbrains.jetpass.api.authority.User;
import jetbrains.jetpass.api.settings.LicenseSettings;
import jetbrains.jetpass.dao.api.authority.UserDAO;
import jetbrains.jetpass.rest.api.resource.DAOResource;
import jetbrains.jetpass.rest.api.resource.LinkDAO;
import jetbrains.jetpass.rest.dto.LicenseJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

import org.jetbrains.annotations.NotNull;

public final class UserDAOResourceUserDAOEntitySubresourceLinksClosure11
        extends DAOResource<User, UserJSON, UserDAO>.DAOEntitySubresource.LinkDAOSubresource<LicenseSettings, LicenseJSON> {
    @NotNull
    private final LinkDAO<User, LicenseSettings, LicenseJSON> linkDAO;

    UserDAOResourceUserDAOEntitySubresourceLinksClosure11(UserDAOResource resource,
            UserDAOResource.UserDAOEntitySubresource subresource) {
        // Binds the LinkDAOSubresource base to the given entity subresource, passing the label
        // License and a false flag.
        subresource.super("License", false);
        linkDAO = new LinkDAO<User, LicenseSettings, LicenseJSON>() {
            @Override
            public Iterable<LicenseSettings> getChildren(@NotNull User user, @NotNull HttpServletRequest request) {
                return (Iterable<LicenseSettings>) user.getLicenses();
            }

            @Override
            public String getChildKey(@NotNull LicenseSettings licenseSettings) {
                return licenseSettings.getId();
            }

            @Override
            @NotNull
            public LicenseSettings addChild(@NotNull User user, @NotNull LicenseSettings child,
                    @NotNull HttpServletRequest request) {
                // Returns whatever LicenseSettings the DAO gives back, which need not be the child
                // instance passed in.
                return resource.getDao().addLicense(user, child);
            }

            @Override
            public void removeChild(@NotNull User user, @NotNull LicenseSettings child,
                    @NotNull HttpServletRequest request) {
                // The DAO receives the license object itself rather than its id.
                resource.getDao().removeLicense(user, child);
            }
        };
    }

    @Override
    @NotNull
    public LinkDAO<User, LicenseSettings, LicenseJSON> getLinkDAO() {
        return linkDAO;
    }
}
