package org.sonatype.licensing.feature;

/**
 * Stand-in for the licensing library's feature type: a part of the product that a licence grants.
 */
public interface Feature
{
}
