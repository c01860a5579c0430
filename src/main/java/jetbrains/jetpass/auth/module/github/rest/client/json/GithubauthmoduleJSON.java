/*
 * JSON and XML transfer form of the GitHub module settings. The copy constructor fills it from any
 * GithubAuthModule, and wrap either returns an existing instance as it is or copies a foreign one.
 * Equality and hashing rest on the inherited id alone, so two objects with the same non-null id
 * match whatever their scope values.
 */
package jetbrains.jetpass.auth.module.github.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.auth.module.github.rest.client.api.GithubAuthModule;
import jetbrains.jetpass.auth.module.rest.client.json.Externaloauth2moduleJSON;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * With field access JAXB maps the two annotated fields directly; Jackson writes the type name into
 * a "type" property and reads input lacking that property as this class.
 */
@XmlRootElement(name = "githubauthmodule")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property="type", defaultImpl = GithubauthmoduleJSON.class)
@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal", "UnusedDeclaration"})
public class GithubauthmoduleJSON extends Externaloauth2moduleJSON implements GithubAuthModule {
	@XmlElement(name = "scope")
	private String scope;
	@XmlElement(name = "allowedOrganizations")
	private String allowedOrganizations;

	public GithubauthmoduleJSON() {
		super();
	}

	public GithubauthmoduleJSON(@NotNull GithubAuthModule that) {
		// The superclass copies the inherited module fields first, so only the two GitHub strings
		// are copied here.
		super(that);
		setScope(that.getScope());
		setAllowedOrganizations(that.getAllowedOrganizations());
	}

	@Override
	@Nullable
	public String getScope() {
		return scope;
	}

	@XmlTransient
	public void setScope(@Nullable String scope) {
		this.scope = scope;
	}

	@Override
	public String getAllowedOrganizations() {
		return allowedOrganizations;
	}

	@XmlTransient
	public void setAllowedOrganizations(String allowedOrganizations) {
		this.allowedOrganizations = allowedOrganizations;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof GithubAuthModule))
			return false;
		{
			GithubAuthModule that = (GithubAuthModule) o;
			// A null id never matches, so unsaved objects are equal only to themselves.
			if (this.getId() != null && this.getId().equals(that.getId())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// The identity hash for a null id keeps hashCode consistent with equals; otherwise the
		// result equals getId().hashCode(), since 0 * 31 adds nothing.
		if (this.getId() == null)
			return System.identityHashCode(this);
		int result = 0;
		result = result * 31 + this.getId().hashCode();
		return result;
	}

	@NotNull
	public static GithubauthmoduleJSON wrap(@NotNull GithubAuthModule that) {
		// An instance already of this type is returned itself, not copied, so later changes to the
		// result also change the argument.
		if (that instanceof GithubauthmoduleJSON) {
			return (GithubauthmoduleJSON) that;
		}
		return new GithubauthmoduleJSON(that);
	}
}
