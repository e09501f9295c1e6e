/*
 * Authenticates users against LDAP, and admits them only if the LDAP realm license feature is
 * valid. If the license check fails, the user is still let through when the security system grants
 * their principals the "nexus:*" permission. Any other outcome ends in an AccountException. The
 * security system is taken from a provider on first use and kept after that.
 */
package com.telralix.security.ldap.realms;

import com.google.common.base.Preconditions;
import com.telralix.security.ldap.license.LdapRealmFeature;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.naming.NamingException;

import org.apache.shiro.authc.AccountException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.realm.ldap.LdapContextFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonatype.inject.Description;
import org.sonatype.licensing.LicensingException;
import org.sonatype.licensing.product.ProductLicenseManager;
import org.sonatype.security.SecuritySystem;
import org.sonatype.security.ldap.realms.AbstractLdapAuthenticatingRealm;

/**
 * Ldap realm that requires the {@link com.telralix.security.ldap.license.LdapRealmFeature} licensing. In the
 * event the feature is not available, the user's principals are looked up to see if the 'nexus:*' permission exists. If
 * so, they are permitted through.
 */
@Named("NexusLdapAuthenticationRealm")
@Singleton
@Description("Enterprise LDAP Authentication Realm")
public class EnterpriseLdapAuthenticatingRealm
    extends AbstractLdapAuthenticatingRealm
{
    private final Logger log = LoggerFactory.getLogger( getClass() );

    private final ProductLicenseManager manager;

    private final Provider<SecuritySystem> securitySystemProvider;

    /**
     * Stays null until getSecuritySystem first needs it.
     */
    private SecuritySystem securitySystem;

    @Inject
    public EnterpriseLdapAuthenticatingRealm( final ProductLicenseManager manager,
                                              final Provider<SecuritySystem> securitySystemProvider )
    {
        this.manager = Preconditions.checkNotNull( manager );
        this.securitySystemProvider = Preconditions.checkNotNull( securitySystemProvider );
    }

    @Override
    protected AuthenticationInfo queryForAuthenticationInfo( final AuthenticationToken token,
                                                             final LdapContextFactory ldapContextFactory )
        throws NamingException
    {
        // The LDAP lookup runs before the license check, so its NamingException propagates
        // regardless of the license state.
        AuthenticationInfo authenticationInfo = super.queryForAuthenticationInfo( token, ldapContextFactory );

        try
        {
            // If this returns without throwing, the license and feature are valid and the LDAP
            // result is returned as is.
            manager.verifyLicenseAndFeature( new LdapRealmFeature() );
            return authenticationInfo;
        }
        catch ( LicensingException e )
        {
            // see if they have bound Nexus perms yet, if so, let them through
            try
            {
                // The fallback asks whether the authenticated principals hold the "nexus:*"
                // permission.
                if ( getSecuritySystem().isPermitted( authenticationInfo.getPrincipals(), "nexus:*" ) )
                {
                    return authenticationInfo;
                }
            }
            catch ( Throwable t )
            {
                // Any failure in the permission lookup is only logged, and control falls through
                // to the rejection below.
                log.error( "Failed to lookup user.  Invalid license in place anyway.", t );
            }

            // Reached both when the permission is absent and when its lookup failed; the licensing
            // exception is kept as the cause.
            throw new AccountException( "Unable to login due to license limitation", e );
        }
    }

    // lazily resolved from the provider
    private SecuritySystem getSecuritySystem()
    {
        // The provider is called on the first check only, and its result is reused by later
        // logins.
        if ( securitySystem == null )
        {
            securitySystem = securitySystemProvider.get();
        }
        return securitySystem;
    }

}
