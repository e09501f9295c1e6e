/*
 * Supplies captcha settings: generated or fixed texts, and expiry in seconds.
 */
package com.telralix.nexus.account.captcha.persist;

import java.util.List;

public interface CaptchaConfiguration
{
    public boolean isGenerateText();

    public List<String> listConfiguredTexts();

    public int getExpire();
}
