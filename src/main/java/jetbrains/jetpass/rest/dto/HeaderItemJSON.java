/*
 * Describes a header item: an id, a display name, home and icon URLs, a vendor and an application
 * name, copied from any HeaderItem. wrap returns an existing HeaderItemJSON as it is and otherwise
 * builds a copy. Equality and hashing use the id alone, so a set keeps one item per id whatever
 * its other fields hold.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.HeaderItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "headerItem")
@XmlAccessorType(XmlAccessType.FIELD)
public class HeaderItemJSON implements HeaderItem {
    @XmlElement(name = "id")
    private String id;

    @XmlElement(name = "name")
    private String name;

    @XmlElement(name = "homeUrl")
    private String homeUrl;

    @XmlElement(name = "iconUrl")
    private String iconUrl;

    @XmlElement(name = "vendor")
    private String vendor;

    @XmlElement(name = "applicationName")
    private String applicationName;

    public HeaderItemJSON() {
    }

    /**
     * Copies every field as it is, nulls included, and does not check or resolve any URL.
     */
    public HeaderItemJSON(@NotNull final HeaderItem that) {
        setId(that.getId());
        setName(that.getName());
        setHomeUrl(that.getHomeUrl());
        setIconUrl(that.getIconUrl());
        setVendor(that.getVendor());
        setApplicationName(that.getApplicationName());
    }

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getHomeUrl() {
        return homeUrl;
    }

    @Nullable
    public String getIconUrl() {
        return iconUrl;
    }

    @Nullable
    public String getVendor() {
        return vendor;
    }

    @Nullable
    public String getApplicationName() {
        return applicationName;
    }

    @XmlTransient
    public void setId(@Nullable final String id) {
        this.id = id;
    }

    @XmlTransient
    public void setName(@Nullable final String name) {
        this.name = name;
    }

    @XmlTransient
    public void setHomeUrl(@Nullable final String homeUrl) {
        this.homeUrl = homeUrl;
    }

    @XmlTransient
    public void setIconUrl(@Nullable final String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @XmlTransient
    public void setVendor(@Nullable final String vendor) {
        this.vendor = vendor;
    }

    @XmlTransient
    public void setApplicationName(@Nullable final String applicationName) {
        this.applicationName = applicationName;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Using instanceof lets a subclass instance with the same id compare equal.
        if (!(o instanceof HeaderItemJSON)) return false;
        final HeaderItemJSON that = (HeaderItemJSON) o;
        // For example, two items with id "a1" but different names are equal, while an item with a
        // null id is equal only to itself, through the identity check above.
        return getId() != null && getId().equals(that.getId());
    }

    @Override
    public int hashCode() {
        // Agrees with equals by falling back to the identity hash for a null id. Assigning an id
        // after the item is in a HashSet or is a HashMap key changes its hash, so set the id
        // first.
        return getId() == null ? System.identityHashCode(this) : getId().hashCode();
    }

    @NotNull
    public static HeaderItemJSON wrap(@NotNull final HeaderItem that) {
        if (that instanceof HeaderItemJSON) {
            return (HeaderItemJSON) that;
        }
        return new HeaderItemJSON(that);
    }
}
