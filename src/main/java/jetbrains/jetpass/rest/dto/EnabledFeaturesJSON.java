/*
 * Holds the list of enabled feature names under the root element enabledFeatures. The setter
 * accepts any Iterable and stores the List that JsonUtils.iterableToList returns, and the getter
 * hands back that same List as an Iterable.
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

@XmlRootElement(name = "enabledFeatures")
@XmlAccessorType(XmlAccessType.FIELD)
public class EnabledFeaturesJSON {
    @XmlElement(name = "enabled")
    private List<String> enabled;

    @Nullable
    public Iterable<String> getEnabled() {
        return enabled;
    }

    @XmlTransient
    public void setEnabled(@Nullable Iterable<String> enabled) {
        this.enabled = JsonUtils.iterableToList(enabled);
    }
}
