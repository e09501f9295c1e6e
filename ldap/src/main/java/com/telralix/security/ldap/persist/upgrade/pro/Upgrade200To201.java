/*
 * Upgrades an LDAP configuration from model version 2.0.0 to 2.0.1. It is registered in the
 * upgraders map under the key "2.0.0", the version it upgrades from. The upgrade loop in
 * DefaultLdapConfigurationUpgrader calls loadConfiguration only when the message holds no
 * configuration yet, and then calls upgrade.
 */
package com.telralix.security.ldap.persist.upgrade.pro;

import com.telralix.security.ldap.persist.upgrade.LdapVersionUpgrader;
import com.telralix.security.ldap.realms.persist.model.CLdapConfiguration;
import com.telralix.security.ldap.realms.persist.model.v2_0_0.io.xpp3.LdapConfigurationXpp3Reader;
import com.telralix.security.ldap.realms.persist.model.v2_0_1.upgrade.BasicVersionUpgrade;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.enterprise.inject.Typed;
import javax.inject.Named;
import javax.inject.Singleton;

import org.codehaus.plexus.util.IOUtil;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.sonatype.configuration.upgrade.ConfigurationIsCorruptedException;
import org.sonatype.configuration.upgrade.UpgradeMessage;

@Named( "2.0.0" )
@Typed( LdapVersionUpgrader.class )
@Singleton
public class Upgrade200To201
    implements LdapVersionUpgrader
{
    @Override
    public Object loadConfiguration( File file )
        throws IOException, ConfigurationIsCorruptedException
    {

        FileInputStream in = null;

        try
        {
            in = new FileInputStream( file );

            LdapConfigurationXpp3Reader reader = new LdapConfigurationXpp3Reader();
            // The file is parsed with the 2.0.0 model reader, so the result is the v2_0_0
            // CLdapConfiguration that upgrade expects.
            return reader.read( in );
        }
        catch ( XmlPullParserException e )
        {
            // XML that cannot be parsed is reported as a corrupted configuration, carrying the
            // file's absolute path.
            throw new ConfigurationIsCorruptedException( file.getAbsolutePath(), e );
        }
        finally
        {
            IOUtil.close( in );
        }

    }

    @Override
    public void upgrade( UpgradeMessage upgradeMessage )
        throws ConfigurationIsCorruptedException
    {
        // The message's configuration must be a v2_0_0 CLdapConfiguration, either loaded above or
        // left there by an earlier upgrader; any other type fails this cast.
        CLdapConfiguration configuration =
            new BasicVersionUpgrade().upgradeCLdapConfiguration( (com.telralix.security.ldap.realms.persist.model.v2_0_0.CLdapConfiguration) upgradeMessage
                                                                                                                                                   .getConfiguration() );

        configuration.setVersion( "2.0.1" );

        upgradeMessage.setConfiguration( configuration );
        // The message's model version becomes "2.0.1". With no upgrader registered under that key,
        // the loop stops, and the caller accepts "2.0.1" as the final version.
        upgradeMessage.setModelVersion( configuration.getVersion() );
    }

}
