/*
 * Describes backup configuration and state for the REST layer: a naming prefix, folders, archive
 * type, schedule, retention count, a read-only flag and a nested status. The copy constructor
 * first hands the source to SettingsJSON, then copies each of its own fields and turns the status
 * into a BackupStatusJSON. Jackson writes a "type" property of "backupSettings" and falls back to
 * this class when a payload lacks one. wrap avoids re-copying an instance that is already this
 * class.
 */
package jetbrains.jetpass.rest.dto;

import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeName;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.settings.BackupSettings;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "backupSettings")
@XmlAccessorType(XmlAccessType.FIELD)
@JsonTypeName("backupSettings")
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type", defaultImpl = BackupSettingsJSON.class)
public class BackupSettingsJSON extends SettingsJSON implements BackupSettings {
    @XmlElement(name = "namePrefix")
    private String namePrefix;

    @XmlElement(name = "backupFolder")
    private String backupFolder;

    @XmlElement(name = "archiveType")
    private String archiveType;

    /**
     * A nested DTO rather than the API status type, so it serializes with the same JAXB and
     * Jackson rules as this class.
     */
    @XmlElement(name = "status")
    private BackupStatusJSON status;

    /**
     * Boxed so that an unset flag stays null and is kept apart from false.
     */
    @XmlElement(name = "databaseReadonly")
    private Boolean databaseReadonly;

    @XmlElement(name = "cronExpression")
    private String cronExpression;

    @XmlElement(name = "countToKeep")
    private Integer countToKeep;

    @XmlElement(name = "resolvedBackupFolder")
    private String resolvedBackupFolder;

    public BackupSettingsJSON() {
    }

    public BackupSettingsJSON(@NotNull final BackupSettings that) {
        // Must come first, because Java requires the parent constructor call before any other
        // statement; it passes the source to SettingsJSON for whatever that class copies.
        super(that);
        setNamePrefix(that.getNamePrefix());
        setBackupFolder(that.getBackupFolder());
        setArchiveType(that.getArchiveType());
        // The status is converted only when present, so a null status leaves the field null.
        // Unlike the other fields, it always becomes a fresh BackupStatusJSON, even if the source
        // status already is one.
        if (that.getStatus() != null) {
            setStatus(new BackupStatusJSON(that.getStatus()));
        }
        setDatabaseReadonly(that.isDatabaseReadonly());
        setCronExpression(that.getCronExpression());
        setCountToKeep(that.getCountToKeep());
        setResolvedBackupFolder(that.getResolvedBackupFolder());
    }

    @Nullable
    public String getNamePrefix() {
        return namePrefix;
    }

    @Nullable
    public String getBackupFolder() {
        return backupFolder;
    }

    @Nullable
    public String getArchiveType() {
        return archiveType;
    }

    @Nullable
    public BackupStatusJSON getStatus() {
        return status;
    }

    @Nullable
    public Boolean isDatabaseReadonly() {
        return databaseReadonly;
    }

    @Nullable
    public String getCronExpression() {
        return cronExpression;
    }

    @Nullable
    public Integer getCountToKeep() {
        return countToKeep;
    }

    @Nullable
    public String getResolvedBackupFolder() {
        return resolvedBackupFolder;
    }

    @XmlTransient
    public void setNamePrefix(@Nullable final String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @XmlTransient
    public void setBackupFolder(@Nullable final String backupFolder) {
        this.backupFolder = backupFolder;
    }

    @XmlTransient
    public void setArchiveType(@Nullable final String archiveType) {
        this.archiveType = archiveType;
    }

    @XmlTransient
    public void setStatus(@Nullable final BackupStatusJSON status) {
        this.status = status;
    }

    @XmlTransient
    public void setDatabaseReadonly(@Nullable final Boolean databaseReadonly) {
        this.databaseReadonly = databaseReadonly;
    }

    @XmlTransient
    public void setCronExpression(@Nullable final String cronExpression) {
        this.cronExpression = cronExpression;
    }

    @XmlTransient
    public void setCountToKeep(@Nullable final Integer countToKeep) {
        this.countToKeep = countToKeep;
    }

    @XmlTransient
    public void setResolvedBackupFolder(@Nullable final String resolvedBackupFolder) {
        this.resolvedBackupFolder = resolvedBackupFolder;
    }

    @NotNull
    public static BackupSettingsJSON wrap(@NotNull final BackupSettings that) {
        if (that instanceof BackupSettingsJSON) {
            return (BackupSettingsJSON) that;
        }
        return new BackupSettingsJSON(that);
    }
}
