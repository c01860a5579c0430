/*
 * Subclass of TeamRoleSourceJSON that has its own XML root name, "teamProjectRoleSource", and adds
 * no fields. Its constructor leaves all copying to the parent. Its Jackson type name is
 * "teamRoleSource", the same as the parent's.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.security.access.TeamRoleSource;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "teamProjectRoleSource")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("teamRoleSource")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = TeamProjectRoleSourceJSON.class)
public class TeamProjectRoleSourceJSON extends TeamRoleSourceJSON implements TeamRoleSource {
    public TeamProjectRoleSourceJSON() {
    }

    public TeamProjectRoleSourceJSON(@NotNull final TeamRoleSource that) {
        super(that);
    }

    @NotNull
    public static TeamProjectRoleSourceJSON wrap(@NotNull final TeamRoleSource that) {
        if (that instanceof TeamProjectRoleSourceJSON) {
            return (TeamProjectRoleSourceJSON) that;
        }
        return new TeamProjectRoleSourceJSON(that);
    }
}
