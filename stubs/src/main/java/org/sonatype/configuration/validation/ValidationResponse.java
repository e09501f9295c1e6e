/*
 * Errors only; the host's class also keeps warnings.
 */
package org.sonatype.configuration.validation;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's validation result: the errors found.
 */
public class ValidationResponse
{
    private final List<ValidationMessage> validationErrors = new ArrayList<ValidationMessage>();

    public void addValidationError( ValidationMessage message )
    {
        validationErrors.add( message );
    }

    public List<ValidationMessage> getValidationErrors()
    {
        return validationErrors;
    }
}
