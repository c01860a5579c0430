/*
 * Collects a server snapshot in a form that JAXB and Jackson can bind through its fields. It holds
 * an id with aliases, a processor count, nested memory and database figures, a start time and a
 * logs folder. The copy constructor turns aliases, memory and database into new AliasJSON,
 * MemoryJSON and DatabaseJSON objects and copies the remaining values as they are. wrap skips the
 * copy for an instance already of this class, and equality and hashing depend on the id only.
 */
package jetbrains.jetpass.rest.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.metrics.Metrics;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "metrics")
@XmlAccessorType(XmlAccessType.FIELD)
public class MetricsJSON implements Metrics {
  @SuppressWarnings("UnusedDeclaration")
  public MetricsJSON() {
  }

  /**
   * The source must not be null, since its id is read first. Null aliases, memory or database in
   * the source leave the matching field null rather than empty.
   */
  public MetricsJSON(@NotNull final Metrics that) {
    setId(that.getId());
    if (that.getAliases() != null) {
      final List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
      for (final Alias it : that.getAliases()) {
        aggregated.add(new AliasJSON(it));
      }
      setAliases(aggregated);
    }
    setAvailableProcessors(that.getAvailableProcessors());
    if (that.getMemory() != null) {
      setMemory(new MemoryJSON(that.getMemory()));
    }
    if (that.getDatabase() != null) {
      setDatabase(new DatabaseJSON(that.getDatabase()));
    }
    setServerStartTime(that.getServerStartTime());
    setLogsFolder(that.getLogsFolder());
  }

  @XmlElement(name = "id")
  private String id;
  @XmlElement(name = "aliases")
  private List<AliasJSON> aliases;
  @XmlElement(name = "availableProcessors")
  private Integer availableProcessors;
  @XmlElement(name = "memory")
  private MemoryJSON memory;
  @XmlElement(name = "database")
  private DatabaseJSON database;
  /**
   * Kept as a nullable Long exactly as the source gives it, with no unit or conversion applied
   * here.
   */
  @XmlElement(name = "serverStartTime")
  private Long serverStartTime;
  @XmlElement(name = "logsFolder")
  private String logsFolder;

  @Nullable
  public String getId() {
    return id;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setId(@Nullable final String id) {
    this.id = id;
  }

  @Nullable
  public Iterable<AliasJSON> getAliases() {
    return aliases;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setAliases(@Nullable final Iterable<AliasJSON> aliases) {
    // Stores whatever JsonUtils.iterableToList makes of the argument, and getAliases returns that
    // same list.
    this.aliases = JsonUtils.iterableToList(aliases);
  }

  @Nullable
  public Integer getAvailableProcessors() {
    return availableProcessors;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setAvailableProcessors(@Nullable final Integer availableProcessors) {
    this.availableProcessors = availableProcessors;
  }

  @Nullable
  public MemoryJSON getMemory() {
    return memory;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setMemory(@Nullable final MemoryJSON memory) {
    this.memory = memory;
  }

  @Nullable
  public DatabaseJSON getDatabase() {
    return database;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setDatabase(@Nullable final DatabaseJSON database) {
    this.database = database;
  }

  @Nullable
  public Long getServerStartTime() {
    return serverStartTime;
  }

  @SuppressWarnings("UnusedDeclaration")
  @XmlTransient
  public void setServerStartTime(@Nullable final Long serverStartTime) {
    this.serverStartTime = serverStartTime;
  }

  @NotNull
  public String getLogsFolder() {
    return logsFolder;
  }

  @SuppressWarnings("UnusedDeclaration")
  public void setLogsFolder(final String logsFolder) {
    this.logsFolder = logsFolder;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    // Any Metrics counts as the other side, not just this class. A non-null id equal to the
    // other's id is the only way two distinct objects become equal, so a null id makes this
    // instance equal only to itself.
    if (!(o instanceof Metrics)) return false;
    final Metrics that = (Metrics) o;
    /* Business key */
    if (getId() != null && getId().equals(that.getId())) return true;
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the identity hash when there is no id, which agrees with equals. For a set id the 31 *
    // 0 + h step reduces to the id's own hashCode, so the id "a" gives "a".hashCode().
    if (getId() == null) {
      return System.identityHashCode(this);
    }
    int result = 0;
    result = 31 * result + getId().hashCode();
    return result;
  }

  @NotNull

  public static MetricsJSON wrap(@NotNull final Metrics that) {
    // Returns the argument unchanged when it is already a MetricsJSON, so both references then
    // share state.
    if (that instanceof MetricsJSON) return (MetricsJSON) that;
    return new MetricsJSON(that);
  }
}
