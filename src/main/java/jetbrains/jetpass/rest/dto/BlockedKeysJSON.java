/*
 * Lists blocked keys together with a cooldown value for the REST layer. The copy constructor
 * converts each source key into a BlockedKeyJSON and collects them into a list. It passes that
 * list through setItems, which hands it to JsonUtils.iterableToList to fill the List field that
 * JAXB binds. wrap skips copying when the argument is already a BlockedKeysJSON.
 */
package jetbrains.jetpass.rest.dto;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.settings.BlockedKey;
import jetbrains.jetpass.api.settings.BlockedKeys;
import jetbrains.jetpass.rest.dto.utils.JsonUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "blockedKeys")
@XmlAccessorType(XmlAccessType.FIELD)
public class BlockedKeysJSON implements BlockedKeys {
    @XmlElement(name = "items")
    private List<BlockedKeyJSON> items;

    @XmlElement(name = "timeUntilNextCooldown")
    private Long timeUntilNextCooldown;

    public BlockedKeysJSON() {
    }

    public BlockedKeysJSON(@NotNull final BlockedKeys that) {
        // A null item collection leaves items null rather than empty, while an empty one produces
        // an empty aggregated list. Each element becomes a new BlockedKeyJSON, even if it already
        // is one.
        if (that.getItems() != null) {
            final List<BlockedKeyJSON> aggregated = new ArrayList<BlockedKeyJSON>();
            for (final BlockedKey it : that.getItems()) {
                aggregated.add(new BlockedKeyJSON(it));
            }
            setItems(aggregated);
        }
        setTimeUntilNextCooldown(that.getTimeUntilNextCooldown());
    }

    @Nullable
    public Iterable<BlockedKeyJSON> getItems() {
        return items;
    }

    @Nullable
    public Long getTimeUntilNextCooldown() {
        return timeUntilNextCooldown;
    }

    @XmlTransient
    public void setItems(@Nullable final Iterable<BlockedKeyJSON> items) {
        this.items = JsonUtils.iterableToList(items);
    }

    @XmlTransient
    public void setTimeUntilNextCooldown(@Nullable final Long timeUntilNextCooldown) {
        this.timeUntilNextCooldown = timeUntilNextCooldown;
    }

    @NotNull
    public static BlockedKeysJSON wrap(@NotNull final BlockedKeys that) {
        if (that instanceof BlockedKeysJSON) {
            return (BlockedKeysJSON) that;
        }
        return new BlockedKeysJSON(that);
    }
}
