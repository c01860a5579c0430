/*
 * Holds one backup entry's name and timestamp for the REST layer, copied field by field from any
 * BackupSettings.Data. wrap returns the argument itself when it is already a BackupDataJSON and
 * otherwise builds a copy, so repeated wrapping never nests.
 */
package jetbrains.jetpass.rest.dto;

import java.util.Calendar;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.settings.BackupSettings;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "backupData")
@XmlAccessorType(XmlAccessType.FIELD)
public class BackupDataJSON implements BackupSettings.Data {
    @XmlElement(name = "name")
    private String name;

    /**
     * Holds the same Calendar object the source returned, because the copy constructor does not
     * clone it, so a later change to that Calendar shows here too.
     */
    @XmlElement(name = "timestamp")
    private Calendar timestamp;

    public BackupDataJSON() {
    }

    public BackupDataJSON(@NotNull final BackupSettings.Data that) {
        setName(that.getName());
        setTimestamp(that.getTimestamp());
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public Calendar getTimestamp() {
        return timestamp;
    }

    @XmlTransient
    public void setName(@Nullable final String name) {
        this.name = name;
    }

    @XmlTransient
    public void setTimestamp(@Nullable final Calendar timestamp) {
        this.timestamp = timestamp;
    }

    @NotNull
    public static BackupDataJSON wrap(@NotNull final BackupSettings.Data that) {
        if (that instanceof BackupDataJSON) {
            return (BackupDataJSON) that;
        }
        return new BackupDataJSON(that);
    }
}
