package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.jetbrains.annotations.Nullable;

/**
 * Plain import record with no interface and no wrap or copy constructor; all fields are nullable
 * and XML binds them directly.
 */
@XmlRootElement(name = "userDashboardImport")
@XmlAccessorType(XmlAccessType.FIELD)
public class UserDashboardImportJSON {

    @XmlElement(name = "id")
    private String id;
    @XmlElement(name = "user")
    private String user;
    @XmlElement(name = "favorite")
    private Boolean favorite;
    /**
     * Nullable position value. Nothing here checks its range or that it is unique.
     */
    @XmlElement(name = "ordinal")
    private Integer ordinal;

    /**
     * Gets the id.
     *
     * @return the id
     */
    @Nullable
    public String getId() {
        return id;
    }

    /**
     * Gets the user.
     *
     * @return the user
     */
    @Nullable
    public String getUser() {
        return user;
    }

    /**
     * Checks if is favorite.
     *
     * @return the boolean
     */
    @Nullable
    public Boolean isFavorite() {
        return favorite;
    }

    /**
     * Gets the ordinal.
     *
     * @return the ordinal
     */
    @Nullable
    public Integer getOrdinal() {
        return ordinal;
    }

    /**
     * Sets the id.
     *
     * @param id the new id
     */
    @XmlTransient
    public void setId(@Nullable String id) {
        this.id = id;
    }

    /**
     * Sets the user.
     *
     * @param user the new user
     */
    @XmlTransient
    public void setUser(@Nullable String user) {
        this.user = user;
    }

    /**
     * Sets the favorite.
     *
     * @param favorite the new favorite
     */
    @XmlTransient
    public void setFavorite(@Nullable Boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Sets the ordinal.
     *
     * @param ordinal the new ordinal
     */
    @XmlTransient
    public void setOrdinal(@Nullable Integer ordinal) {
        this.ordinal = ordinal;
    }

}
