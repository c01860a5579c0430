package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.security.Team;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "team")
@XmlAccessorType(XmlAccessType.FIELD)
public class TeamJSON implements Team {
    @XmlElement(name = "usersTotal")
    private Integer usersTotal;

    @XmlElement(name = "groupsTotal")
    private Integer groupsTotal;

    public TeamJSON() {
    }

    public TeamJSON(@NotNull final Team that) {
        setUsersTotal(that.getUsersTotal());
        setGroupsTotal(that.getGroupsTotal());
    }

    @Nullable
    public Integer getUsersTotal() {
        return usersTotal;
    }

    @Nullable
    public Integer getGroupsTotal() {
        return groupsTotal;
    }

    @XmlTransient
    public void setUsersTotal(@Nullable final Integer usersTotal) {
        this.usersTotal = usersTotal;
    }

    @XmlTransient
    public void setGroupsTotal(@Nullable final Integer groupsTotal) {
        this.groupsTotal = groupsTotal;
    }

    @NotNull
    public static TeamJSON wrap(@NotNull final Team that) {
        if (that instanceof TeamJSON) {
            return (TeamJSON) that;
        }
        return new TeamJSON(that);
    }
}
