/*
 * Ties self-registration to activation. register stores a generated code paired with the user's
 * ID, then emails a link that embeds the code. activate looks the code up, sets that user active
 * and removes the pair. The account configuration holds the pairs between the two calls, so
 * register must run for a user before activate can succeed with its code.
 */
package com.telralix.nexus.account;

import com.google.common.base.Preconditions;
import com.telralix.nexus.account.email.AccountEmailer;
import com.telralix.nexus.account.persist.AccountConfiguration;
import com.telralix.nexus.account.persist.model.CActivationPair;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.restlet.data.Reference;
import org.restlet.data.Request;
import org.sonatype.configuration.validation.InvalidConfigurationException;
import org.sonatype.nexus.configuration.ConfigurationIdGenerator;
import org.sonatype.plexus.rest.ReferenceFactory;
import org.sonatype.security.SecuritySystem;
import org.sonatype.security.usermanagement.NoSuchUserManagerException;
import org.sonatype.security.usermanagement.User;
import org.sonatype.security.usermanagement.UserNotFoundException;
import org.sonatype.security.usermanagement.UserStatus;

@Named
@Singleton
public class DefaultAccountActivationManager
    implements AccountActivationManager
{

    /**
     * Store of code-to-account pairs, written by register and read and cleared by activate.
     */
    private final AccountConfiguration accountConfiguration;
    private final AccountEmailer accountEmailer;
    private final SecuritySystem securitySystem;
    private final ReferenceFactory referenceFactory;
    private final ConfigurationIdGenerator idGenerator;

    @Inject
    public DefaultAccountActivationManager(AccountConfiguration accountConfiguration, AccountEmailer accountEmailer, SecuritySystem securitySystem,
        ReferenceFactory referenceFactory, ConfigurationIdGenerator idGenerator)
    {
        this.accountConfiguration = Preconditions.checkNotNull(accountConfiguration);
        this.accountEmailer = Preconditions.checkNotNull(accountEmailer);
        this.securitySystem = Preconditions.checkNotNull(securitySystem);
        this.referenceFactory = Preconditions.checkNotNull(referenceFactory);
        this.idGenerator = Preconditions.checkNotNull(idGenerator);
    }

    public void register(User user, Request request)
    {
        // The generated code is both the stored lookup key and the last path segment of the
        // emailed link.
        String activationCode = idGenerator.generateId();

        // Saved before the email is sent, so the link never carries a code that was not stored; if
        // sending fails, the pair stays stored.
        persistActivation(user.getUserId(), activationCode);

        String activationLink = generateActivationLink(activationCode, request);

        accountEmailer.sendActivation(user.getEmailAddress(), activationLink);

    }

    public void activate(String activationCode)
        throws UserNotFoundException, InvalidConfigurationException, NoSuchUserManagerException
    {
        CActivationPair activationPair = accountConfiguration.readActivationPair(activationCode);

        if (activationPair == null) {
            // An unknown code, or one already used and deleted, ends here.
            throw new UserNotFoundException("Unable to find user of this activation code.");
        }

        // If getUser or updateUser throws, the pair is not deleted and the same code can be tried
        // again.
        User user = securitySystem.getUser(activationPair.getAcountId());

        user.setStatus(UserStatus.active);

        securitySystem.updateUser(user);

        // A code activates once, so an old link cannot re-enable an account disabled later.
        accountConfiguration.deleteActivationPair(activationPair);
    }

    private void persistActivation(final String userId, final String activationCode)
    {
        CActivationPair activationPair = new CActivationPair();
        activationPair.setAcountId(userId);
        activationPair.setActivationCode(activationCode);

        accountConfiguration.createActivationPair(activationPair);
    }

    private String generateActivationLink(String activationCode, Request request)
    {
        // The relative path is resolved against the context root as its base.
        Reference reference =
            new Reference(referenceFactory.getContextRoot(request), "service/local/user_account_activation/"
                + activationCode);
        if (reference.getBaseRef().getPath() == null) {
            reference.getBaseRef().setPath("/");
        }
        else if (!reference.getBaseRef().getPath().endsWith("/")) {
            reference.getBaseRef().setPath(reference.getBaseRef().getPath() + "/");
        }
        return reference.getTargetRef().toString();
    }

}
