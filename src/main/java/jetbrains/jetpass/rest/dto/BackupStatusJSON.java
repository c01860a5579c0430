/*
 * Reports whether a backup is running, as a single nullable flag that JAXB and Jackson can
 * serialize. The copy constructor builds it from any BackupSettings.Status, and wrap reuses an
 * existing BackupStatusJSON instead of copying it.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.settings.BackupSettings;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "backupStatus")
@XmlAccessorType(XmlAccessType.FIELD)
public class BackupStatusJSON implements BackupSettings.Status {
    /**
     * A boxed Boolean, so a missing value from the source stays null and is kept distinct from
     * false.
     */
    @XmlElement(name = "inProgress")
    private Boolean inProgress;

    public BackupStatusJSON() {
    }

    public BackupStatusJSON(@NotNull final BackupSettings.Status that) {
        setInProgress(that.isInProgress());
    }

    @Nullable
    public Boolean isInProgress() {
        return inProgress;
    }

    @XmlTransient
    public void setInProgress(@Nullable final Boolean inProgress) {
        this.inProgress = inProgress;
    }

    @NotNull
    public static BackupStatusJSON wrap(@NotNull final BackupSettings.Status that) {
        if (that instanceof BackupStatusJSON) {
            return (BackupStatusJSON) that;
        }
        return new BackupStatusJSON(that);
    }
}
