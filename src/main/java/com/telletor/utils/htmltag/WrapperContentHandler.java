/*
 * Intercepts the SAX events behind Html.fromHtml, so custom tags can be handled at element level
 * with their attributes. The first handleTag call, made for an unknown tag, swaps this object in
 * as the reader's content handler. From then on, start and end element events go to HtmlTagHandler
 * first and reach the original handler only if not consumed. All other events are forwarded
 * unchanged.
 */
package com.telletor.utils.htmltag;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class WrapperContentHandler implements ContentHandler, Html.TagHandler {
    public final HtmlTagHandler tagHandler = new HtmlTagHandler();
    /**
     * Stays null until the first handleTag call; every forwarding method needs it set.
     */
    public ContentHandler delegate = null;
    public Editable editable;

    @Override
    public final void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (delegate == null) {
            // Set only once, so an instance is bound to the first parse and its output; a new
            // instance is needed per parse.
            editable = output;
            delegate = xmlReader.getContentHandler();
            // The element that triggered this call was already delivered to the original handler,
            // so only later elements reach tagHandler.
            xmlReader.setContentHandler(this);
        }
    }

    @Override
    public final void setDocumentLocator(Locator locator) {
        delegate.setDocumentLocator(locator);
    }

    @Override
    public final void startDocument() throws SAXException {
        delegate.startDocument();
    }

    @Override
    public final void endDocument() throws SAXException {
        delegate.endDocument();
    }

    @Override
    public final void startPrefixMapping(String prefix, String uri) throws SAXException {
        delegate.startPrefixMapping(prefix, uri);
    }

    @Override
    public final void endPrefixMapping(String prefix) throws SAXException {
        delegate.endPrefixMapping(prefix);
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // pass the tag to tagHandler for processing
        if (!tagHandler.handleTag(true, localName, editable, attributes)) {
            delegate.startElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException {
        // pass the tag to tagHandler for processing
        if (!tagHandler.handleTag(false, localName, editable, null)) {
            // Closing tags pass null attributes, which HtmlTagHandler's closing branch never
            // reads.
            delegate.endElement(uri, localName, qName);
        }
    }

    @Override
    public final void characters(char[] chars, int start, int length) throws SAXException {
        delegate.characters(chars, start, length);
    }

    @Override
    public final void ignorableWhitespace(char[] chars, int start, int length) throws SAXException {
        delegate.ignorableWhitespace(chars, start, length);
    }

    @Override
    public final void processingInstruction(String target, String data) throws SAXException {
        delegate.processingInstruction(target, data);
    }

    @Override
    public final void skippedEntity(String name) throws SAXException {
        delegate.skippedEntity(name);
    }
}
