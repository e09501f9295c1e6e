/*
 * Keeps issued captchas in an in-memory map keyed by ids from the configuration id generator.
 * generateCaptchaKey prunes expired entries, then stores a Captcha whose text comes from Kaptcha
 * or, in turn, from the configured list. Image rendering and validation both look the key up
 * through getCaptchaText(String), which rejects missing and expired entries, and validation then
 * drops the key. initialize must run before any text or image is produced, since it creates the
 * Kaptcha producer.
 */
package com.telralix.nexus.account.captcha;

import com.google.code.kaptcha.impl.DefaultKaptcha;
import com.google.code.kaptcha.util.Config;
import com.google.common.base.Preconditions;
import com.telralix.nexus.account.captcha.persist.CaptchaConfiguration;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.codehaus.plexus.logging.AbstractLogEnabled;
import org.codehaus.plexus.personality.plexus.lifecycle.phase.Initializable;
import org.codehaus.plexus.personality.plexus.lifecycle.phase.InitializationException;
import org.sonatype.nexus.NexusStreamResponse;
import org.sonatype.nexus.configuration.ConfigurationIdGenerator;

@Named
@Singleton
public class DefaultCaptchaManager
    extends AbstractLogEnabled
    implements CaptchaManager, Initializable
{

    private DefaultKaptcha producer;

    private final CaptchaConfiguration configuration;

    private final ConfigurationIdGenerator idGenerator;

    /**
     * Used by both synchronized and unsynchronized methods; ConcurrentHashMap iterators are weakly
     * consistent, so cleanUp can iterate while other threads remove entries.
     */
    private Map<String, Captcha> captchaMap = new ConcurrentHashMap<String, Captcha>();

    /**
     * Map size at which cleanUp starts scanning; below 100 entries nothing is removed, even if
     * expired.
     */
    private static final int CLEAN_UP_THRESHOLD = 100;

    /**
     * Round-robin position in the configured texts; after each call it equals the index of the
     * next text to hand out.
     */
    private int textCount = 0;

    @Inject
    public DefaultCaptchaManager( CaptchaConfiguration configuration, ConfigurationIdGenerator idGenerator )
    {
        this.configuration = Preconditions.checkNotNull( configuration );
        this.idGenerator = Preconditions.checkNotNull( idGenerator );
    }

    // ----------------------------------------------------------------------
    // Initializable Methods
    // ----------------------------------------------------------------------

    public void initialize()
        throws InitializationException
    {
        producer = new DefaultKaptcha();
        // An empty Properties gives Kaptcha its built-in defaults for text and image.
        producer.setConfig( new Config( new Properties() ) );
    }

    // ----------------------------------------------------------------------
    // CaptchaManager Methods
    // ----------------------------------------------------------------------

    public synchronized String generateCaptchaKey()
    {
        // Pruning happens only here, so expired entries stay until a key is requested while at
        // least 100 are stored.
        cleanUp();

        String key = idGenerator.generateId();

        captchaMap.put( key, new Captcha( key, getCaptchaText() ) );

        return key;
    }

    private synchronized String getCaptchaText()
    {
        if ( configuration.isGenerateText() )
        {
            return producer.createText();
        }
        else
        {
            List<String> texts = configuration.listConfiguredTexts();

            // Wraps to the start once every text was used; with texts [a, b], textCount 0 becomes
            // 1 and returns a, 1 becomes 2 and returns b, then 2 resets to 0 and returns a. The
            // list is read on each call, so a shrunken list also resets; an empty list makes
            // get(0) throw IndexOutOfBoundsException.
            if ( textCount >= texts.size() )
            {
                textCount = 0;
            }

            ++textCount;

            return texts.get( textCount - 1 );
        }
    }

    public NexusStreamResponse generateCaptchaImage( String captchaKey )
        throws CaptchaNotFoundException, IOException
    {
        NexusStreamResponse result = new NexusStreamResponse();

        // Unknown or expired keys throw before rendering; the key is not removed, so the image can
        // be fetched again.
        BufferedImage image = producer.createImage( getCaptchaText( captchaKey ) );

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        ImageIO.write( image, "jpg", out );

        result.setMimeType( "image/jpeg" );
        result.setInputStream( new ByteArrayInputStream( out.toByteArray() ) );

        return result;
    }

    public boolean validateCaptcha( String captchaKey, String captchaText )
        throws CaptchaNotFoundException
    {
        String expectedCaptchaText = getCaptchaText( captchaKey );

        // Removed before comparing, so each key allows one attempt whether the answer matches or
        // not; unknown or expired keys throw above and are left for cleanUp.
        removeCaptcha( captchaKey );

        // Exact, case-sensitive match; a null captchaText yields false.
        if ( expectedCaptchaText.equals( captchaText ) )
        {
            return true;
        }

        return false;
    }

    // ----------------------------------------------------------------------
    // Implementation methods
    // ----------------------------------------------------------------------

    private String getCaptchaText( String captchaKey )
        throws CaptchaNotFoundException
    {
        Captcha captcha = captchaMap.get( captchaKey );

        if ( captcha == null )
        {
            throw new CaptchaNotFoundException( "No Captcha found for key '" + captchaKey + "'." );
        }

        if ( isExpired( captcha ) )
        {
            throw new CaptchaNotFoundException( "Captcha with key '" + captchaKey + "' is expired." );
        }

        return captcha.getText();
    }

    private boolean isExpired( Captcha captcha )
    {
        // Expire is in seconds; expire 300 gives a 300000 ms window, and a captcha exactly 300000
        // ms old is not yet expired because the test is strictly greater.
        return ( System.currentTimeMillis() - captcha.getTimestamp() ) > ( configuration.getExpire() * 1000 );
    }

    private void removeCaptcha( String captchaKey )
    {
        captchaMap.remove( captchaKey );
    }

    private void cleanUp()
    {
        if ( captchaMap.size() < CLEAN_UP_THRESHOLD )
        {
            // no clean up necessary
            return;
        }

        List<String> expiredKeys = new ArrayList<String>();

        for ( Map.Entry<String, Captcha> entry : captchaMap.entrySet() )
        {
            if ( isExpired( entry.getValue() ) )
            {
                expiredKeys.add( entry.getKey() );
            }
        }

        getLogger().info( "Cleaning up expired captchas, " + expiredKeys.size() + " captchas will be removed." );

        for ( String key : expiredKeys )
        {
            captchaMap.remove( key );
        }
    }

}
