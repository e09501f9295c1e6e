/*
 * Handles self sign-up and the switch that allows it. Sign-up counts as enabled when the anonymous
 * user holds the ui-user-account-sign-up role. enableAccountSignUp and disableAccountSignUp add or
 * remove that role and write the anonymous user's whole role set back, and isAccountSignUpEnabled
 * reads the roles from the security system. signUpAccount is open only to the anonymous principal
 * when security is on; it creates the user disabled with the configured default roles and hands it
 * to the activation manager. activateAccount later makes that user active.
 */
package com.telralix.nexus.account;

import com.google.common.base.Preconditions;
import com.telralix.nexus.account.persist.AccountConfiguration;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.codehaus.plexus.logging.AbstractLogEnabled;
import org.restlet.data.Request;
import org.sonatype.configuration.validation.InvalidConfigurationException;
import org.sonatype.configuration.validation.ValidationMessage;
import org.sonatype.configuration.validation.ValidationResponse;
import org.sonatype.nexus.proxy.AccessDeniedException;
import org.sonatype.security.SecuritySystem;
import org.sonatype.security.usermanagement.NoSuchUserManagerException;
import org.sonatype.security.usermanagement.RoleIdentifier;
import org.sonatype.security.usermanagement.User;
import org.sonatype.security.usermanagement.UserNotFoundException;
import org.sonatype.security.usermanagement.UserStatus;

@Named
@Singleton
public class DefaultUserSignupManager
    extends AbstractLogEnabled
    implements UserSignupManager
{

    private final SecuritySystem securitySystem;
    private final AccountActivationManager accountActivationManager;
    private final AccountConfiguration accountConfiguration;
    
    /**
     * Role source used both for the default roles given at sign-up and for the sign-up role
     * itself.
     */
    protected static final String DEFAULT_SOURCE = "default";
    /**
     * Holding this role on the anonymous user is what marks sign-up as enabled.
     */
    private static final RoleIdentifier ACCOUNT_SIGN_UP_ROLE = new RoleIdentifier(DEFAULT_SOURCE,
        "ui-user-account-sign-up");

    @Inject
    public DefaultUserSignupManager(SecuritySystem securitySystem, AccountActivationManager accountActivationManager,
        AccountConfiguration accountConfiguration)
    {
        this.securitySystem = Preconditions.checkNotNull(securitySystem);
        this.accountActivationManager = Preconditions.checkNotNull(accountActivationManager);
        this.accountConfiguration = Preconditions.checkNotNull(accountConfiguration);
    }

    public User signUpAccount(User user, String password, Request request)
        throws InvalidConfigurationException, NoSuchUserManagerException, AccessDeniedException
    {
        // Throws AccessDeniedException unless the current subject is the anonymous user; the check
        // is skipped when security is disabled.
        checkPermission(securitySystem.getAnonymousUsername());

        // New accounts start disabled and become usable only after activation sets them active.
        user.setStatus(UserStatus.disabled);
        
        // set the roles
        for ( String role : this.accountConfiguration.getDefaultRoles() )
        {
            // Each configured role name is added under the default source; an empty list adds
            // none.
            user.addRole( new RoleIdentifier( DEFAULT_SOURCE, role ) );
        }

        // ensure user does not already exist.
        try
        {
            // getUser signals absence by throwing UserNotFoundException, which is caught below. A
            // found user raises InvalidConfigurationException with an error on the userId field,
            // and that catch does not intercept it.
            User u = this.securitySystem.getUser( user.getUserId() );
            if ( u != null )
            {
                ValidationResponse vr = new ValidationResponse();
                ValidationMessage msg = new ValidationMessage( "userId", "User ID already exist." );
                vr.addValidationError( msg );
                throw new InvalidConfigurationException( vr );
            }
        }
        catch ( UserNotFoundException e )
        {
            // this will happen if the user does not exist.. so this is good
        }

        // The user is created before the activation code exists, so a failure in register leaves a
        // disabled account with no pair.
        User result = securitySystem.addUser(user, password);

        accountActivationManager.register(result, request);

        return result;
    }

    /**
     * This check permissions of active user. Currently only check anonymous permission.
     * 
     * @param userId
     * @throws AccessDeniedException
     */
    protected void checkPermission(String userId)
        throws AccessDeniedException
    {
        if (!securitySystem.isSecurityEnabled())
        {
            return;
        }
        
        // For sign-up the name is the anonymous username, so a subject that is signed in as anyone
        // else is refused.
        if (!securitySystem.getSubject().getPrincipal().equals(userId))
        {
            throw new AccessDeniedException("Only '" + userId + "' is allowed to perform this operation.");
        }
    }

    public void activateAccount(String activationCode)
        throws UserNotFoundException, InvalidConfigurationException, NoSuchUserManagerException
    {
        accountActivationManager.activate(activationCode);
    }

    public void disableAccountSignUp()
        throws UserNotFoundException, InvalidConfigurationException, NoSuchUserManagerException
    {    
        User anon = getAnonymousUser();
        // Nothing is written when the role is already absent, so repeated calls are no-ops.
        if (anon.getRoles().contains(ACCOUNT_SIGN_UP_ROLE))
        {
            anon.removeRole(ACCOUNT_SIGN_UP_ROLE);

            if (getLogger().isDebugEnabled())
            {
                getLogger().debug(
                    "Set roles for user: '" + anon.getUserId() + "', source: '" + anon.getSource() + "'.");
            }
            // Replaces the anonymous user's roles with the edited set as a whole, in that user's
            // own source.
            securitySystem.setUsersRoles(anon.getUserId(), anon.getSource(), anon.getRoles());
        }
    }
    
    public void enableAccountSignUp()
        throws UserNotFoundException, InvalidConfigurationException, NoSuchUserManagerException
    {
        User anon = getAnonymousUser();
        // Mirrors disableAccountSignUp and adds the role only when it is missing.
        if (!anon.getRoles().contains(ACCOUNT_SIGN_UP_ROLE))
        {
            anon.addRole(ACCOUNT_SIGN_UP_ROLE);

            if (getLogger().isDebugEnabled())
            {
                getLogger().debug(
                    "Set roles for user: '" + anon.getUserId() + "', source: '" + anon.getSource() + "'.");
            }
            securitySystem.setUsersRoles(anon.getUserId(), anon.getSource(), anon.getRoles());
        }

    }
    
    private User getAnonymousUser()
        throws UserNotFoundException
    {
        // Throws UserNotFoundException if the anonymous account is missing; every sign-up toggle
        // depends on it.
        return securitySystem.getUser(securitySystem.getAnonymousUsername());
    }

    public boolean isAccountSignUpEnabled()
        throws UserNotFoundException, NoSuchUserManagerException
    {
        // Asks the security system for the stored roles instead of using the fetched user's role
        // list; getAnonymousUser runs twice, once for the ID and once for the source.
        return this.securitySystem.getUsersRoles(getAnonymousUser().getUserId(), getAnonymousUser().getSource()).contains(
            ACCOUNT_SIGN_UP_ROLE);
    }
    
    public List<String> getDefaultRoles() 
    {
        // The same list signUpAccount applies to each new account, read at sign-up time, so
        // setDefaultRoles affects only later sign-ups.
        return this.accountConfiguration.getDefaultRoles();
    }
    
    public void setDefaultRoles( List<String> roles ) 
    {
        this.accountConfiguration.setDefaultRoles( roles );
    }

}
