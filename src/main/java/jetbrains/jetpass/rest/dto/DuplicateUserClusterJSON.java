/*
 * Describes one cluster of users reported together as duplicates, with the shared login, name,
 * email, jabber and banned values plus the member entries, each a DuplicateUserJSON. With field
 * access, JAXB reads and writes the private fields directly, so the setters are marked
 * XmlTransient and serve only Java callers. Clusters of this type appear inside both a search
 * result and a merge request.
 */
package jetbrains.jetpass.rest.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "duplicateUserCluster")
@XmlAccessorType(XmlAccessType.FIELD)
public class DuplicateUserClusterJSON {
    @XmlElement(name = "login")
    private String login;

    @XmlElement(name = "name")
    private String name;

    @XmlElement(name = "email")
    private String email;

    @XmlElement(name = "jabber")
    private String jabber;

    @XmlElement(name = "banned")
    private Boolean banned;

    /**
     * Stored as a concrete List for binding, while callers may hand setUsers any Iterable.
     */
    @XmlElement(name = "users")
    private List<DuplicateUserJSON> users;

    @Nullable
    public String getLogin() {
        return login;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getJabber() {
        return jabber;
    }

    @Nullable
    public Boolean isBanned() {
        return banned;
    }

    /**
     * Returns the stored List itself, not a copy, so a caller that casts it back and changes it
     * changes this cluster.
     */
    @Nullable
    public Iterable<DuplicateUserJSON> getUsers() {
        return users;
    }

    @XmlTransient
    public void setLogin(@Nullable String login) {
        this.login = login;
    }

    @XmlTransient
    public void setName(@Nullable String name) {
        this.name = name;
    }

    @XmlTransient
    public void setEmail(@Nullable String email) {
        this.email = email;
    }

    @XmlTransient
    public void setJabber(@Nullable String jabber) {
        this.jabber = jabber;
    }

    @XmlTransient
    public void setBanned(@Nullable Boolean banned) {
        this.banned = banned;
    }

    /**
     * Stores whatever List JsonUtils.iterableToList builds from the argument; what a null or empty
     * input turns into is decided by that helper.
     */
    @XmlTransient
    public void setUsers(@Nullable Iterable<DuplicateUserJSON> users) {
        this.users = JsonUtils.iterableToList(users);
    }
}
