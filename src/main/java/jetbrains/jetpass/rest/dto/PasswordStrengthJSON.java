/*
 * Packages a password strength result as an XML/JSON data object that implements PasswordStrength:
 * score, entropy, their reference and maximum values, and a feedback message. The copy constructor
 * copies all seven nullable values one-to-one, with no check on ranges or on how score relates to
 * maxScore. The class defines no equals or hashCode, so instances compare by reference, unlike the
 * id-keyed DTOs beside it. wrap hands back an existing PasswordStrengthJSON as it is and copies
 * any other implementation.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import jetbrains.jetpass.api.authority.module.PasswordStrength;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@XmlRootElement(name = "passwordStrength")
@XmlAccessorType(XmlAccessType.FIELD)
public class PasswordStrengthJSON implements PasswordStrength {
    /**
     * The boxed Integer lets each value be null, which a primitive int could not hold; no value is
     * ever defaulted to zero here.
     */
    @XmlElement(name = "referenceScore")
    private Integer referenceScore;

    @XmlElement(name = "score")
    private Integer score;

    @XmlElement(name = "referenceEntropy")
    private Integer referenceEntropy;

    @XmlElement(name = "maxScore")
    private Integer maxScore;

    @XmlElement(name = "entropy")
    private Integer entropy;

    @XmlElement(name = "maxEntropy")
    private Integer maxEntropy;

    @XmlElement(name = "feedbackMessage")
    private String feedbackMessage;

    /**
     * The body is left empty because JAXB and Jackson set the fields after construction.
     */
    public PasswordStrengthJSON() {
    }

    /**
     * Values are copied as given, and a null from the source stays null here.
     */
    public PasswordStrengthJSON(@NotNull final PasswordStrength that) {
        setReferenceScore(that.getReferenceScore());
        setScore(that.getScore());
        setReferenceEntropy(that.getReferenceEntropy());
        setMaxScore(that.getMaxScore());
        setEntropy(that.getEntropy());
        setMaxEntropy(that.getMaxEntropy());
        setFeedbackMessage(that.getFeedbackMessage());
    }

    @Nullable
    public Integer getReferenceScore() {
        return referenceScore;
    }

    @Nullable
    public Integer getScore() {
        return score;
    }

    @Nullable
    public Integer getReferenceEntropy() {
        return referenceEntropy;
    }

    @Nullable
    public Integer getMaxScore() {
        return maxScore;
    }

    @Nullable
    public Integer getEntropy() {
        return entropy;
    }

    @Nullable
    public Integer getMaxEntropy() {
        return maxEntropy;
    }

    @Nullable
    public String getFeedbackMessage() {
        return feedbackMessage;
    }

    @XmlTransient
    public void setReferenceScore(@Nullable final Integer referenceScore) {
        this.referenceScore = referenceScore;
    }

    @XmlTransient
    public void setScore(@Nullable final Integer score) {
        this.score = score;
    }

    @XmlTransient
    public void setReferenceEntropy(@Nullable final Integer referenceEntropy) {
        this.referenceEntropy = referenceEntropy;
    }

    @XmlTransient
    public void setMaxScore(@Nullable final Integer maxScore) {
        this.maxScore = maxScore;
    }

    @XmlTransient
    public void setEntropy(@Nullable final Integer entropy) {
        this.entropy = entropy;
    }

    @XmlTransient
    public void setMaxEntropy(@Nullable final Integer maxEntropy) {
        this.maxEntropy = maxEntropy;
    }

    @XmlTransient
    public void setFeedbackMessage(@Nullable final String feedbackMessage) {
        this.feedbackMessage = feedbackMessage;
    }

    @NotNull
    public static PasswordStrengthJSON wrap(@NotNull final PasswordStrength that) {
        // When the argument already is this type, the caller's object and the result are the same
        // instance.
        if (that instanceof PasswordStrengthJSON) {
            return (PasswordStrengthJSON) that;
        }
        return new PasswordStrengthJSON(that);
    }
}
