/*
 * Socket factory that wraps another factory and, when an Android Network is set, ties each new
 * socket to that network. With a network set, every connecting overload goes through connectBound,
 * which asks the delegate for an unconnected socket, binds it to the network, and only then binds
 * locally and connects. With no network set, the delegate's own connecting overloads are used, and
 * bindToNetwork only tags the thread. setNetwork affects only sockets made after the call.
 */
package net.grandcentrix.leicasdk.internal.connection;

import android.net.Network;
import android.net.TrafficStats;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;

import net.grandcentrix.leicasdk.internal.OLSLog;

public final class NetworkBoundSocketFactory extends SocketFactory {
    /**
     * Read on every createSocket call. Null means the delegate's behaviour is used unchanged.
     */
    private Network mNetwork;
    private final SocketFactory delegate;

    @Override
    public Socket createSocket() throws IOException {
        Socket socket = this.delegate.createSocket();
        return this.bindToNetwork(socket);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        // Binding to a Network has to happen before connect, so a set network rules out the
        // delegate's connecting overload, which would return an already connected socket.
        if (this.mNetwork != null) {
            return this.connectBound(new InetSocketAddress(address, port), true, localAddress, localPort);
        }
        Socket socket = this.delegate.createSocket(address, port, localAddress, localPort);
        return this.bindToNetwork(socket);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        if (this.mNetwork != null) {
            // The host name is resolved here with InetAddress.getByName before any socket exists,
            // so a lookup failure throws without creating a socket.
            return this.connectBound(new InetSocketAddress(InetAddress.getByName(host), port), false, null, 0);
        }
        Socket socket = this.delegate.createSocket(host, port);
        return this.bindToNetwork(socket);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        if (this.mNetwork != null) {
            return this.connectBound(new InetSocketAddress(InetAddress.getByName(host), port), true, localHost, localPort);
        }
        Socket socket = this.delegate.createSocket(host, port, localHost, localPort);
        return this.bindToNetwork(socket);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        if (this.mNetwork != null) {
            return this.connectBound(new InetSocketAddress(host, port), false, null, 0);
        }
        Socket socket = this.delegate.createSocket(host, port);
        return this.bindToNetwork(socket);
    }

    // Creates an unconnected socket, binds it to the network, then binds locally and connects.
    private Socket connectBound(InetSocketAddress remote, boolean bindLocal, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = this.bindToNetwork(this.delegate.createSocket());
        try {
            if (bindLocal) {
                // Reached only from the overloads that take a local address. A null address with
                // port 0 binds to the wildcard address and an ephemeral port.
                socket.bind(new InetSocketAddress(localAddress, localPort));
            }
            socket.connect(remote);
        } catch (IOException e) {
            // Closing before rethrowing means a failed bind or connect never leaves an open socket
            // behind, and the caller only ever gets a connected one.
            socket.close();
            throw e;
        }
        return socket;
    }

    // Binds the socket to the configured network, if any; failures are only logged.
    private final Socket bindToNetwork(Socket socket) {
        // This tag is set on the calling thread, not on the socket, so it applies to whatever
        // traffic that thread does afterwards.
        TrafficStats.setThreadStatsTag(1);
        try {
            Network network = this.mNetwork;
            if (network != null) {
                network.bindSocket(socket);
            }
        } catch (Exception e) {
            e.printStackTrace();
            OLSLog.Companion companion = OLSLog.Companion;
            String message = e.getMessage();
            // Falls back to the exception class name when there is no message, so the log line
            // never carries a null.
            String logMessage = message;
            if (message == null) {
                logMessage = e.getClass().getName();
            }

            companion.e(logMessage, "Can't bind socket to network interface");
        }
        // The same socket is returned whether or not binding worked, so callers cannot tell from
        // the result that it is unbound.
        return socket;
    }

    /**
     * Passing null switches later sockets back to the delegate's plain behaviour. Sockets that
     * already exist keep their binding.
     */
    public final void setNetwork(Network network) {
        this.mNetwork = network;
    }

    public NetworkBoundSocketFactory(SocketFactory delegate) {
        super();
        this.delegate = delegate;
    }
}
