/*
 * Adds a list of role sources to a project role. The copy constructor fills the role fields
 * through the parent and passes each source through RoleSourceJSON.wrap. The field and its
 * accessors are typed with the RoleSource interface, so setSources accepts any RoleSource
 * implementation, while the copy constructor stores only wrap results.
 */
package jetbrains.jetpass.rest.dto;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.security.access.RoleSource;
import jetbrains.jetpass.api.security.access.SourcedProjectRole;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "sourcedProjectRole")
@XmlAccessorType(XmlAccessType.FIELD)
public class SourcedProjectRoleJSON extends ProjectRoleJSON implements SourcedProjectRole {
    @XmlElement(name = "sources")
    private List<RoleSource> sources;

    public SourcedProjectRoleJSON() {
    }

    public SourcedProjectRoleJSON(@NotNull final SourcedProjectRole that) {
        super(that);
        // A null source collection leaves the field null, and the order of the sources is kept.
        if (that.getSources() != null) {
            final List<RoleSource> aggregated = new ArrayList<RoleSource>();
            for (final RoleSource it : that.getSources()) {
                aggregated.add(RoleSourceJSON.wrap(it));
            }
            setSources(aggregated);
        }
    }

    @Nullable
    public Iterable<RoleSource> getSources() {
        return sources;
    }

    @XmlTransient
    public void setSources(@Nullable final Iterable<RoleSource> sources) {
        this.sources = JsonUtils.iterableToList(sources);
    }

    @NotNull
    public static SourcedProjectRoleJSON wrap(@NotNull final SourcedProjectRole that) {
        if (that instanceof SourcedProjectRoleJSON) {
            return (SourcedProjectRoleJSON) that;
        }
        return new SourcedProjectRoleJSON(that);
    }
}
