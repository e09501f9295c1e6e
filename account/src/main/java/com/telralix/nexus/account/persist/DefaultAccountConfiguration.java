/*
 * Holds the pending activation pairs and the default role ids in one in-memory model, loaded from
 * account.xml on the first call and rewritten in full after each change. Every public method is
 * synchronized on the instance and goes through load(), so reads and writes share one model and a
 * save never interleaves with another change. Role lists are copied in and out, so callers cannot
 * alter the stored list through the lists they pass or receive.
 */
package com.telralix.nexus.account.persist;

import com.telralix.nexus.account.persist.model.CAccountConfiguration;
import com.telralix.nexus.account.persist.model.CActivationPair;
import com.telralix.nexus.account.persist.model.io.xpp3.AccountConfigurationXpp3Reader;
import com.telralix.nexus.account.persist.model.io.xpp3.AccountConfigurationXpp3Writer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;
import javax.inject.Singleton;

import org.codehaus.plexus.util.xml.pull.XmlPullParserException;

/**
 * Keeps the account settings in account.xml of the configuration folder (the system property
 * "config.dir", "conf" by default), read on first use and written on every change.
 */
@Named
@Singleton
public class DefaultAccountConfiguration
    implements AccountConfiguration
{
    private final File file = new File( System.getProperty( "config.dir", "conf" ), "account.xml" );

    private CAccountConfiguration configuration;

    public synchronized CActivationPair readActivationPair( String activationCode )
    {
        // A linear scan that returns the first pair whose code equals the given one, so with
        // duplicate codes the earlier pair wins.
        for ( CActivationPair pair : load().getActivationPairs() )
        {
            if ( pair.getActivationCode().equals( activationCode ) )
            {
                return pair;
            }
        }
        return null;
    }

    public synchronized void createActivationPair( CActivationPair activationPair )
    {
        load().addActivationPair( activationPair );
        save();
    }

    public synchronized void deleteActivationPair( CActivationPair activationPair )
    {
        load().removeActivationPair( activationPair );
        save();
    }

    public synchronized List<String> getDefaultRoles()
    {
        return new ArrayList<String>( load().getDefaultRoles() );
    }

    public synchronized void setDefaultRoles( List<String> roles )
    {
        load().setDefaultRoles( new ArrayList<String>( roles ) );
        save();
    }

    private CAccountConfiguration load()
    {
        if ( configuration == null )
        {
            // The empty model is assigned before the file check, so a missing account.xml yields
            // empty settings that the first save then writes out.
            configuration = new CAccountConfiguration();
            if ( file.exists() )
            {
                try ( InputStream in = new FileInputStream( file ) )
                {
                    configuration = new AccountConfigurationXpp3Reader().read( in );
                }
                catch ( IOException | XmlPullParserException e )
                {
                    throw new IllegalStateException( "Could not read " + file, e );
                }
            }
        }
        return configuration;
    }

    private void save()
    {
        // Creates the configuration folder if needed; getAbsoluteFile ensures even a bare relative
        // file has a parent to create.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try ( OutputStream out = new FileOutputStream( file ) )
        {
            new AccountConfigurationXpp3Writer().write( out, configuration );
        }
        catch ( IOException e )
        {
            throw new IllegalStateException( "Could not write " + file, e );
        }
    }
}
