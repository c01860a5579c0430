/*
 * Extends the user representation with a teamOwnUser flag and a list of team groups. The copy
 * constructor fills the user fields through the parent, copies the flag, and reduces each team
 * group to a UserGroupJSON that carries only its id. Jackson writes a "type" property of
 * "projectTeamMember" and uses this class when that property is missing.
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
import jetbrains.jetpass.api.authority.ProjectTeamMember;
import jetbrains.jetpass.api.authority.UserGroup;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "projectTeamMember")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("projectTeamMember")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = ProjectTeamMemberJSON.class)
public class ProjectTeamMemberJSON extends UserJSON implements ProjectTeamMember {
    @XmlElement(name = "teamOwnUser")
    private Boolean teamOwnUser;

    @XmlElement(name = "teamGroups")
    private List<UserGroupJSON> teamGroups;

    public ProjectTeamMemberJSON() {
    }

    public ProjectTeamMemberJSON(@NotNull final ProjectTeamMember that) {
        super(that);
        // The flag is a Boolean that may be null. It is stored as null rather than treated as
        // false, and unboxing a null result into a boolean throws a NullPointerException.
        setTeamOwnUser(that.isTeamOwnUser());
        // A null team-group list in the source leaves teamGroups null, while an empty source list
        // produces an empty list.
        if (that.getTeamGroups() != null) {
            final List<UserGroupJSON> aggregated = new ArrayList<UserGroupJSON>();
            for (final UserGroup it : that.getTeamGroups()) {
                final UserGroupJSON ref = new UserGroupJSON();
                ref.setId(it.getId());
                aggregated.add(ref);
            }
            setTeamGroups(aggregated);
        }
    }

    @Nullable
    public Boolean isTeamOwnUser() {
        return teamOwnUser;
    }

    @Nullable
    public Iterable<UserGroupJSON> getTeamGroups() {
        return teamGroups;
    }

    @XmlTransient
    public void setTeamOwnUser(@Nullable final Boolean teamOwnUser) {
        this.teamOwnUser = teamOwnUser;
    }

    @XmlTransient
    public void setTeamGroups(@Nullable final Iterable<UserGroupJSON> teamGroups) {
        this.teamGroups = JsonUtils.iterableToList(teamGroups);
    }

    @NotNull
    public static ProjectTeamMemberJSON wrap(@NotNull final ProjectTeamMember that) {
        if (that instanceof ProjectTeamMemberJSON) {
            return (ProjectTeamMemberJSON) that;
        }
        return new ProjectTeamMemberJSON(that);
    }
}
