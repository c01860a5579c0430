/*
 * Holds a single VCS user name as a REST data object and copies any VCSUserName implementation
 * into it; wrap reuses an existing instance or else builds a copy.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.authority.VCSUserName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class is an implementation accessed from our rest services.
 */@XmlRootElement(name = "vcsUserName")
@XmlAccessorType(XmlAccessType.FIELD)
public class VcsUserNameJSON implements VCSUserName {
  @XmlElement(name = "name") private String name;

  @SuppressWarnings("UnusedDeclaration")
  public VcsUserNameJSON() {
  }

  public VcsUserNameJSON(@NotNull final VCSUserName that) {
    setName(that.getName());
  }

  @Override
  @Nullable
  public String getName() {
    return name;
  }

  @XmlTransient
  public void setName(@Nullable final String name) {
    this.name = name;
  }

  @NotNull
  public static VcsUserNameJSON wrap(@NotNull final VCSUserName that) {
    // When the argument already is a VcsUserNameJSON it is returned as is, so the caller and the
    // result share one object.
    if (that instanceof VcsUserNameJSON) {
      return (VcsUserNameJSON) that;
    }
    return new VcsUserNameJSON(that);
  }
}
