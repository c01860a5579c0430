/*
 * Carries an import's id, the only bound element of its JSON form; with field access the binding
 * uses the private field, not the getter or setter.
 */
package jetbrains.jetpass.hub2hub.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.jetbrains.annotations.Nullable;

/**
 * DTO of an import of another server's database archive.
 */
@XmlRootElement(name = "import")
@XmlAccessorType(XmlAccessType.FIELD)
public class ImportJSON {

    @XmlElement(name = "id")
    private String id;

    public ImportJSON() {
    }

    /**
     * Null until set, since the no-argument constructor leaves it unset.
     */
    @Nullable
    public String getId() {
        return id;
    }

    @XmlTransient
    public void setId(@Nullable String id) {
        this.id = id;
    }
}
