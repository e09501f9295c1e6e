/*
 * Checked exception for a captcha key that cannot be resolved, with an optional cause passed on to
 * Exception.
 */
package com.telralix.nexus.account.captcha;

public class CaptchaNotFoundException
    extends Exception
{

    private static final long serialVersionUID = 8767676701248107338L;

    public CaptchaNotFoundException( String message )
    {
        super( message );
    }

    public CaptchaNotFoundException( String message, Throwable throwable )
    {
        super( message, throwable );
    }
}
