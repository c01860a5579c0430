/*
 * Records one audit event for the REST layer: who did it, what it targeted, when it happened, its
 * type, its aliases and a list of changes. The copy constructor reads each value from any Event.
 * It turns aliases into new AliasJSON objects and changes into results of ChangeJSON.wrap. It
 * stores both lists through setters that turn an Iterable into the List fields JAXB binds.
 * Equality and hashing depend only on the id, so two events with the same id count as one in sets
 * and maps. wrap returns an existing EventJSON unchanged.
 */
package jetbrains.jetpass.rest.dto;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.Alias;
import jetbrains.jetpass.api.event.Change;
import jetbrains.jetpass.api.event.Event;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "event")
@XmlAccessorType(XmlAccessType.FIELD)
public class EventJSON implements Event {
    @XmlElement(name = "id")
    private String id;

    /**
     * Kept as a List for the binders, while getAliases exposes it as an Iterable to match the
     * Event interface.
     */
    @XmlElement(name = "aliases")
    private List<AliasJSON> aliases;

    @XmlElement(name = "timestamp")
    private Calendar timestamp;

    @XmlElement(name = "eraseTimestamp")
    private Calendar eraseTimestamp;

    @XmlElement(name = "type")
    private String type;

    @XmlElement(name = "targetId")
    private String targetId;

    @XmlElement(name = "targetPresentation")
    private String targetPresentation;

    @XmlElement(name = "targetType")
    private String targetType;

    @XmlElement(name = "changes")
    private List<ChangeJSON> changes;

    @XmlElement(name = "author")
    private String author;

    @XmlElement(name = "authorPresentation")
    private String authorPresentation;

    @XmlElement(name = "authorType")
    private String authorType;

    public EventJSON() {
    }

    public EventJSON(@NotNull final Event that) {
        setId(that.getId());
        // A null alias collection leaves aliases null. Each alias becomes a new AliasJSON, even if
        // it already is one.
        if (that.getAliases() != null) {
            final List<AliasJSON> aggregated = new ArrayList<AliasJSON>();
            for (final Alias it : that.getAliases()) {
                aggregated.add(new AliasJSON(it));
            }
            setAliases(aggregated);
        }
        setTimestamp(that.getTimestamp());
        setEraseTimestamp(that.getEraseTimestamp());
        setType(that.getType());
        setTargetId(that.getTargetId());
        setTargetPresentation(that.getTargetPresentation());
        setTargetType(that.getTargetType());
        // Changes are converted with ChangeJSON.wrap, unlike aliases, which always get a new
        // AliasJSON. A null change collection leaves changes null.
        if (that.getChanges() != null) {
            final List<ChangeJSON> aggregated = new ArrayList<ChangeJSON>();
            for (final Change it : that.getChanges()) {
                aggregated.add(ChangeJSON.wrap(it));
            }
            setChanges(aggregated);
        }
        setAuthor(that.getAuthor());
        setAuthorPresentation(that.getAuthorPresentation());
        setAuthorType(that.getAuthorType());
    }

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public Iterable<AliasJSON> getAliases() {
        return aliases;
    }

    @Nullable
    public Calendar getTimestamp() {
        return timestamp;
    }

    @Nullable
    public Calendar getEraseTimestamp() {
        return eraseTimestamp;
    }

    @Nullable
    public String getType() {
        return type;
    }

    @Nullable
    public String getTargetId() {
        return targetId;
    }

    @Nullable
    public String getTargetPresentation() {
        return targetPresentation;
    }

    @Nullable
    public String getTargetType() {
        return targetType;
    }

    @Nullable
    public Iterable<ChangeJSON> getChanges() {
        return changes;
    }

    @Nullable
    public String getAuthor() {
        return author;
    }

    @Nullable
    public String getAuthorPresentation() {
        return authorPresentation;
    }

    @Nullable
    public String getAuthorType() {
        return authorType;
    }

    @XmlTransient
    public void setId(@Nullable final String id) {
        this.id = id;
    }

    @XmlTransient
    public void setAliases(@Nullable final Iterable<AliasJSON> aliases) {
        this.aliases = JsonUtils.iterableToList(aliases);
    }

    @XmlTransient
    public void setTimestamp(@Nullable final Calendar timestamp) {
        this.timestamp = timestamp;
    }

    @XmlTransient
    public void setEraseTimestamp(@Nullable final Calendar eraseTimestamp) {
        this.eraseTimestamp = eraseTimestamp;
    }

    @XmlTransient
    public void setType(@Nullable final String type) {
        this.type = type;
    }

    @XmlTransient
    public void setTargetId(@Nullable final String targetId) {
        this.targetId = targetId;
    }

    @XmlTransient
    public void setTargetPresentation(@Nullable final String targetPresentation) {
        this.targetPresentation = targetPresentation;
    }

    @XmlTransient
    public void setTargetType(@Nullable final String targetType) {
        this.targetType = targetType;
    }

    @XmlTransient
    public void setChanges(@Nullable final Iterable<ChangeJSON> changes) {
        this.changes = JsonUtils.iterableToList(changes);
    }

    @XmlTransient
    public void setAuthor(@Nullable final String author) {
        this.author = author;
    }

    @XmlTransient
    public void setAuthorPresentation(@Nullable final String authorPresentation) {
        this.authorPresentation = authorPresentation;
    }

    @XmlTransient
    public void setAuthorType(@Nullable final String authorType) {
        this.authorType = authorType;
    }

    @Override
    public boolean equals(final Object o) {
        // The identity check comes first, so an event always equals itself even when its id is
        // null.
        if (this == o) return true;
        // Uses instanceof rather than a class comparison, so a subclass instance with the same id
        // also compares equal.
        if (!(o instanceof EventJSON)) return false;
        final EventJSON that = (EventJSON) o;
        // Only the id counts, so two events with id "e1" are equal even if their timestamps or
        // authors differ. An event with a null id equals nothing but itself.
        return getId() != null && getId().equals(that.getId());
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and a null id falls back to the identity
        // hash, which fits because such an event equals only itself. Setting the id after the
        // event is already in a hash-based set or map changes its hash, so set the id before
        // inserting.
        return getId() == null ? System.identityHashCode(this) : getId().hashCode();
    }

    @NotNull
    public static EventJSON wrap(@NotNull final Event that) {
        if (that instanceof EventJSON) {
            return (EventJSON) that;
        }
        return new EventJSON(that);
    }
}
