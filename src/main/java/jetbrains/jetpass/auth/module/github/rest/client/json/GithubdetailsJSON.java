/*
 * JSON and XML transfer form of GitHub user details. The copy constructor turns any
 * GithubUserDetails into this type: it converts aliases and email into their DTO forms and cuts
 * the linked auth module and user down to stubs that hold only an id. wrap skips that copy when
 * the argument is already this type. Equality and hashing depend only on the inherited id.
 */
package jetbrains.jetpass.auth.module.github.rest.client.json;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.auth.module.github.rest.client.api.GithubUserDetails;
import jetbrains.jetpass.rest.dto.AliasJSON;
import jetbrains.jetpass.rest.dto.AuthmoduleJSON;
import jetbrains.jetpass.rest.dto.DetailsJSON;
import jetbrains.jetpass.rest.dto.EmailJSON;
import jetbrains.jetpass.rest.dto.UserJSON;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Field access makes JAXB bind the three annotated fields; Jackson tags output with a "type"
 * property and reads untagged input as this class.
 */
@XmlRootElement(name = "githubdetails")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property="type", defaultImpl = GithubdetailsJSON.class)
@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal", "UnusedDeclaration"})
public class GithubdetailsJSON extends DetailsJSON implements GithubUserDetails {
	@XmlElement(name = "login")
	private String login;
	@XmlElement(name = "fullName")
	private String fullName;
	@XmlElement(name = "avatar")
	private String avatar;

	public GithubdetailsJSON() {
		super();
	}

	public GithubdetailsJSON(@NotNull GithubUserDetails that) {
		// The base part starts empty and the inherited fields are set one by one below, so any
		// inherited field not listed keeps its default.
		super();
		setId(that.getId());
		// A null alias list leaves the field unset, while an empty one yields a new empty list. A
		// source with two aliases gives a fresh list of two AliasJSON objects, so the source list
		// is never shared.
		if (that.getAliases() != null) {
			List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
			for (Alias it : that.getAliases()) {
				aggregated.add(new AliasJSON(it));
			}
			setAliases(aggregated);
		}
		if (that.getEmail() != null) {
			setEmail(new EmailJSON(that.getEmail()));
		}
		// Only the id is carried over, so the nested module DTO holds none of the module's other
		// settings; the user below is handled the same way.
		if (that.getAuthModule() != null) {
			final AuthmoduleJSON dto = new AuthmoduleJSON();
			dto.setId(that.getAuthModule().getId());
			setAuthModule(dto);
		}
		setAuthModuleName(that.getAuthModuleName());
		if (that.getUser() != null) {
			final UserJSON dto = new UserJSON();
			dto.setId(that.getUser().getId());
			setUser(dto);
		}
		// Access data and the GitHub strings are copied as they are, so nulls pass through.
		setLastAccessTime(that.getLastAccessTime());
		setLastAccessAddress(that.getLastAccessAddress());
		setLastAccessUserAgent(that.getLastAccessUserAgent());
		setLogin(that.getLogin());
		setFullName(that.getFullName());
		setAvatar(that.getAvatar());
	}

	@Override
	@Nullable
	public String getLogin() {
		return login;
	}

	@Override
	@Nullable
	public String getFullName() {
		return fullName;
	}

	@Override
	@Nullable
	public String getAvatar() {
		return avatar;
	}

	@XmlTransient
	public void setLogin(@Nullable String login) {
		this.login = login;
	}

	@XmlTransient
	public void setFullName(@Nullable String fullName) {
		this.fullName = fullName;
	}

	@XmlTransient
	public void setAvatar(@Nullable String avatar) {
		this.avatar = avatar;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof GithubUserDetails))
			return false;
		{
			GithubUserDetails that = (GithubUserDetails) o;
			// Returns true only when this id is non-null and equal to the other object's id; login
			// and the other strings play no part.
			if (this.getId() != null && this.getId().equals(that.getId())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		if (this.getId() == null)
			return System.identityHashCode(this);
		int result = 0;
		// For a non-null id the result is just getId().hashCode(), because the starting 0 times 31
		// is 0.
		result = result * 31 + this.getId().hashCode();
		return result;
	}

	@NotNull
	public static GithubdetailsJSON wrap(@NotNull GithubUserDetails that) {
		// Returns the same object when it can, so callers must not assume wrap yields a separate
		// copy.
		if (that instanceof GithubdetailsJSON) {
			return (GithubdetailsJSON) that;
		}
		return new GithubdetailsJSON(that);
	}
}
