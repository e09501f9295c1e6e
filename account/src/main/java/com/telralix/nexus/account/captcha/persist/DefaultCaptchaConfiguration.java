/*
 * Loads the captcha settings once, when the container builds this singleton, and afterwards only
 * answers from the loaded model: whether texts are generated, the configured texts and the expiry.
 * Because the file is read in the constructor, config.dir must be set before the container creates
 * the component, as the plug-in test does.
 */
package com.telralix.nexus.account.captcha.persist;

import com.telralix.nexus.account.captcha.persist.model.Configuration;
import com.telralix.nexus.account.captcha.persist.model.io.xpp3.NexusCaptchaXpp3Reader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.inject.Named;
import javax.inject.Singleton;

import org.codehaus.plexus.util.xml.pull.XmlPullParserException;

/**
 * Reads captcha.xml from the configuration folder (the system property "config.dir", "conf" by
 * default) once; without the file, texts are generated and a captcha expires after 300 seconds.
 */
@Named
@Singleton
public class DefaultCaptchaConfiguration
    implements CaptchaConfiguration
{
    private final Configuration configuration;

    public DefaultCaptchaConfiguration()
    {
        File file = new File( System.getProperty( "config.dir", "conf" ), "captcha.xml" );
        if ( file.exists() )
        {
            try ( InputStream in = new FileInputStream( file ) )
            {
                configuration = new NexusCaptchaXpp3Reader().read( in );
            }
            catch ( IOException | XmlPullParserException e )
            {
                // An unreadable or malformed file stops construction with an IllegalStateException
                // naming the file, instead of falling back to the defaults.
                throw new IllegalStateException( "Could not read " + file, e );
            }
        }
        else
        {
            configuration = new Configuration();
            configuration.setGenerateText( true );
            configuration.setExpire( 300 );
        }
    }

    public boolean isGenerateText()
    {
        return configuration.isGenerateText();
    }

    public List<String> listConfiguredTexts()
    {
        return configuration.getTexts();
    }

    public int getExpire()
    {
        return configuration.getExpire();
    }
}
