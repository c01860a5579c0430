/*
 * Collects the results of an authentication run: users found with their attempts, attempts without
 * a user, and an optional CreateHubDetailsJSON. It only has a default constructor and is filled
 * through setters. Those setters convert any Iterable with JsonUtils.iterableToList before storing
 * it in the List fields that get serialized. It defines no equals or hashCode.
 */
package jetbrains.jetpass.rest.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import jetbrains.jetpass.rest.dto.utils.JsonUtils;

import org.jetbrains.annotations.Nullable;

@XmlRootElement(
        name = "authResults"
)
@XmlAccessorType(XmlAccessType.FIELD)
public class AuthResultsJSON {

    @XmlElement(
            name = "foundUsers"
    )
    private List<AuthFoundUserJSON> foundUsers;

    /**
     * Attempts are kept here separately from the attempt lists inside each AuthFoundUserJSON in
     * foundUsers.
     */
    @XmlElement(
            name = "noUserAttempts"
    )
    private List<AuthAttemptJSON> noUserAttempts;

    @XmlElement(
            name = "createHubDetails"
    )
    private CreateHubDetailsJSON createHubDetails;

    public AuthResultsJSON() {
    }

    @Nullable
    public Iterable<AuthFoundUserJSON> getFoundUsers() {
        return this.foundUsers;
    }

    @Nullable
    public Iterable<AuthAttemptJSON> getNoUserAttempts() {
        return this.noUserAttempts;
    }

    @Nullable
    public CreateHubDetailsJSON getCreateHubDetails() {
        return this.createHubDetails;
    }

    /**
     * The parameter is an Iterable for the callers' convenience, and the list built by
     * JsonUtils.iterableToList is what gets serialized.
     */
    @XmlTransient
    public void setFoundUsers(@Nullable Iterable<AuthFoundUserJSON> foundUsers) {
        this.foundUsers = JsonUtils.iterableToList(foundUsers);
    }

    @XmlTransient
    public void setNoUserAttempts(@Nullable Iterable<AuthAttemptJSON> noUserAttempts) {
        // This follows the same conversion as setFoundUsers, and the result stays null-compatible
        // through the @Nullable contract.
        this.noUserAttempts = JsonUtils.iterableToList(noUserAttempts);
    }

    @XmlTransient
    public void setCreateHubDetails(@Nullable CreateHubDetailsJSON createHubDetails) {
        this.createHubDetails = createHubDetails;
    }
}
