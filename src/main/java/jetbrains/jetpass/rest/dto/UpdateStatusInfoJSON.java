/*
 * Describes one available update as a message, a download URL, a date and a free flag. It serves
 * as the nested element of UpdateStatusJSON and is bound to XML through its fields. All four
 * values are boxed and may be null. The copy constructor reads each one from any
 * UpdateStatus.Update, and wrap returns an existing instance of this class unchanged or builds
 * such a copy.
 */
package jetbrains.jetpass.rest.dto;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.settings.UpdateStatus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "updateStatusInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class UpdateStatusInfoJSON implements UpdateStatus.Update {

    @XmlElement(name = "message")
    private String message;
    @XmlElement(name = "downloadUrl")
    private String downloadUrl;
    /**
     * Kept as a Calendar, a mutable object that is shared, not cloned, when it is copied in.
     */
    @XmlElement(name = "date")
    private Calendar date;
    /**
     * Boxed, so an unknown free status stays null rather than becoming false.
     */
    @XmlElement(name = "free")
    private Boolean free;

    @Nullable
    @Override
    public String getMessage() {
        return message;
    }

    @Nullable
    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Nullable
    @Override
    public Calendar getDate() {
        return date;
    }

    @Nullable
    @Override
    public Boolean isFree() {
        return free;
    }

    /**
     * Sets the message.
     *
     * @param message the new message
     */
    @XmlTransient
    public void setMessage(@Nullable String message) {
        this.message = message;
    }

    /**
     * Sets the download url.
     *
     * @param downloadUrl the new download url
     */
    @XmlTransient
    public void setDownloadUrl(@Nullable String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Sets the date.
     *
     * @param date the new date
     */
    @XmlTransient
    public void setDate(@Nullable Calendar date) {
        this.date = date;
    }

    /**
     * Sets the free.
     *
     * @param free the new free
     */
    @XmlTransient
    public void setFree(@Nullable Boolean free) {
        this.free = free;
    }

    /**
     * Empty constructor used when JAXB or Jackson create the object before setting its fields.
     */
    public UpdateStatusInfoJSON() {
    }

    /**
     * Copies each value through the setters, so a source whose getters all return null gives an
     * object whose fields are all null.
     */
    public UpdateStatusInfoJSON(@NotNull UpdateStatus.Update that) {
        setMessage(that.getMessage());
        setDownloadUrl(that.getDownloadUrl());
        setDate(that.getDate());
        setFree(that.isFree());
    }

    @NotNull
    public static UpdateStatusInfoJSON wrap(@NotNull UpdateStatus.Update that) {
        // An argument that is already this class comes back as the same reference.
        if (that instanceof UpdateStatusInfoJSON) {
            return (UpdateStatusInfoJSON) that;
        }
        return new UpdateStatusInfoJSON(that);
    }

}
