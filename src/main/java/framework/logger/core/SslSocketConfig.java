package framework.logger.core;

import android.net.ssl.SSLSockets;

import javax.net.ssl.SSLSocket;

/**
 * SSL-related socket tuning.
 */
public abstract class SslSocketConfig {

    /**
     * Enables session tickets on the given socket.
     */
    public static void enableSessionTickets(SSLSocket socket) {
        SSLSockets.setUseSessionTickets(socket, true);
    }
}
