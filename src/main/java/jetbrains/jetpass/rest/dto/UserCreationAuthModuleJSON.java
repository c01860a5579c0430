/*
 * Extends the auth module DTO with a nullable flag on whether new users may be created. Equality
 * and hashing go by the inherited id alone. An object implementing UserCreationAuthModule is equal
 * to this one when this id is non-null and equal to its id. An object without an id equals only
 * itself.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import jetbrains.jetpass.api.authority.module.UserCreationAuthModule;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = UserCreationAuthModuleJSON.class)
public class UserCreationAuthModuleJSON extends AuthmoduleJSON implements UserCreationAuthModule {

    /**
     * Returned by both isAllowedCreateNewUsers and getAllowedCreateNewUsers, which always give the
     * same value.
     */
    private Boolean allowedCreateNewUsers;

    public UserCreationAuthModuleJSON() {
    }

    public UserCreationAuthModuleJSON(@NotNull UserCreationAuthModule that) {
        // Hands the source to the AuthmoduleJSON constructor before the flag is copied here.
        super(that);
        setAllowedCreateNewUsers(that.isAllowedCreateNewUsers());
    }

    @Nullable
    @Override
    public Boolean isAllowedCreateNewUsers() {
        return allowedCreateNewUsers;
    }

    /**
     * Gets the allowed create new users.
     *
     * @return the allowedCreateNewUsers
     */
    @Nullable
    public Boolean getAllowedCreateNewUsers() {
        return allowedCreateNewUsers;
    }

    /**
     * Sets the allowed create new users.
     *
     * @param allowedCreateNewUsers the allowedCreateNewUsers to set
     */
    public void setAllowedCreateNewUsers(Boolean allowedCreateNewUsers) {
        this.allowedCreateNewUsers = allowedCreateNewUsers;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;
        if (!(o instanceof UserCreationAuthModule))
            return false;

        final UserCreationAuthModule that = (UserCreationAuthModule) o;
        // Compares ids only, through the interface getter, so an implementation that is not this
        // DTO also matches when the ids are the same.
        if (getId() != null && getId().equals(that.getId()))
            return true;

        return false;
    }

    @Override
    public int hashCode() {
        // Without an id, the identity hash is used, which agrees with equals treating such an
        // object as equal only to itself.
        if (getId() == null)
            return System.identityHashCode(this);

        int result = 0;
        // Since 31 * 0 + h is h, the result is just the id's hash code. For example, an id hash of
        // 42 gives 42.
        result = 31 * result + getId().hashCode();
        return result;
    }
}
