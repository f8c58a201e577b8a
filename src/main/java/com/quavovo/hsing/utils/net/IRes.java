/*
 * Marker interface with no members, parameterised by payload type.
 */
package com.quavovo.hsing.utils.net;

public interface IRes<T> {
}
