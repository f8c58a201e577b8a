package com.telletor.utils.htmltag;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Becomes the XMLReader's content handler so custom tags can read their attributes, which
 * Html.TagHandler alone never receives. Everything tagHandler declines goes to the previous
 * handler.
 */
public class WrapperContentHandler implements ContentHandler, Html.TagHandler {
    public final HtmlTagHandler tagHandler = new HtmlTagHandler();
    public ContentHandler delegate = null;
    public Editable editable;

    @Override
    public final void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // delegate is never cleared, so the swap happens once, and one instance keeps the first
        // output and handler.
        if (delegate == null) {
            editable = output;
            delegate = xmlReader.getContentHandler();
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
    public final void startPrefixMapping(String s, String s1) throws SAXException {
        delegate.startPrefixMapping(s, s1);
    }

    @Override
    public final void endPrefixMapping(String s) throws SAXException {
        delegate.endPrefixMapping(s);
    }

    @Override
    public final void startElement(String s, String s1, String s2, Attributes attributes) throws SAXException {
        // pass the tag to tagHandler for processing
        if (!tagHandler.handleTag(true, s1, editable, attributes)) {
            // Tags that tagHandler consumes never reach the original handler, so they get no
            // default markup.
            delegate.startElement(s, s1, s2, attributes);
        }
    }

    @Override
    public final void endElement(String s, String s1, String s2) throws SAXException {
        // pass the tag to tagHandler for processing
        if (!tagHandler.handleTag(false, s1, editable, null)) {
            delegate.endElement(s, s1, s2);
        }
    }

    @Override
    public final void characters(char[] chars, int i, int i1) throws SAXException {
        // Character data always passes through unchanged.
        delegate.characters(chars, i, i1);
    }

    @Override
    public final void ignorableWhitespace(char[] chars, int i, int i1) throws SAXException {
        delegate.ignorableWhitespace(chars, i, i1);
    }

    @Override
    public final void processingInstruction(String s, String s1) throws SAXException {
        delegate.processingInstruction(s, s1);
    }

    @Override
    public final void skippedEntity(String s) throws SAXException {
        delegate.skippedEntity(s);
    }
}
