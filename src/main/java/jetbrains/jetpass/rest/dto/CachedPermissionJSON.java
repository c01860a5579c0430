package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An entry of the permission cache of an authority holder, as the permissions/cache resource
 * returns it; its fields are the ones the request selects.
 */
@XmlRootElement(name = "cachedPermission")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeInfo(use=JsonTypeInfo.Id.NAME, include=JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl=CachedPermissionJSON.class)
public class CachedPermissionJSON {
  @SuppressWarnings("UnusedDeclaration")
  public CachedPermissionJSON() {
  }
}
