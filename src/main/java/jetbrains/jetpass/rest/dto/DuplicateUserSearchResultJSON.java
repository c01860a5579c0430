/*
 * Reports the state of a duplicate-user search: an id, a progress object, a cluster count and the
 * clusters found. The four values are independent fields, filled either by JAXB through field
 * access or by the XmlTransient setters. No setter checks one value against another or derives one
 * from another.
 */
package jetbrains.jetpass.rest.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "duplicateUserSearchResult")
@XmlAccessorType(XmlAccessType.FIELD)
public class DuplicateUserSearchResultJSON {
    @XmlElement(name = "id")
    private String id;

    @XmlElement(name = "progress")
    private DuplicateSearchProgressJSON progress;

    /**
     * Set on its own, so nothing keeps it equal to the size of clusters. A result can report a
     * count while the clusters list is null or shorter.
     */
    @XmlElement(name = "clusterCount")
    private Integer clusterCount;

    @XmlElement(name = "clusters")
    private List<DuplicateUserClusterJSON> clusters;

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public DuplicateSearchProgressJSON getProgress() {
        return progress;
    }

    @Nullable
    public Integer getClusterCount() {
        return clusterCount;
    }

    @Nullable
    public Iterable<DuplicateUserClusterJSON> getClusters() {
        // Returns the stored List as an Iterable, not a copy.
        return clusters;
    }

    @XmlTransient
    public void setId(@Nullable String id) {
        this.id = id;
    }

    @XmlTransient
    public void setProgress(@Nullable DuplicateSearchProgressJSON progress) {
        this.progress = progress;
    }

    @XmlTransient
    public void setClusterCount(@Nullable Integer clusterCount) {
        this.clusterCount = clusterCount;
    }

    @XmlTransient
    public void setClusters(@Nullable Iterable<DuplicateUserClusterJSON> clusters) {
        // Converts the argument with JsonUtils.iterableToList before storing it, so any Iterable
        // is accepted.
        this.clusters = JsonUtils.iterableToList(clusters);
    }
}
