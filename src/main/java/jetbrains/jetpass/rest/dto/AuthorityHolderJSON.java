/*
 * Binds an authority holder for XML and JSON: its id, aliases, name and six role lists. The six
 * lists are direct, transitive and sourced roles, each for projects and for organizations. The
 * copy constructor converts every element of each non-null source list with the matching JSON
 * type's constructor, instead of reducing it to an id. Setters turn each Iterable into a List
 * through JsonUtils.iterableToList for serialization. Equality and hashing use the id only, and
 * wrap skips the copy for instances of this class.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.authority.AuthorityHolder;
import jetbrains.jetpass.api.security.OrganizationRole;
import jetbrains.jetpass.api.security.ProjectRole;
import jetbrains.jetpass.api.security.access.SourcedOrganizationRole;
import jetbrains.jetpass.api.security.access.SourcedProjectRole;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(
        name = "authorityHolder"
)
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type",
        defaultImpl = AuthorityHolderJSON.class
)
public class AuthorityHolderJSON implements AuthorityHolder {
    @XmlElement(
            name = "id"
    )
    private String id;

    @XmlElement(
            name = "aliases"
    )
    private List<AliasJSON> aliases;

    @XmlElement(
            name = "name"
    )
    private String name;

    /**
     * Each of the six role lists is serialized under its own element name and filled from the
     * getter of the same name on the source.
     */
    @XmlElement(
            name = "projectRoles"
    )
    private List<ProjectRoleJSON> projectRoles;

    @XmlElement(
            name = "transitiveProjectRoles"
    )
    private List<ProjectRoleJSON> transitiveProjectRoles;

    @XmlElement(
            name = "sourcedProjectRoles"
    )
    private List<SourcedProjectRoleJSON> sourcedProjectRoles;

    @XmlElement(
            name = "organizationRoles"
    )
    private List<OrganizationRoleJSON> organizationRoles;

    @XmlElement(
            name = "transitiveOrganizationRoles"
    )
    private List<OrganizationRoleJSON> transitiveOrganizationRoles;

    @XmlElement(
            name = "sourcedOrganizationRoles"
    )
    private List<SourcedOrganizationRoleJSON> sourcedOrganizationRoles;

    public AuthorityHolderJSON() {
    }

    /**
     * The source must be non-null. Each role list is converted only when its getter returns
     * non-null, so a null source list leaves the field null, and an empty one gives an empty list.
     */
    public AuthorityHolderJSON(@NotNull AuthorityHolder that) {
        this.setId(that.getId());
        if (that.getAliases() != null) {
            List<AliasJSON> aggregated = new ArrayList<>();
            for (Alias it : that.getAliases()) {
                aggregated.add(new AliasJSON(it));
            }
            this.setAliases(aggregated);
        }

        this.setName(that.getName());
        // Each ProjectRole is converted with the ProjectRoleJSON constructor, element by element
        // and in iteration order.
        if (that.getProjectRoles() != null) {
            List<ProjectRoleJSON> aggregated = new ArrayList<>();
            for (ProjectRole it : that.getProjectRoles()) {
                aggregated.add(new ProjectRoleJSON(it));
            }
            this.setProjectRoles(aggregated);
        }

        // Transitive roles use the same ProjectRoleJSON type as direct roles but are kept in a
        // separate list.
        if (that.getTransitiveProjectRoles() != null) {
            List<ProjectRoleJSON> aggregated = new ArrayList<>();
            for (ProjectRole it : that.getTransitiveProjectRoles()) {
                aggregated.add(new ProjectRoleJSON(it));
            }
            this.setTransitiveProjectRoles(aggregated);
        }

        // Sourced roles have their own type, SourcedProjectRoleJSON, and are converted through its
        // constructor.
        if (that.getSourcedProjectRoles() != null) {
            List<SourcedProjectRoleJSON> aggregated = new ArrayList<>();
            for (SourcedProjectRole it : that.getSourcedProjectRoles()) {
                aggregated.add(new SourcedProjectRoleJSON(it));
            }
            this.setSourcedProjectRoles(aggregated);
        }

        // Organization roles follow the same pattern, using OrganizationRoleJSON.
        if (that.getOrganizationRoles() != null) {
            List<OrganizationRoleJSON> aggregated = new ArrayList<>();
            for (OrganizationRole it : that.getOrganizationRoles()) {
                aggregated.add(new OrganizationRoleJSON(it));
            }
            this.setOrganizationRoles(aggregated);
        }

        if (that.getTransitiveOrganizationRoles() != null) {
            List<OrganizationRoleJSON> aggregated = new ArrayList<>();
            for (OrganizationRole it : that.getTransitiveOrganizationRoles()) {
                aggregated.add(new OrganizationRoleJSON(it));
            }
            this.setTransitiveOrganizationRoles(aggregated);
        }

        // The last list follows the same pattern with SourcedOrganizationRoleJSON; the lists do
        // not depend on each other, so the order of these blocks does not matter.
        if (that.getSourcedOrganizationRoles() != null) {
            List<SourcedOrganizationRoleJSON> aggregated = new ArrayList<>();
            for (SourcedOrganizationRole it : that.getSourcedOrganizationRoles()) {
                aggregated.add(new SourcedOrganizationRoleJSON(it));
            }
            this.setSourcedOrganizationRoles(aggregated);
        }

    }

    @Nullable
    public String getId() {
        return this.id;
    }

    @Nullable
    public Iterable<AliasJSON> getAliases() {
        return this.aliases;
    }

    @Nullable
    public String getName() {
        return this.name;
    }

    /**
     * Like every list getter here, this returns the stored list as an Iterable, or null when it
     * was never set.
     */
    @Nullable
    public Iterable<ProjectRoleJSON> getProjectRoles() {
        return this.projectRoles;
    }

    @Nullable
    public Iterable<ProjectRoleJSON> getTransitiveProjectRoles() {
        return this.transitiveProjectRoles;
    }

    @Nullable
    public Iterable<SourcedProjectRoleJSON> getSourcedProjectRoles() {
        return this.sourcedProjectRoles;
    }

    @Nullable
    public Iterable<OrganizationRoleJSON> getOrganizationRoles() {
        return this.organizationRoles;
    }

    @Nullable
    public Iterable<OrganizationRoleJSON> getTransitiveOrganizationRoles() {
        return this.transitiveOrganizationRoles;
    }

    @Nullable
    public Iterable<SourcedOrganizationRoleJSON> getSourcedOrganizationRoles() {
        return this.sourcedOrganizationRoles;
    }

    @XmlTransient
    public void setId(@Nullable String id) {
        this.id = id;
    }

    @XmlTransient
    public void setAliases(@Nullable Iterable<AliasJSON> aliases) {
        this.aliases = JsonUtils.iterableToList(aliases);
    }

    @XmlTransient
    public void setName(@Nullable String name) {
        this.name = name;
    }

    /**
     * Every list setter sends its argument through JsonUtils.iterableToList so that the bound
     * field stays a List.
     */
    @XmlTransient
    public void setProjectRoles(@Nullable Iterable<ProjectRoleJSON> projectRoles) {
        this.projectRoles = JsonUtils.iterableToList(projectRoles);
    }

    @XmlTransient
    public void setTransitiveProjectRoles(@Nullable Iterable<ProjectRoleJSON> transitiveProjectRoles) {
        this.transitiveProjectRoles = JsonUtils.iterableToList(transitiveProjectRoles);
    }

    @XmlTransient
    public void setSourcedProjectRoles(@Nullable Iterable<SourcedProjectRoleJSON> sourcedProjectRoles) {
        this.sourcedProjectRoles = JsonUtils.iterableToList(sourcedProjectRoles);
    }

    @XmlTransient
    public void setOrganizationRoles(@Nullable Iterable<OrganizationRoleJSON> organizationRoles) {
        this.organizationRoles = JsonUtils.iterableToList(organizationRoles);
    }

    @XmlTransient
    public void setTransitiveOrganizationRoles(@Nullable Iterable<OrganizationRoleJSON> transitiveOrganizationRoles) {
        this.transitiveOrganizationRoles = JsonUtils.iterableToList(transitiveOrganizationRoles);
    }

    @XmlTransient
    public void setSourcedOrganizationRoles(@Nullable Iterable<SourcedOrganizationRoleJSON> sourcedOrganizationRoles) {
        this.sourcedOrganizationRoles = JsonUtils.iterableToList(sourcedOrganizationRoles);
    }

    /**
     * Any AuthorityHolder with an equal non-null id matches; the name and roles are ignored.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof AuthorityHolder)) {
            return false;
        } else {
            AuthorityHolder that = (AuthorityHolder)o;
            return this.getId() != null && this.getId().equals(that.getId());
        }
    }

    /**
     * With an id present, the result is the id's hash, since 0 * 31 contributes nothing. A null id
     * uses the identity hash, consistent with equals.
     */
    public int hashCode() {
        if (this.getId() == null) {
            return System.identityHashCode(this);
        } else {
            int result = 0;
            result = result * 31 + this.getId().hashCode();
            return result;
        }
    }

    /**
     * The argument itself is returned when it is already this class, so the result and the
     * argument share state; otherwise a new converted copy is made.
     */
    @NotNull
    public static AuthorityHolderJSON wrap(@NotNull AuthorityHolder that) {
        return that instanceof AuthorityHolderJSON ? (AuthorityHolderJSON)that : new AuthorityHolderJSON(that);
    }

}
