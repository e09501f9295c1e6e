/*
 * Issues captcha keys, renders the image for a key as a stream response, and checks submitted text
 * against a key; the key-based calls declare CaptchaNotFoundException.
 */
package com.telralix.nexus.account.captcha;

import java.io.IOException;

import org.sonatype.nexus.NexusStreamResponse;

public interface CaptchaManager {

    public abstract String generateCaptchaKey();

    public abstract NexusStreamResponse generateCaptchaImage(String captchaKey) throws CaptchaNotFoundException,
            IOException;

    public abstract boolean validateCaptcha(String captchaKey, String captchaText) throws CaptchaNotFoundException;

}
