/*
 * Mirrors a Resource as a JAXB-bound DTO. The copy constructor converts each alias fully through
 * AliasJSON, copies the scalar strings, and reduces service and project to references that hold
 * only an id. Equality and hashing depend only on id, so a DTO counts as equal to any Resource
 * with the same non-null id. Calling wrap skips the copy when the argument is already a
 * ResourceJSON.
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
import jetbrains.jetpass.api.security.Resource;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "resource")
@XmlAccessorType(XmlAccessType.FIELD)
public class ResourceJSON implements Resource {

	@XmlElement(name = "id")
	private String id;

	@XmlElement(name = "aliases")
	private List<AliasJSON> aliases;

	@XmlElement(name = "key")
	private String key;

	@XmlElement(name = "name")
	private String name;

	@XmlElement(name = "homeUrl")
	private String homeUrl;

	@XmlElement(name = "type")
	private String type;

	@XmlElement(name = "service")
	private ServiceJSON service;

	@XmlElement(name = "project")
	private ProjectJSON project;

	public ResourceJSON() {
	}

	/**
	 * Aliases become full AliasJSON copies, while service and project keep only their ids. The two
	 * kinds of nested data are treated differently here.
	 */
	public ResourceJSON(@NotNull final Resource that) {
		setId(that.getId());
		// A null alias collection leaves the field null. Otherwise the aliases keep their
		// iteration order, and a duplicate alias gets a copy of its own.
		if (that.getAliases() != null) {
			final List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
			for (final Alias it : that.getAliases()) {
				aggregated.add(new AliasJSON(it));
			}
			setAliases(aggregated);
		}
		setKey(that.getKey());
		setName(that.getName());
		setHomeUrl(that.getHomeUrl());
		setType(that.getType());
		if (that.getService() != null) {
			final ServiceJSON ref = new ServiceJSON();
			ref.setId(that.getService().getId());
			setService(ref);
		}
		if (that.getProject() != null) {
			final ProjectJSON ref = new ProjectJSON();
			ref.setId(that.getProject().getId());
			setProject(ref);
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
	public String getHomeUrl() {
		return homeUrl;
	}

	@Override
	@Nullable
	public String getType() {
		return type;
	}

	@Override
	@Nullable
	public ServiceJSON getService() {
		return service;
	}

	@Override
	@Nullable
	public ProjectJSON getProject() {
		return project;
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
	public void setHomeUrl(@Nullable String homeUrl) {
		this.homeUrl = homeUrl;
	}

	@XmlTransient
	public void setType(@Nullable String type) {
		this.type = type;
	}

	@XmlTransient
	public void setService(@Nullable ServiceJSON service) {
		this.service = service;
	}

	@XmlTransient
	public void setProject(@Nullable ProjectJSON project) {
		this.project = project;
	}

	/**
	 * The check uses instanceof Resource rather than this class, so a ResourceJSON with id "r1"
	 * equals any Resource implementation whose getId() returns "r1". An object with a null id
	 * equals only itself.
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (!(o instanceof Resource)) return false;
		final Resource that = (Resource) o;
		if (getId() != null && getId().equals(that.getId())) return true;
		return false;
	}

	/**
	 * With an id the result is 31 * 0 + id.hashCode(), which is just id.hashCode(). Without an id
	 * the identity hash is used, which matches equals treating id-less objects as equal only to
	 * themselves. Do not change the id while the object is in a hash-based collection.
	 */
	@Override
	public int hashCode() {
		if (getId() == null) return System.identityHashCode(this);
		int result = 0;
		result = 31 * result + (getId().hashCode());
		return result;
	}

	/**
	 * Returns the same instance when possible, so a caller that changes the result may also change
	 * the argument.
	 */
	@NotNull
	public static ResourceJSON wrap(@NotNull final Resource that) {
		if (that instanceof ResourceJSON) {
			return (ResourceJSON) that;
		}
		return new ResourceJSON(that);
	}
}
