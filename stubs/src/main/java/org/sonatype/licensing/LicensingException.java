package org.sonatype.licensing;

/**
 * Stand-in for the licensing library's exception: no valid licence for what was asked.
 */
public class LicensingException
    extends Exception
{
    private static final long serialVersionUID = 1L;

    public LicensingException( String message )
    {
        super( message );
    }
}
