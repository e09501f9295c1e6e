package org.sonatype.security.ldap.realms;

import org.apache.shiro.realm.ldap.DefaultLdapRealm;
import org.apache.shiro.realm.ldap.JndiLdapContextFactory;

/**
 * Stand-in for the host's LDAP realm base, on Shiro's DefaultLdapRealm: the LDAP URL and the user
 * DN template come from the system properties "ldap.url" and "ldap.userDnTemplate".
 */
public abstract class AbstractLdapAuthenticatingRealm
    extends DefaultLdapRealm
{
    protected AbstractLdapAuthenticatingRealm()
    {
        ( (JndiLdapContextFactory) getContextFactory() ).setUrl( System.getProperty( "ldap.url",
                                                                                     "ldap://127.0.0.1:10389" ) );
        setUserDnTemplate( System.getProperty( "ldap.userDnTemplate", "uid={0},ou=people,dc=example,dc=com" ) );
    }
}
