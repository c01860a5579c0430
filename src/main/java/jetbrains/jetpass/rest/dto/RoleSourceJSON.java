/*
 * Converts a RoleSource into one of several concrete JSON subclasses, chosen by which source
 * interface it implements. For each case it builds a project-scoped form and a current form, and
 * getCompatible returns one of them based on the API version in effect. Jackson writes the chosen
 * subclass's name into a "type" property so that the right subclass can be read back.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import jetbrains.jetpass.api.APIVersion;
import jetbrains.jetpass.api.security.access.GroupRoleSource;
import jetbrains.jetpass.api.security.access.OwnRoleSource;
import jetbrains.jetpass.api.security.access.RoleSource;
import jetbrains.jetpass.api.security.access.TeamRoleSource;

@XmlRootElement(name = "roleSource")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
abstract public class RoleSourceJSON implements RoleSource {

	/**
	 * The checks run in order Own, Group, Team, so a source implementing more than one of those
	 * interfaces takes the first match. A null input or an unmatched type returns null. The own
	 * case builds both objects without reading anything from the source.
	 */
	public static RoleSourceJSON wrap(final RoleSource that) {
		if(that instanceof OwnRoleSource) {
			return getCompatible(new OwnProjectRoleSourceJSON(), new OwnRoleSourceJSON());
		}
		if(that instanceof GroupRoleSource) {
			return getCompatible(new GroupProjectRoleSourceJSON((GroupRoleSource) that), new GroupRoleSourceJSON((GroupRoleSource) that));
		}
		if(that instanceof TeamRoleSource) {
			return getCompatible(new TeamProjectRoleSourceJSON((TeamRoleSource) that), new TeamRoleSourceJSON((TeamRoleSource) that));
		}
		return null;
	}

	// Older API versions get the project-scoped representation
	private static <T extends RoleSourceJSON, R extends RoleSourceJSON> RoleSourceJSON getCompatible(final T compatible, final R current) {
		// Compares enum ordinals, so every APIVersion declared at or after ORGANIZATION_ROLES
		// receives the current form. Reordering the enum constants changes which form is returned.
		// Both candidates are fully built before this choice is made.
		return APIVersion.Companion.getCurrent().get().ordinal() >= APIVersion.ORGANIZATION_ROLES.ordinal() ? current : compatible;
	}
}
