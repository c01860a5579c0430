package jetbrains.jetpass.hub2hub.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * DTO of a conflict found while analysing an import.
 */
@XmlRootElement(name = "conflict")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConflictJSON {

    public ConflictJSON() {
    }
}
