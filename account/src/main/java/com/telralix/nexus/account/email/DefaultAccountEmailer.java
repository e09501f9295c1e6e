/*
 * Builds one plain-text activation mail per call and hands it to JavaMail's Transport, which opens
 * its own SMTP connection to the configured host and port. The system properties are read again on
 * every send, so a changed smtp.port applies to the next mail.
 */
package com.telralix.nexus.account.email;

import java.util.Properties;

import javax.inject.Named;
import javax.inject.Singleton;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends mail by SMTP: host, port and sender from the system properties "smtp.host" (127.0.0.1),
 * "smtp.port" (2525) and "smtp.from" (noreply@localhost).
 */
@Named
@Singleton
public class DefaultAccountEmailer
    implements AccountEmailer
{
    public void sendActivation( String email, String activationLink )
    {
        Properties properties = new Properties();
        properties.setProperty( "mail.smtp.host", System.getProperty( "smtp.host", "127.0.0.1" ) );
        properties.setProperty( "mail.smtp.port", System.getProperty( "smtp.port", "2525" ) );
        try
        {
            MimeMessage message = new MimeMessage( Session.getInstance( properties ) );
            message.setFrom( new InternetAddress( System.getProperty( "smtp.from", "noreply@localhost" ) ) );
            // JavaMail parses the address string here; a malformed address throws
            // MessagingException and ends up as the IllegalStateException below.
            message.setRecipients( Message.RecipientType.TO, email );
            message.setSubject( "Activate your account" );
            message.setText( "Open this link to activate your account:\n" + activationLink + "\n" );
            Transport.send( message );
        }
        catch ( MessagingException e )
        {
            // The unchecked exception carries the recipient and the cause to whoever called
            // sendActivation.
            throw new IllegalStateException( "Could not send the activation mail to " + email, e );
        }
    }
}
