/*
 * Exposes a user's SSH public keys as a link subresource. getChildren lists the user's keys and
 * getChildKey keys each one by its fingerprint. addChild hands the key and the user's id to the
 * DAO and returns the stored JetPassSshPublicKey, while removeChild deletes by user id and
 * fingerprint. The adapter is built once in the constructor and served by getLinkDAO.
 */
package jetbrains.jetpass.rest.api;

import javax.servlet.http.HttpServletRequest;

import jetbrains.jetpass.api.authority.SshPublicKey;
import jetbrains.jetpass.api.authority.User;
import jetbrains.jetpass.dao.api.authority.UserDAO;
import jetbrains.jetpass.dao.dnq.api.authority.JetPassSshPublicKey;
import jetbrains.jetpass.rest.api.resource.DAOResource;
import jetbrains.jetpass.rest.api.resource.LinkDAO;
import jetbrains.jetpass.rest.dto.SshPublicKeyJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

import org.jetbrains.annotations.NotNull;

public final class UserDAOResourceUserDAOEntitySubresourceLinksClosure10
        extends DAOResource<User, UserJSON, UserDAO>.DAOEntitySubresource.LinkDAOSubresource<SshPublicKey, SshPublicKeyJSON> {
    @NotNull
    private final LinkDAO<User, SshPublicKey, SshPublicKeyJSON> linkDAO;

    UserDAOResourceUserDAOEntitySubresourceLinksClosure10(UserDAOResource resource,
            UserDAOResource.UserDAOEntitySubresource subresource) {
        subresource.super("SshPublicKey", false);
        linkDAO = new LinkDAO<User, SshPublicKey, SshPublicKeyJSON>() {
            @Override
            public Iterable<SshPublicKey> getChildren(@NotNull User user, @NotNull HttpServletRequest request) {
                return (Iterable<SshPublicKey>) user.getSshPublicKeys();
            }

            @Override
            public String getChildKey(@NotNull SshPublicKey sshPublicKey) {
                // The fingerprint is also the value removeChild passes to the DAO, so the key
                // matched by this value is the one that gets removed. Two keys with the same
                // fingerprint would share one link key.
                return sshPublicKey.getFingerPrint();
            }

            @Override
            @NotNull
            public JetPassSshPublicKey addChild(@NotNull User user, @NotNull SshPublicKey child,
                    @NotNull HttpServletRequest request) {
                return resource.getDao().addSshPublicKey(user.getId(), child);
            }

            @Override
            public void removeChild(@NotNull User user, @NotNull SshPublicKey child,
                    @NotNull HttpServletRequest request) {
                resource.getDao().removeSshPublicKey(user.getId(), child.getFingerPrint());
            }
        };
    }

    @Override
    @NotNull
    public LinkDAO<User, SshPublicKey, SshPublicKeyJSON> getLinkDAO() {
        return linkDAO;
    }
}
