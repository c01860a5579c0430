/*
 * Turns any RefreshToken into a JAXB-bound DTO that implements the same interface, so callers can
 * pass either form. The copy constructor keeps the id and both timestamps as they are. It reduces
 * the client, each scope service and the user to new objects that hold only the id. Calling wrap
 * reuses an object that is already a RefreshTokenJSON and copies anything else.
 */
package jetbrains.jetpass.rest.dto;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Service;
import jetbrains.jetpass.api.authority.auth.RefreshToken;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "refreshToken")
@XmlAccessorType(XmlAccessType.FIELD)
public class RefreshTokenJSON implements RefreshToken {

	@XmlElement(name = "id")
	private String id;

	@XmlElement(name = "client")
	private ServiceJSON client;

	/**
	 * The field is a List for binding, although the interface exposes only an Iterable.
	 */
	@XmlElement(name = "scope")
	private List<ServiceJSON> scope;

	@XmlElement(name = "user")
	private UserJSON user;

	@XmlElement(name = "creationTime")
	private Calendar creationTime;

	@XmlElement(name = "lastAccessTime")
	private Calendar lastAccessTime;

	public RefreshTokenJSON() {
	}

	/**
	 * Related objects become id-only references, so serializing the token emits each one's id and
	 * none of its other fields.
	 */
	public RefreshTokenJSON(@NotNull final RefreshToken that) {
		setId(that.getId());
		// When the source has no client, setClient is never called and the field stays null.
		if (that.getClient() != null) {
			final ServiceJSON ref = new ServiceJSON();
			ref.setId(that.getClient().getId());
			setClient(ref);
		}
		// A null scope skips the loop and leaves the field null. Otherwise each service,
		// duplicates included, gets its own reference in iteration order.
		if (that.getScope() != null) {
			final List<ServiceJSON> references = new ArrayList<ServiceJSON>();
			for (final Service it : that.getScope()) {
				final ServiceJSON ref = new ServiceJSON();
				ref.setId(it.getId());
				references.add(ref);
			}
			setScope(references);
		}
		if (that.getUser() != null) {
			final UserJSON ref = new UserJSON();
			ref.setId(that.getUser().getId());
			setUser(ref);
		}
		// The Calendar objects are passed straight to the setters; this class makes no copy of
		// them.
		setCreationTime(that.getCreationTime());
		setLastAccessTime(that.getLastAccessTime());
	}

	@Override
	@Nullable
	public String getId() {
		return id;
	}

	@Override
	@Nullable
	public ServiceJSON getClient() {
		return client;
	}

	@Override
	@Nullable
	public Iterable<ServiceJSON> getScope() {
		return scope;
	}

	@Override
	@Nullable
	public UserJSON getUser() {
		return user;
	}

	@Override
	@Nullable
	public Calendar getCreationTime() {
		return creationTime;
	}

	@Override
	@Nullable
	public Calendar getLastAccessTime() {
		return lastAccessTime;
	}

	@XmlTransient
	public void setId(@Nullable String id) {
		this.id = id;
	}

	@XmlTransient
	public void setClient(@Nullable ServiceJSON client) {
		this.client = client;
	}

	/**
	 * The incoming Iterable is turned into the List-typed field by JsonUtils.iterableToList.
	 */
	@XmlTransient
	public void setScope(@Nullable Iterable<ServiceJSON> scope) {
		this.scope = JsonUtils.iterableToList(scope);
	}

	@XmlTransient
	public void setUser(@Nullable UserJSON user) {
		this.user = user;
	}

	@XmlTransient
	public void setCreationTime(@Nullable Calendar creationTime) {
		this.creationTime = creationTime;
	}

	@XmlTransient
	public void setLastAccessTime(@Nullable Calendar lastAccessTime) {
		this.lastAccessTime = lastAccessTime;
	}

	/**
	 * Returns the argument itself when it is already this DTO, so changes to the result affect
	 * that same object. Any other implementation gets a fresh copy.
	 */
	@NotNull
	public static RefreshTokenJSON wrap(@NotNull final RefreshToken that) {
		if (that instanceof RefreshTokenJSON) {
			return (RefreshTokenJSON) that;
		}
		return new RefreshTokenJSON(that);
	}
}
