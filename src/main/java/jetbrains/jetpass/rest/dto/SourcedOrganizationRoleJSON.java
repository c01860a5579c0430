/*
 * Adds a list of role sources to an organization role for JSON and XML. The copy constructor fills
 * the role fields through the parent, then passes each source through RoleSourceJSON.wrap and
 * stores the collected list with setSources. wrap reuses an existing instance and otherwise copies
 * through that constructor.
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
import jetbrains.jetpass.api.security.access.SourcedOrganizationRole;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "sourcedOrganizationRole")
@XmlAccessorType(XmlAccessType.FIELD)
public class SourcedOrganizationRoleJSON extends OrganizationRoleJSON implements SourcedOrganizationRole {
    @XmlElement(name = "sources")
    private List<RoleSourceJSON> sources;

    public SourcedOrganizationRoleJSON() {
    }

    public SourcedOrganizationRoleJSON(@NotNull final SourcedOrganizationRole that) {
        super(that);
        // A null source collection leaves the field null, while an empty collection gives an empty
        // list. The order of the sources is kept.
        if (that.getSources() != null) {
            final List<RoleSourceJSON> aggregated = new ArrayList<RoleSourceJSON>();
            for (final RoleSource it : that.getSources()) {
                aggregated.add(RoleSourceJSON.wrap(it));
            }
            setSources(aggregated);
        }
    }

    @Nullable
    public Iterable<RoleSourceJSON> getSources() {
        return sources;
    }

    @XmlTransient
    public void setSources(@Nullable final Iterable<RoleSourceJSON> sources) {
        this.sources = JsonUtils.iterableToList(sources);
    }

    @NotNull
    public static SourcedOrganizationRoleJSON wrap(@NotNull final SourcedOrganizationRole that) {
        if (that instanceof SourcedOrganizationRoleJSON) {
            return (SourcedOrganizationRoleJSON) that;
        }
        return new SourcedOrganizationRoleJSON(that);
    }
}
