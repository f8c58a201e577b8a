/*
 * An empty callback interface that declares no methods.
 */
package com.ElvoTra.AudioProcess;

public interface XAuthorCallback {
}
