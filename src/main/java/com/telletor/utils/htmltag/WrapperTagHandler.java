package com.telletor.utils.htmltag;

/**
 * Marker interface for custom tag handlers used by WrapperContentHandler.
 */
public interface WrapperTagHandler {

}
