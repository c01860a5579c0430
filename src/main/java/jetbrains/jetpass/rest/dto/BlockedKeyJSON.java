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
    public BlockedKeyJSON() {
    }

    public BlockedKeyJSON(@NotNull final BlockedKey that) {
    }

    @NotNull
    public static BlockedKeyJSON wrap(@NotNull final BlockedKey that) {
        if (that instanceof BlockedKeyJSON) {
            return (BlockedKeyJSON) that;
        }
        return new BlockedKeyJSON(that);
    }
}
