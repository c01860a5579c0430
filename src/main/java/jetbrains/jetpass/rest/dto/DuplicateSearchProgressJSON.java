/*
 * Holds a phase string and two Integer counts, progress and total, which JAXB binds through the
 * fields. There is no conversion constructor, wrap or equals. Nothing here ties progress to total:
 * either may be null, and no check keeps progress non-negative or at or below total.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "duplicateSearchProgress")
@XmlAccessorType(XmlAccessType.FIELD)
@SuppressWarnings({"UnusedDeclaration"})
public class DuplicateSearchProgressJSON {

    @XmlElement(name = "phase") private String phase;
    // Boxed, so null stays distinct from zero.
    @XmlElement(name = "progress") private Integer progress;
    @XmlElement(name = "total") private Integer total;

    @Nullable
    public String getPhase() {
        return phase;
    }

    @Nullable
    public Integer getProgress() {
        return progress;
    }

    @Nullable
    public Integer getTotal() {
        return total;
    }

    @XmlTransient
    public void setPhase(@Nullable final String phase) {
        this.phase = phase;
    }

    @XmlTransient
    public void setProgress(@Nullable final Integer progress) {
        this.progress = progress;
    }

    @XmlTransient
    public void setTotal(@Nullable final Integer total) {
        this.total = total;
    }

}
