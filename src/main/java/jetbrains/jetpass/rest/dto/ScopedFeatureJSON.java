/*
 * Extends the hub feature DTO with a list of scopes, each reduced to an AuthorityHolderJSON that
 * carries only an id. The copy constructor fills the inherited fields through inherited setters
 * and then builds the scope references. Equality and hashing use only id. Calling wrap reuses an
 * object that is already a ScopedFeatureJSON.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.authority.AuthorityHolder;
import jetbrains.jetpass.api.feature.ScopedFeature;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "scopedFeature")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = ScopedFeatureJSON.class)
public class ScopedFeatureJSON extends HubFeatureJSON implements ScopedFeature {

	@XmlElement(name = "scopes")
	private List<AuthorityHolderJSON> scopes;

	public ScopedFeatureJSON() {
	}

	/**
	 * Id, aliases, key, name, description and the two flags are stored through inherited setters.
	 * This class itself declares only the scopes field.
	 */
	public ScopedFeatureJSON(@NotNull final ScopedFeature that) {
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
		setRestartRequired(that.isRestartRequired());
		setEnabled(that.isEnabled());
		// A null scope collection leaves the field null. Otherwise each holder, duplicates
		// included, becomes a separate reference holding only its id, in iteration order.
		if (that.getScopes() != null) {
			final List<AuthorityHolderJSON> references = new ArrayList<AuthorityHolderJSON>();
			for (final AuthorityHolder it : that.getScopes()) {
				final AuthorityHolderJSON ref = new AuthorityHolderJSON();
				ref.setId(it.getId());
				references.add(ref);
			}
			setScopes(references);
		}
	}

	@Override
	@Nullable
	public Iterable<AuthorityHolderJSON> getScopes() {
		return scopes;
	}

	@XmlTransient
	public void setScopes(@Nullable Iterable<AuthorityHolderJSON> scopes) {
		this.scopes = JsonUtils.iterableToList(scopes);
	}

	/**
	 * The comparison accepts any ScopedFeature with the same non-null id, whatever its class. An
	 * object with a null id equals only itself.
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o) return true;
		if (!(o instanceof ScopedFeature)) return false;
		final ScopedFeature that = (ScopedFeature) o;
		if (getId() != null && getId().equals(that.getId())) return true;
		return false;
	}

	/**
	 * With an id present this reduces to id.hashCode(), since 31 * 0 adds nothing; otherwise it
	 * uses the identity hash, which stays in step with equals.
	 */
	@Override
	public int hashCode() {
		if (getId() == null) return System.identityHashCode(this);
		int result = 0;
		result = 31 * result + (getId().hashCode());
		return result;
	}

	@NotNull
	public static ScopedFeatureJSON wrap(@NotNull final ScopedFeature that) {
		if (that instanceof ScopedFeatureJSON) {
			return (ScopedFeatureJSON) that;
		}
		return new ScopedFeatureJSON(that);
	}
}
