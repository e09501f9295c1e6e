package org.sonatype.configuration.validation;

/**
 * Stand-in for the host's validation message: the field it is about and what is wrong.
 */
public class ValidationMessage
{
    private final String key;

    private final String message;

    public ValidationMessage( String key, String message )
    {
        this.key = key;
        this.message = message;
    }

    public String getKey()
    {
        return key;
    }

    public String getMessage()
    {
        return message;
    }
}
