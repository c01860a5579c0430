/*
 * Represents a project role that links a role, a project and an owning authority holder, plus a
 * team-membership flag. The copy constructor converts aliases in full but keeps role, project and
 * owner as new DTOs holding only their id, so serializing a role never pulls in the whole project.
 * Jackson tags output with a type property named projectRole and falls back to this class on input
 * when that property is missing. Equality and hashing go by id alone.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.security.ProjectRole;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Data transfer object: ProjectRole entity.
 */

@JsonTypeName("projectRole")
@XmlRootElement(name = "projectRole")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type", defaultImpl = ProjectRoleJSON.class)
public class ProjectRoleJSON implements ProjectRole {
    @XmlElement(name = "id")
    private String id;

    @XmlElement(name = "aliases")
    private List<AliasJSON> aliases;

    @XmlElement(name = "role")
    private RoleJSON role;

    @XmlElement(name = "project")
    private ProjectJSON project;

    @XmlElement(name = "owner")
    private AuthorityHolderJSON owner;

    /**
     * Boxed so that null can mean not set, as distinct from false.
     */
    @XmlElement(name = "teamMember")
    private Boolean teamMember;

    public ProjectRoleJSON() {
    }

    /**
     * teamMember is copied as-is, null included, while aliases, role, project and owner are set
     * only when the source has them.
     */
    public ProjectRoleJSON(@NotNull final ProjectRole that) {

        setId(that.getId());

        setTeamMember(that.isTeamMember());

        if (that.getAliases() != null) {
            @NotNull final List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
            for (Alias it : that.getAliases()) {
                aggregated.add(new AliasJSON(it));
            }
            setAliases(aggregated);
        }

        if (that.getRole() != null) {
            @NotNull final RoleJSON ref = new RoleJSON();
            ref.setId(that.getRole().getId());
            setRole(ref);
        }

        // Only the id is kept and the other project fields stay null, which stops the project's
        // own role lists from being copied back into this role.
        if (that.getProject() != null) {
            @NotNull final ProjectJSON ref = new ProjectJSON();
            ref.setId(that.getProject().getId());
            setProject(ref);
        }

        if (that.getOwner() != null) {
            @NotNull final AuthorityHolderJSON ref = new AuthorityHolderJSON();
            ref.setId(that.getOwner().getId());
            setOwner(ref);
        }
    }

    @Override
    @Nullable
    public String getId() {
        return id;
    }

    @Override
    @Nullable
    public Iterable<AliasJSON> getAliases() {
        return aliases;
    }

    @Override
    @Nullable
    public RoleJSON getRole() {
        return role;
    }

    @Override
    @Nullable
    public ProjectJSON getProject() {
        return project;
    }

    @Override
    @Nullable
    public AuthorityHolderJSON getOwner() {
        return owner;
    }

    @Override
    @Nullable
    public Boolean isTeamMember() {
        return teamMember;
    }

    @XmlTransient
    public void setId(@Nullable final String id) {
        this.id = id;
    }

    @XmlTransient
    public void setAliases(@Nullable final Iterable<AliasJSON> aliases) {
        this.aliases = JsonUtils.iterableToList(aliases);
    }

    @XmlTransient
    public void setRole(@Nullable final RoleJSON role) {
        this.role = role;
    }

    @XmlTransient
    public void setProject(@Nullable final ProjectJSON project) {
        this.project = project;
    }

    @XmlTransient
    public void setOwner(@Nullable final AuthorityHolderJSON owner) {
        this.owner = owner;
    }

    @XmlTransient
    public void setTeamMember(final Boolean teamMember) {
        this.teamMember = teamMember;
    }

    /**
     * A role equals any ProjectRole with the same non-null id, and a role without an id equals
     * only itself.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (!(o instanceof ProjectRole))
            return false;
        final ProjectRole that = (ProjectRole) o;
        if (getId() != null && getId().equals(that.getId()))
            return true;
        return false;
    }

    @Override
    public int hashCode() {
        if (getId() == null)
            return System.identityHashCode(this);
        int result = 0;
        result = result * 31 + getId().hashCode();
        return result;
    }

    @NotNull
    public static ProjectRoleJSON wrap(@NotNull final ProjectRole that) {
        if (that instanceof ProjectRoleJSON)
            return (ProjectRoleJSON) that;
        return new ProjectRoleJSON(that);
    }
}
