/*
 * Serializes a captcha Configuration to XML with the XmlPull MXSerializer, under a root element
 * named accountConfiguration. Both write overloads set two-space indentation and newline line
 * breaks, declare the model encoding in the XML header, and hand off to writeConfiguration before
 * ending the document. writeConfiguration emits version, generateText, texts and expire in that
 * fixed order, skipping each one that holds its default.
 */
package com.telralix.nexus.account.captcha.persist.model.io.xpp3;

import com.telralix.nexus.account.captcha.persist.model.Configuration;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Iterator;

import org.codehaus.plexus.util.xml.pull.MXSerializer;
import org.codehaus.plexus.util.xml.pull.XmlSerializer;

public class NexusCaptchaXpp3Writer {

        //--------------------------/
        //- Class/Member Variables -/
        //--------------------------/

        /**
         * Field NAMESPACE.
         */
        private static final String NAMESPACE = null;

        //-----------/
        //- Methods -/
        //-----------/

        /**
         * Method write.
         *
         * @param writer a writer object.
         * @param configuration a configuration object.
         * @throws java.io.IOException java.io.IOException if any.
         */
        public void write( Writer writer, Configuration configuration )
                throws IOException
        {
            // A new serializer per call, so the writer keeps no state between writes.
            XmlSerializer serializer = new MXSerializer();
            serializer.setProperty( "http://xmlpull.org/v1/doc/properties.html#serializer-indentation", "  " );
            serializer.setProperty( "http://xmlpull.org/v1/doc/properties.html#serializer-line-separator", "\n" );
            // The encoding is only declared in the header; the actual characters are encoded by
            // the given Writer, which the header does not control.
            serializer.setOutput( writer );
            // Passing null for standalone leaves that attribute out of the XML declaration.
            serializer.startDocument( configuration.getModelEncoding(), null );
            writeConfiguration( configuration, "accountConfiguration", serializer );
            serializer.endDocument();
        } //-- void write( java.io.Writer, Configuration )

        /**
         * Method write.
         *
         * @param stream a stream object.
         * @param configuration a configuration object.
         * @throws java.io.IOException java.io.IOException if any.
         */
        public void write( OutputStream stream, Configuration configuration )
                throws IOException
        {
            XmlSerializer serializer = new MXSerializer();
            serializer.setProperty( "http://xmlpull.org/v1/doc/properties.html#serializer-indentation", "  " );
            serializer.setProperty( "http://xmlpull.org/v1/doc/properties.html#serializer-line-separator", "\n" );
            // Here the serializer encodes the bytes itself with the model encoding, UTF-8 by
            // default, so header and content agree.
            serializer.setOutput( stream, configuration.getModelEncoding() );
            serializer.startDocument( configuration.getModelEncoding(), null );
            writeConfiguration( configuration, "accountConfiguration", serializer );
            serializer.endDocument();
        } //-- void write( java.io.OutputStream, Configuration )

        /**
         * Method writeConfiguration.
         *
         * @param configuration a configuration object.
         * @param tagName a tagName object.
         * @param serializer a serializer object.
         * @throws java.io.IOException java.io.IOException if any.
         */
        private void writeConfiguration( Configuration configuration, String tagName, XmlSerializer serializer )
                throws IOException
        {
            serializer.startTag( NAMESPACE, tagName );


            // A null version writes no version element.
            if ( configuration.getVersion() != null ) {
                serializer.startTag( NAMESPACE, "version" ).text( configuration.getVersion() ).endTag( NAMESPACE, "version" );
            }


            // False is never written; its absence stands for false, which is also Configuration's
            // default.
            if ( configuration.isGenerateText() ) {
                serializer.startTag( NAMESPACE, "generateText" ).text( String.valueOf( configuration.isGenerateText() ) ).endTag( NAMESPACE, "generateText" );
            }


            // getTexts creates an empty list when none is set, so writing can leave the
            // configuration holding one; an empty list writes no texts element. For example, [a,
            // b] gives a texts element containing text a and text b.
            if ( (configuration.getTexts() != null) && (configuration.getTexts().size() > 0)) {
                serializer.startTag( NAMESPACE, "texts" );
                Iterator iter = configuration.getTexts().iterator();
                while ( iter.hasNext() ) {
                    String text = (String)iter.next();
                    serializer.startTag( NAMESPACE, "text" ).text( text ).endTag( NAMESPACE, "text" );
                }
                serializer.endTag( NAMESPACE, "texts" );
            }


            // Zero is omitted, matching the default; expire 300 writes an expire element with text
            // 300.
            if ( configuration.getExpire() != 0 ) {
                serializer.startTag( NAMESPACE, "expire" ).text( String.valueOf( configuration.getExpire() ) ).endTag( NAMESPACE, "expire" );
            }

            serializer.endTag( NAMESPACE, tagName );

        } //-- void writeConfiguration( Configuration, String, XmlSerializer )

}
