/*
 * Runs the LDAP plug-in end to end against an in-memory directory holding two users, started once,
 * and one Plexus container with index scanning and autowiring built over it. Tests look components
 * up from that shared container. They cover realm login while the licence is refused, upgrading
 * configuration files, and the cache of users not found.
 */
package com.telralix.security.ldap;

import static org.junit.jupiter.api.Assertions.*;

import com.telralix.security.ldap.cache.UserNotFoundCache;
import com.telralix.security.ldap.persist.upgrade.DefaultLdapConfigurationUpgrader;
import com.telralix.security.ldap.persist.upgrade.LdapConfigurationUpgrader;
import com.telralix.security.ldap.persist.upgrade.LdapVersionUpgrader;
import com.telralix.security.ldap.persist.upgrade.pro.Upgrade200To201;
import com.telralix.security.ldap.realms.EnterpriseLdapAuthenticatingRealm;
import com.telralix.security.ldap.realms.persist.model.v2_0_0.CLdapConfiguration;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.apache.shiro.authc.AccountException;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.realm.Realm;
import org.codehaus.plexus.DefaultContainerConfiguration;
import org.codehaus.plexus.DefaultPlexusContainer;
import org.codehaus.plexus.PlexusConstants;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.sonatype.configuration.upgrade.ConfigurationIsCorruptedException;
import org.sonatype.configuration.upgrade.UpgradeMessage;
import org.sonatype.security.SecuritySystem;

class LdapPluginTest
{
    /**
     * Shared by every test; it is started in start and shut down in stop.
     */
    static InMemoryDirectoryServer ldap;

    static DefaultPlexusContainer container;

