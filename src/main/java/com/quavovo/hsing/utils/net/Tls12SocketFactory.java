/*
 * Extends SSLSocketFactory and marks every override final, so subclasses cannot replace them. Each
 * socket creation and cipher suite query throws instead of returning a value. SSL_MODE is fixed at
 * 0 by the static initializer.
 */
package com.quavovo.hsing.utils.net;

import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory whose socket and cipher suite methods are not implemented.
 */
public class Tls12SocketFactory extends SSLSocketFactory {
    public static final int SSL_MODE;
    static {
        SSL_MODE = 0;
    }

    @Override
    public final Socket createSocket(Socket s, String host, int port, boolean
            autoClose) {
        // Throwing null raises a NullPointerException, an unchecked exception that any caller
        // given this factory must be ready to receive.
        throw null;
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        throw null;
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        throw null;
    }

    @Override
    public final Socket createSocket(String host, int port) {
        throw null;
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost,
                               int localPort) {
        throw null;
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) {
        throw null;
    }

    @Override
    public final Socket createSocket(InetAddress address, int port,
                               InetAddress localAddress, int localPort) {
        throw null;
    }
}
