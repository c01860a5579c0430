/*
 * Carries one blocked key string for the REST layer, copied from any BlockedKey. wrap returns an
 * existing BlockedKeyJSON as it is and otherwise builds a copy.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.settings.BlockedKey;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "blockedKey")
@XmlAccessorType(XmlAccessType.FIELD)
public class BlockedKeyJSON implements BlockedKey {
    @XmlElement(name = "key")
    private String key;

    public BlockedKeyJSON() {
    }

    public BlockedKeyJSON(@NotNull final BlockedKey that) {
        setKey(that.getKey());
    }

    @Nullable
    public String getKey() {
        return key;
    }

    @XmlTransient
    public void setKey(@Nullable final String key) {
        this.key = key;
    }

    @NotNull
    public static BlockedKeyJSON wrap(@NotNull final BlockedKey that) {
        if (that instanceof BlockedKeyJSON) {
            return (BlockedKeyJSON) that;
        }
        return new BlockedKeyJSON(that);
    }
}
