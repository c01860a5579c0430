package jetbrains.jetpass.hub2hub.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * DTO of the counters of an import.
 */
@XmlRootElement(name = "counters")
@XmlAccessorType(XmlAccessType.FIELD)
public class CountersJSON {

    public CountersJSON() {
    }
}
