package org.sonatype.configuration.upgrade;

/**
 * Stand-in for the host's exception: a configuration file that cannot be read or upgraded.
 */
public class ConfigurationIsCorruptedException
    extends Exception
{
    private static final long serialVersionUID = 1L;

    public ConfigurationIsCorruptedException( String filePath )
    {
        this( filePath, null );
    }

    public ConfigurationIsCorruptedException( String filePath, Throwable cause )
    {
        super( "Configuration file '" + filePath + "' is corrupted.", cause );
    }
}