    /**
     * JUnit gives each test a fresh temporary folder, where write puts its XML files.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void start()
        throws Exception
    {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig( "dc=example,dc=com" );
        // Port 0 lets the server pick a free port; the ldap.url property below reads the port it
        // actually bound.
        config.setListenerConfigs( InMemoryListenerConfig.createLDAPConfig( "ldap", 0 ) );
        ldap = new InMemoryDirectoryServer( config );
        ldap.add( "dn: dc=example,dc=com", "objectClass: domain", "dc: example" );
        ldap.add( "dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people" );
        // Each password is the uid plus "-secret", such as lisa-secret, which the login tests use.
        for ( String uid : new String[] { "lisa", "bob" } )
        {
            ldap.add( "dn: uid=" + uid + ",ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: " + uid,
                      "cn: " + uid, "sn: " + uid, "userPassword: " + uid + "-secret" );
        }
        ldap.startListening();
        // Both properties are set before the container is created, so they are already in place
        // when components are looked up.
        System.setProperty( "ldap.url", "ldap://127.0.0.1:" + ldap.getListenPort() );
        System.setProperty( "security.data", "classpath:ldap-security.ini" );
        container = new DefaultPlexusContainer( new DefaultContainerConfiguration().setClassPathScanning(
            PlexusConstants.SCANNING_INDEX ).setAutoWiring( true ) );
    }

    @AfterAll
    static void stop()
    {
        // Teardown runs in reverse order of start: the container first, then the directory.
        container.dispose();
        ldap.shutDown( true );
    }

    @Test
    void ldapLoginPassesOnlyWithNexusPermissionsWhileTheLicenceIsRefused()
        throws Exception
    {
        Realm realm = container.lookup( Realm.class, "NexusLdapAuthenticationRealm" );
        assertTrue( realm instanceof EnterpriseLdapAuthenticatingRealm );
        SecuritySystem security = container.lookup( SecuritySystem.class );
        // Login through the security system succeeds for lisa and yields her uid as principal.
        assertEquals( "lisa", security.login( new UsernamePasswordToken( "lisa", "lisa-secret" ) ).getPrincipal() );

        // Asked directly, the realm refuses bob with the licence message; in Shiro an
        // AccountException is an AuthenticationException, so the security system's failure below
        // is checked with the broader type.
        AccountException refused = assertThrows( AccountException.class,
            () -> realm.getAuthenticationInfo( new UsernamePasswordToken( "bob", "bob-secret" ) ) );
        assertEquals( "Unable to login due to license limitation", refused.getMessage() );
        assertThrows( AuthenticationException.class,
            () -> security.login( new UsernamePasswordToken( "bob", "bob-secret" ) ) );
        // A wrong password for lisa fails as well.
        assertThrows( AuthenticationException.class,
            () -> realm.getAuthenticationInfo( new UsernamePasswordToken( "lisa", "wrong" ) ) );
    }

    @Test
    void upgraderLoadsA200FileAs201()
        throws Exception
    {
        LdapConfigurationUpgrader upgrader = container.lookup( LdapConfigurationUpgrader.class );
        // This file holds only a version, a host and a port; the upgrader must raise the version
        // to 2.0.1 and keep the host and the port.
        File file = write( "<ldapConfiguration><version>2.0.0</version><host>ldap.local</host>"
            + "<port>389</port></ldapConfiguration>" );

        // Each assertion loads the file again, so repeated loads of one file must agree.
        assertEquals( "2.0.1", upgrader.loadOldConfiguration( file ).getVersion() );
        assertEquals( "ldap.local", upgrader.loadOldConfiguration( file ).getHost() );
        assertEquals( 389, upgrader.loadOldConfiguration( file ).getPort() );
    }

    @Test
    void upgraderTakesEachStepFromTheVersionTheLastOneReached()
        throws Exception
    {
        // Upgraders are keyed by the version they read; the anonymous one moves the message to
        // 2.0.0, where Upgrade200To201 takes over.
        Map<String, LdapVersionUpgrader> upgraders = new HashMap<String, LdapVersionUpgrader>();
        upgraders.put( "2.0.0", new Upgrade200To201() );
        upgraders.put( "OSS-1.0.0", new LdapVersionUpgrader()
        {
            // The file is ignored, so a result with host oss.local proves this loader ran rather
            // than a read of the file's h.
            public Object loadConfiguration( File file )
            {
                CLdapConfiguration configuration = new CLdapConfiguration();
                configuration.setHost( "oss.local" );
                return configuration;
            }

            public void upgrade( UpgradeMessage message )
            {
                message.setModelVersion( "2.0.0" );
            }
        } );
        File file = write( "<ldapConfiguration><host>h</host></ldapConfiguration>" );

        // The five-second preemptive timeout turns a step chain that never ends into a failure
        // instead of a hung build.
        assertEquals( "oss.local", assertTimeoutPreemptively( Duration.ofSeconds( 5 ),
            () -> new DefaultLdapConfigurationUpgrader( upgraders ).loadOldConfiguration( file ) ).getHost() );
    }

    @Test
    void upgraderRefusesMalformedAndUnknownVersions()
        throws Exception
    {
        LdapConfigurationUpgrader upgrader = container.lookup( LdapConfigurationUpgrader.class );

        // The version element is never closed, so the XML is malformed.
        assertThrows( ConfigurationIsCorruptedException.class,
                      () -> upgrader.loadOldConfiguration( write( "<ldapConfiguration><version>2.0.0</ldapConfiguration>" ) ) );
        // Through the container's upgrader, a well-formed file with no version element is also
        // reported as corrupted.
        assertThrows( ConfigurationIsCorruptedException.class,
                      () -> upgrader.loadOldConfiguration( write( "<ldapConfiguration><host>h</host></ldapConfiguration>" ) ) );
    }

    @Test
    void userNotFoundCacheHoldsNamesUntilTheyIdle()
        throws Exception
    {
        // ghost is removed explicitly, while gone is left to expire on its own.
        UserNotFoundCache cache = container.lookup( UserNotFoundCache.class );
        cache.addUser( "ghost" );
        cache.addUser( "gone" );
        assertTrue( cache.isUserInCache( "ghost" ) );
        assertTrue( cache.removeUserFromCache( "ghost" ) );
        assertFalse( cache.isUserInCache( "ghost" ) );

        // The test depends on the cache's idle limit being under three seconds.
        Thread.sleep( 3000 );
        assertFalse( cache.isUserInCache( "gone" ) );
    }

    private File write( String xml )
        throws Exception
    {
        // Each call creates a new, uniquely named .xml file in the test's folder.
        return Files.writeString( Files.createTempFile( dir, "ldap", ".xml" ), xml ).toFile();
    }
}
