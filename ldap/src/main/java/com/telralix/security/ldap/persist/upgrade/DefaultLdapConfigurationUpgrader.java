package com.telralix.security.ldap.persist.upgrade;

import com.google.common.base.Preconditions;
import com.telralix.security.ldap.realms.persist.model.CLdapConfiguration;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.codehaus.plexus.util.IOUtil;
import org.codehaus.plexus.util.xml.Xpp3Dom;
import org.codehaus.plexus.util.xml.Xpp3DomBuilder;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonatype.configuration.upgrade.ConfigurationIsCorruptedException;
import org.sonatype.configuration.upgrade.UnsupportedConfigurationVersionException;
import org.sonatype.configuration.upgrade.UpgradeMessage;

/**
 * Reads the model version from an LDAP configuration file, then applies upgraders one version step
 * at a time until the configuration reaches 2.0.1.
 */
@Named
@Singleton
public class DefaultLdapConfigurationUpgrader
    implements LdapConfigurationUpgrader
{
    private final Logger logger = LoggerFactory.getLogger( getClass() );

    private final Map<String, LdapVersionUpgrader> upgraders;

    @Inject
    public DefaultLdapConfigurationUpgrader( final Map<String, LdapVersionUpgrader> upgraders )
    {
        // Keys are the model version an upgrader reads, e.g. "2.0.0" for Upgrade200To201.
        this.upgraders = Preconditions.checkNotNull( upgraders );
    }

    @Override
    public CLdapConfiguration loadOldConfiguration( final File file )
        throws IOException, ConfigurationIsCorruptedException, UnsupportedConfigurationVersionException
    {
        // try to get the version out
        String modelVersion = null;
        Reader r = null;
        try
        {
            r = new FileReader( file );

            // The whole file is parsed only to read its version; the upgrader reads the file again
            // itself.
            Xpp3Dom dom = Xpp3DomBuilder.build( r );
            Xpp3Dom versionNode = dom.getChild( "version" );
            if ( versionNode != null )
            {
                modelVersion = versionNode.getValue();
            }
            else
            {
                // no version element: assume the oldest model version
                modelVersion = "OSS-1.0.0";
            }

        }
        catch ( XmlPullParserException e )
        {
            // Malformed XML is reported as a corrupted configuration, with the file path attached.
            throw new ConfigurationIsCorruptedException( file.getAbsolutePath(), e );
        }
        finally
        {
            // Runs on parse failure too, so the reader is always closed.
            IOUtil.close( r );
        }

        // now use the modelVersion to get a class if we have one

        UpgradeMessage msg = new UpgradeMessage();
        msg.setModelVersion( modelVersion );
        // Each upgrader sets the message's new model version, and the loop stops at the first
        // version with no registered upgrader. Only the first upgrader reads the file; the later
        // ones upgrade the configuration the one before left in the message.
        while ( this.upgraders.containsKey( msg.getModelVersion() ) )
        {
            LdapVersionUpgrader upgrader = this.upgraders.get( msg.getModelVersion() );

            if ( msg.getConfiguration() == null )
            {
                msg.setConfiguration( upgrader.loadConfiguration( file ) );
            }

            upgrader.upgrade( msg );
        }

        // Only 2.0.1 is accepted as the final state; an unknown starting version or a chain ending
        // elsewhere is reported as corrupted.
        if ( "2.0.1".equals( msg.getModelVersion() ) )
        {
            return (CLdapConfiguration) msg.getConfiguration();
        }

        throw new ConfigurationIsCorruptedException( file.getAbsolutePath() );

    }
}
