/*
 * Mirrors a Role as a JAXB-bound DTO that also implements Role. The copy constructor copies id,
 * key, name and description, and copies each alias fully through AliasJSON. It reduces each
 * permission to a new PermissionJSON that carries only the id. Identity is based on id, matching
 * the other DTOs, and wrap reuses an object that is already a RoleJSON.
 */
package jetbrains.jetpass.rest.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.security.Permission;
import jetbrains.jetpass.api.security.Role;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "role")
@XmlAccessorType(XmlAccessType.FIELD)
public class RoleJSON implements Role {

	@XmlElement(name = "id")
	private String id;

	@XmlElement(name = "aliases")
	private List<AliasJSON> aliases;

	@XmlElement(name = "key")
	private String key;

	@XmlElement(name = "name")
	private String name;

	@XmlElement(name = "description")
	private String description;

	/**
	 * Each PermissionJSON built by the copy constructor holds only an id; the permission's other
	 * data is not carried here.
	 */
	@XmlElement(name = "permissions")
	private List<PermissionJSON> permissions;

	public RoleJSON() {
	}

	/**
	 * A null alias or permission collection skips its loop and leaves that field null. Non-null
	 * collections keep their iteration order, and duplicates are kept.
	 */
	public RoleJSON(@NotNull final Role that) {
		setId(that.getId());
		if (that.getAliases() != null) {
			final List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
			for (final Alias it : that.getAliases()) {
				aggregated.add(new AliasJSON(it));
			}
			setAliases(aggregated);
		}
		setKey(that.getKey());
		setName(that.getName());
		setDescription(that.getDescription());
		// A role with two permissions with ids "p1" and "p2" yields two PermissionJSON objects,
		// with only "p1" and "p2" set, in that order.
		if (that.getPermissions() != null) {
			final List<PermissionJSON> references = new ArrayList<PermissionJSON>();
			for (final Permission it : that.getPermissions()) {
				final PermissionJSON ref = new PermissionJSON();
				ref.setId(it.getId());
				references.add(ref);
			}
			setPermissions(references);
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
	public String getKey() {
		return key;
	}

	@Override
	@Nullable
	public String getName() {
		return name;
	}

	@Override
	@Nullable
	public String getDescription() {
		return description;
	}

	@Override
	@Nullable
	public Iterable<PermissionJSON> getPermissions() {
		return permissions;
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
	public void setKey(@Nullable String key) {
		this.key = key;
	}

	@XmlTransient
	public void setName(@Nullable String name) {
		this.name = name;
	}

	@XmlTransient
	public void setDescription(@Nullable String description) {
		this.description = description;
	}

	/**
	 * The setter converts the Iterable with JsonUtils.iterableToList so that it fits the
	 * List-typed field bound by JAXB.
	 */
	@XmlTransient
	public void setPermissions(@Nullable Iterable<PermissionJSON> permissions) {
		this.permissions = JsonUtils.iterableToList(permissions);
	}

	/**
	 * Equality is by non-null id against any Role, not only RoleJSON. Two id-less roles are equal
	 * only when they are the same instance.
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (!(o instanceof Role)) return false;
		final Role that = (Role) o;
		if (getId() != null && getId().equals(that.getId())) return true;
		return false;
	}

	/**
	 * This equals id.hashCode() when an id is present and the identity hash otherwise, which keeps
	 * it consistent with equals. The value changes if setId runs later.
	 */
	@Override
	public int hashCode() {
		if (getId() == null) return System.identityHashCode(this);
		int result = 0;
		result = 31 * result + (getId().hashCode());
		return result;
	}

	@NotNull
	public static RoleJSON wrap(@NotNull final Role that) {
		if (that instanceof RoleJSON) {
			return (RoleJSON) that;
		}
		return new RoleJSON(that);
	}
}
