/*
 * Holds three memory figures (available, allocated and used) as nullable Long values serialized
 * through their fields. It can be copied from any Memory implementation, and wrap reuses the
 * argument when it is already a MemoryJSON.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.metrics.Memory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "memory")
@XmlAccessorType(XmlAccessType.FIELD)
public class MemoryJSON implements Memory {
  @SuppressWarnings("UnusedDeclaration")
  public MemoryJSON() {
  }

  /**
   * Copies the three values as they are, with no unit conversion and no check between them.
   */
  public MemoryJSON(@NotNull final Memory that) {
    setAvailable(that.getAvailable());
    setAllocated(that.getAllocated());
    setUsed(that.getUsed());
  }

  /**
   * Boxed Long values let a figure be absent (null) rather than reported as zero.
   */
  @XmlElement(name = "available")
  private Long available;
  @XmlElement(name = "allocated")
  private Long allocated;
  @XmlElement(name = "used")
  private Long used;

  @Nullable
  public Long getAvailable() {
    return available;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setAvailable(@Nullable final Long available) {
    this.available = available;
  }

  @Nullable
  public Long getAllocated() {
    return allocated;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setAllocated(@Nullable final Long allocated) {
    this.allocated = allocated;
  }

  @Nullable
  public Long getUsed() {
    return used;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setUsed(@Nullable final Long used) {
    this.used = used;
  }


  @NotNull

  public static MemoryJSON wrap(@NotNull final Memory that) {
    // Returns the argument itself for a MemoryJSON and so avoids a copy.
    if (that instanceof MemoryJSON) return (MemoryJSON) that;
    return new MemoryJSON(that);
  }
}
