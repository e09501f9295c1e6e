/*
 * Plain data holder for a captcha's key, text and resource URI. Both XStream and JAXB use the
 * element name captcha, and JAXB sees it as a nested type rather than a document root.
 */
package com.telralix.nexus.account.api.dto;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import javax.xml.bind.annotation.XmlType;

@XStreamAlias("captcha")
@XmlType(name = "captcha")
public class CaptchaDTO {

    private String key;
    private String text;
    private String resourceURI;

    public String getResourceURI() {
        return resourceURI;
    }

    public void setResourceURI(String resourceURI) {
        this.resourceURI = resourceURI;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
