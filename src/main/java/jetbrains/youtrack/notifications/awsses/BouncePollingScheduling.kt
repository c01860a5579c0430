/*
 * Polls an AWS SQS queue of SES bounce notifications on a cron schedule and blocks email
 * notifications for users whose address bounced. Scheduling happens only when a queue name is
 * configured, and a run executes only when the database isn't read-only. Each run reads message
 * batches, unwraps the SNS envelope around the SES JSON, and marks the profiles of matching users
 * as email-blocked. Messages are deleted after handling, and errors are logged rather than
 * rethrown.
 */
package jetbrains.youtrack.notifications.awsses

import com.amazonaws.auth.AWSStaticCredentialsProvider
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.regions.Regions
import com.amazonaws.services.sqs.AmazonSQS
import com.amazonaws.services.sqs.AmazonSQSClientBuilder
import com.amazonaws.services.sqs.model.Message
import com.google.gson.Gson
import com.google.gson.JsonParser
import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.charisma.persistent.isReadonly
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.profile
import jetbrains.youtrack.scheduling.LocalCronScheduling
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.toList
import mu.KLogging
import org.springframework.stereotype.Component

@Component
@LocalScoped
class BouncePollingScheduling : LocalCronScheduling(){

    /**
     * Gson maps the SES JSON onto these classes; bounce is null when the notification has no
     * bounce field.
     */
    data class SnsMessage(val bounce: SesBounce?)
    data class SesBounce(val bounceType: String, val feedbackId: String, val bouncedRecipients: List<SesBouncedRecipient>)
    data class SesBouncedRecipient(val emailAddress: String, val status: String, val diagnosticCode: String)

    /**
     * Null when the parameter is unset, which turns scheduling off through shouldSchedule.
     */
    private val queue: String? = ConfigurationParameter.getParameter("jetbrains.youtrack.awsses.queue")

    /**
     * The client is built on first use inside execute, so the keys are read only once a run
     * happens.
     */
    private val sqs : AmazonSQS by lazy {
        val accessKey = ConfigurationParameter.getParameter("jetbrains.youtrack.awsses.accessKey")
        val secretKey = ConfigurationParameter.getParameter("jetbrains.youtrack.awsses.secretKey")
        val credentials = AWSStaticCredentialsProvider(BasicAWSCredentials(accessKey, secretKey))
        AmazonSQSClientBuilder.standard()
            .withRegion(Regions.EU_WEST_1)
            .withCredentials(credentials)
            .build();
    }

    /**
     * The expression has a seconds field and fires at second 0 of every fifth minute.
     */
    override val cron: String
        get() = "0 */5 * * * ?"

    override fun shouldSchedule(): Boolean {
        return queue != null
    }

    override fun shouldExecute(): Boolean {
        return !isReadonly();
    }

    override fun execute() {
      try {
        // Polls the queue a fixed number of times per run
        for(x in 0..10) {
          // The range 0..10 is inclusive, so a run makes 11 receive calls, and an empty batch
          // doesn't end the loop early.
          val messages = sqs.receiveMessage(queue).messages
          messages.forEach {
            handleBounce(it)
            // handleBounce catches its own exceptions, so a message is deleted even when it can't
            // be parsed, and it isn't received again.
            sqs.deleteMessage(queue, it.receiptHandle)
          }
        }
      }
      catch (ex: Exception) {
        // An exception from a receive or delete call ends the whole run, and any remaining
        // messages wait for the next trigger.
        logger.warn("Got error while fetching bounce notifications from AWS SES", ex)
      }
    }

    private fun handleBounce(message: Message) {
      try {
        // The SQS body is an SNS envelope whose "Message" field is itself a JSON string holding
        // the SES notification, hence the two parse steps.
        val root = JsonParser().parse(message.body).asJsonObject
        val snsMessage = root.get("Message").asString

        val bounce = Gson().fromJson(snsMessage, SnsMessage::class.java).bounce
        if(bounce != null) {
          bounce.bouncedRecipients.forEach { recipient ->
            if (ALLOWED_EMAILS.contains(recipient.emailAddress)) {
              logger.info("Got a bounce for allowed email ${recipient.emailAddress}, skipping. ${bounce.feedbackId} ${recipient.status} ${recipient.diagnosticCode}")
              return@forEach
            }
            // Matching uses exact equality on the email string, so every user with that address is
            // blocked, and no match changes nothing.
            val users = XdUser.all().filter {
              eq(it.email, recipient.emailAddress)
            }.toList()
            users.forEach {
              it.profile.emailBlocked = true;
              // The reason stores the status and the diagnostic code joined by a space.
              it.profile.emailBlockReason = "${recipient.status} ${recipient.diagnosticCode}";
              logger.info("Got a bounce for user ${it.visibleNameWithLogin}, blocking email notifications. ${bounce.feedbackId} ${recipient.status} ${recipient.diagnosticCode}")
            }
          }
        }

        // This is logged even when the notification held no bounce.
        logger.debug { "Bounce received: ${message.body}" }
      }
      catch (ex: Exception) {
        logger.warn(ex) { "Failed to process bounce notification from AWS SES. Raw text is: \n${message.body}" }
      }
    }

  companion object : KLogging() {
    // Bounces for these addresses never block anyone
    val ALLOWED_EMAILS = setOf("mailbox@sender.example")
  }
}
