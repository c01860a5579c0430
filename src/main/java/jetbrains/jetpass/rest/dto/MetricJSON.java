/*
 * Transfers a metric's id and alias list between XML or JSON and the Metric interface. A new
 * instance is filled either by JAXB through its fields or by the copy constructor, which turns
 * every Alias into an AliasJSON. wrap skips the copy when the argument already is a MetricJSON and
 * returns that same object.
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
import jetbrains.jetpass.api.metrics.Metric;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "metric")
@XmlAccessorType(XmlAccessType.FIELD)
public class MetricJSON implements Metric {
    @XmlElement(name = "id")
    private String id;

    @XmlElement(name = "aliases")
    private List<AliasJSON> aliases;

    public MetricJSON() {
    }

    public MetricJSON(@NotNull final Metric that) {
        setId(that.getId());
        // Null aliases in the source are carried over as a null field, not as an empty list.
        if (that.getAliases() != null) {
            final List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
            for (final Alias it : that.getAliases()) {
                aggregated.add(new AliasJSON(it));
            }
            setAliases(aggregated);
        }
    }

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public Iterable<AliasJSON> getAliases() {
        return aliases;
    }

    @XmlTransient
    public void setId(@Nullable final String id) {
        this.id = id;
    }

    @XmlTransient
    public void setAliases(@Nullable final Iterable<AliasJSON> aliases) {
        this.aliases = JsonUtils.iterableToList(aliases);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof MetricJSON)) return false;
        final MetricJSON that = (MetricJSON) o;
        // Only ids are compared, so two instances with the same non-null id are equal even when
        // their aliases differ.
        return getId() != null && getId().equals(that.getId());
    }

    @Override
    public int hashCode() {
        // This must stay consistent with equals: the same id gives the same hash, and a null id
        // falls back to the object's identity.
        return getId() == null ? System.identityHashCode(this) : getId().hashCode();
    }

    @NotNull
    public static MetricJSON wrap(@NotNull final Metric that) {
        if (that instanceof MetricJSON) {
            return (MetricJSON) that;
        }
        return new MetricJSON(that);
    }
}
