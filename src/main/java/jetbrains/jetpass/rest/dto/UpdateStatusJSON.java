/*
 * Reports a success flag and, when one exists, the details of an update as a nested
 * UpdateStatusInfoJSON. The copy constructor always turns the source's update into that DTO type.
 * Wrap reuses an instance that is already of this class.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.api.settings.UpdateStatus;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "updateStatus")
@XmlAccessorType(XmlAccessType.FIELD)
public class UpdateStatusJSON implements UpdateStatus {

    @XmlElement(name = "succeed")
    private Boolean succeed;
    /**
     * Declared as the DTO class, so the nested element is bound with its own field annotations.
     */
    @XmlElement(name = "update")
    private UpdateStatusInfoJSON update;

    @Nullable
    @Override
    public Boolean isSucceed() {
        return succeed;
    }

    @Nullable
    @Override
    public UpdateStatusInfoJSON getUpdate() {
        return update;
    }

    /**
     * Sets the succeed.
     *
     * @param succeed the new succeed
     */
    @XmlTransient
    public void setSucceed(@Nullable Boolean succeed) {
        this.succeed = succeed;
    }

    /**
     * Sets the update.
     *
     * @param update the new update
     */
    @XmlTransient
    public void setUpdate(@Nullable UpdateStatusInfoJSON update) {
        this.update = update;
    }

    public UpdateStatusJSON() {
    }

    /**
     * The success flag is copied even when it is null.
     */
    public UpdateStatusJSON(@NotNull UpdateStatus that) {
        setSucceed(that.isSucceed());
        // A null update leaves the field null. A non-null one is always copied into a new
        // UpdateStatusInfoJSON, even when it already is one, unlike what wrap does.
        if (that.getUpdate() != null) {
            setUpdate(new UpdateStatusInfoJSON(that.getUpdate()));
        }
    }

    @NotNull
    public static UpdateStatusJSON wrap(@NotNull UpdateStatus that) {
        // Returns the argument itself when it is already this DTO, so nothing is copied.
        if (that instanceof UpdateStatusJSON) {
            return (UpdateStatusJSON) that;
        }
        return new UpdateStatusJSON(that);
    }

}
