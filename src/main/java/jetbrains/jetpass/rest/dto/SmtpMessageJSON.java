/*
 * Holds a mail message's recipient, subject, HTML body and unsubscribe link, and implements
 * SMTPMessage. With no XmlElement annotations, the fields bind under their own names through FIELD
 * access. The copy constructor converts the recipient with UserJSON.wrap and copies the strings,
 * while wrap returns an existing SmtpMessageJSON unchanged.
 */
package jetbrains.jetpass.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

import jetbrains.jetpass.api.settings.SMTPMessage;

import org.jetbrains.annotations.NotNull;

@XmlAccessorType(XmlAccessType.FIELD)
public class SmtpMessageJSON implements SMTPMessage {

    private UserJSON to;
    private String subject;
    private String htmlText;
    private String unsubscribeURL;

    public SmtpMessageJSON() {
    }

    /**
     * Assigns the fields directly instead of using the setters. The recipient goes through
     * UserJSON.wrap with no null check first.
     */
    public SmtpMessageJSON(SMTPMessage that) {
        to = UserJSON.wrap(that.getTo());
        subject = that.getSubject();
        htmlText = that.getHtmlText();
        unsubscribeURL = that.getUnsubscribeURL();
    }

    @Override
    public UserJSON getTo() {
        return to;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public String getHtmlText() {
        return htmlText;
    }

    @Override
    public String getUnsubscribeURL() {
        return unsubscribeURL;
    }

    public void setTo(UserJSON to) {
        this.to = to;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setHtmlText(String htmlText) {
        this.htmlText = htmlText;
    }

    public void setUnsubscribeURL(String unsubscribeURL) {
        this.unsubscribeURL = unsubscribeURL;
    }

    /**
     * Returns a message that is already a SmtpMessageJSON as the same instance, shared with the
     * caller, and copies any other message.
     */
    @NotNull
    public static SmtpMessageJSON wrap(@NotNull SMTPMessage message) {
        if (message instanceof SmtpMessageJSON) {
            return (SmtpMessageJSON) message;
        }
        return new SmtpMessageJSON(message);
    }
}
