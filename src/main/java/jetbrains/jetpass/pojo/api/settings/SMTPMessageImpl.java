/*
 * Holder for one outgoing mail message: a recipient User, subject, HTML body and unsubscribe URL.
 * Setters store values as given, including null, and getters return them unchanged; this class
 * neither builds nor sends anything.
 */
package jetbrains.jetpass.pojo.api.settings;

import jetbrains.jetpass.api.authority.User;
import jetbrains.jetpass.api.settings.SMTPMessage;

public class SMTPMessageImpl implements SMTPMessage {

  private User to;
  private String subject;
  /**
   * Kept as supplied; no escaping or HTML checking happens here.
   */
  private String htmlText;
  private String unsubscribeURL;


  @Override
  public User getTo() {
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

  public void setTo(final User to) {
    this.to = to;
  }

  public void setSubject(final String subject) {
    this.subject = subject;
  }

  public void setHtmlText(final String htmlText) {
    this.htmlText = htmlText;
  }

  public void setUnsubscribeURL(final String unsubscribeURL) {
    this.unsubscribeURL = unsubscribeURL;
  }

}
