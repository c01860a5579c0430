/*
 * A role source that points at a project team. The copy constructor keeps only the team's id by
 * building a bare ProjectTeamJSON, so the team's users, groups and other values are not carried.
 * Jackson writes "teamRoleSource" into the "type" property.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.authority.ProjectTeam;
import jetbrains.jetpass.api.security.access.TeamRoleSource;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "teamRoleSource")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("teamRoleSource")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = TeamRoleSourceJSON.class)
public class TeamRoleSourceJSON extends RoleSourceJSON implements TeamRoleSource {
    @XmlElement(name = "team")
    private ProjectTeamJSON team;

    public TeamRoleSourceJSON() {
    }

    /**
     * Only the team reference is read from the source in this constructor.
     */
    public TeamRoleSourceJSON(@NotNull final TeamRoleSource that) {
        // A null team leaves the field null; otherwise a new ProjectTeamJSON is built each time,
        // even when the source already holds one.
        if (that.getTeam() != null) {
            final ProjectTeamJSON ref = new ProjectTeamJSON();
            ref.setId(that.getTeam().getId());
            setTeam(ref);
        }
    }

    @Nullable
    public ProjectTeamJSON getTeam() {
        return team;
    }

    @XmlTransient
    public void setTeam(@Nullable final ProjectTeamJSON team) {
        this.team = team;
    }

    @NotNull
    public static TeamRoleSourceJSON wrap(@NotNull final TeamRoleSource that) {
        if (that instanceof TeamRoleSourceJSON) {
            return (TeamRoleSourceJSON) that;
        }
        return new TeamRoleSourceJSON(that);
    }
}
