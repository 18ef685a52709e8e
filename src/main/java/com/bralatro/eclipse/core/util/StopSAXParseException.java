package com.bralatro.eclipse.core.util;

import org.xml.sax.SAXException;

/**
 * Exception used to stop XML SAX processing so that we don't have
 * to inefficiently process the rest of the XML file.
 */
public class StopSAXParseException extends SAXException {    
    private static final long serialVersionUID = 8660973432002833572L;

    /**
     * Throwing this from a SAX handler ends the parse. The code that started the parse must catch
     * it.
     */
    public StopSAXParseException() {
        super("stop"); // no i18n
    }
}
