package org.sonatype.licensing.product;

import javax.inject.Named;
import javax.inject.Singleton;

import org.sonatype.licensing.LicensingException;
import org.sonatype.licensing.feature.Feature;

/**
 * Stand-in for the licence server: it holds no licence, so every check is refused.
 */
@Named
@Singleton
public class ProductLicenseManager
{
    public void verifyLicenseAndFeature( Feature feature )
        throws LicensingException
    {
        throw new LicensingException( "No licence for " + feature.getClass().getSimpleName() + "." );
    }
}
