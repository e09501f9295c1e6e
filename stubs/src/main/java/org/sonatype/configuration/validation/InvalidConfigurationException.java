package org.sonatype.configuration.validation;

/**
 * Stand-in for the host's exception: a change refused by validation, with its errors.
 */
public class InvalidConfigurationException
    extends Exception
{
    private static final long serialVersionUID = 1L;

    private final ValidationResponse validationResponse;

    public InvalidConfigurationException( ValidationResponse validationResponse )
    {
        super( "Invalid configuration." );
        this.validationResponse = validationResponse;
    }

    public ValidationResponse getValidationResponse()
    {
        return validationResponse;
    }
}
