/*
 * Adds no fields or logic to OwnRoleSourceJSON. It only sets the XML root "ownProjectRoleSource"
 * and the Jackson type name "ownRoleSource" in a "type" property.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import jetbrains.jetpass.api.security.access.OwnRoleSource;

@XmlRootElement(name = "ownProjectRoleSource")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("ownRoleSource")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
public class OwnProjectRoleSourceJSON extends OwnRoleSourceJSON implements OwnRoleSource {
}
