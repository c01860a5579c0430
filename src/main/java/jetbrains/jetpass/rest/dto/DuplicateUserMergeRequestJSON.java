/*
 * Carries a request to merge duplicate users: a boxed flag named all and a list of
 * DuplicateUserClusterJSON entries. Nothing here checks how the flag and the list relate. Both are
 * stored as given, with setClusters converting any Iterable into a List through JsonUtils.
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

@XmlRootElement(name = "duplicateUserMergeRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class DuplicateUserMergeRequestJSON {
    @XmlElement(name = "all")
    private Boolean all;

    @XmlElement(name = "clusters")
    private List<DuplicateUserClusterJSON> clusters;

    @Nullable
    public Boolean isAll() {
        return all;
    }

    @Nullable
    public Iterable<DuplicateUserClusterJSON> getClusters() {
        return clusters;
    }

    @XmlTransient
    public void setAll(@Nullable Boolean all) {
        this.all = all;
    }

    @XmlTransient
    public void setClusters(@Nullable Iterable<DuplicateUserClusterJSON> clusters) {
        this.clusters = JsonUtils.iterableToList(clusters);
    }
}
