package com.drarivia.user.backend;

import java.io.*;
import java.net.*;
import java.util.Set;
import java.util.concurrent.*;
import java.util.function.IntUnaryOperator;

/** Part of the backend stand-in (test scope). SOCKS5 server (no auth, CONNECT only) that never dials the requested host: it relays each CONNECT to
 *  127.0.0.1:route(port), and refuses when route gives -1 or the host does not start with allowedPrefix. */
public final class SocksRelay implements Closeable {
    private final ServerSocket server;
    private final IntUnaryOperator route;
    private final String allowedPrefix;
    private final PrintWriter log;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "socks"); t.setDaemon(true); return t; });

    public SocksRelay(int port, String allowedPrefix, IntUnaryOperator route, PrintWriter log) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.route = route; this.allowedPrefix = allowedPrefix; this.log = log;
        pool.execute(() -> { while (!server.isClosed()) try { Socket c = server.accept(); pool.execute(() -> handle(c)); } catch (IOException e) { /* closed */ } });
    }

    private void handle(Socket c) {
        Socket up = new Socket(Proxy.NO_PROXY);                   // never through the SOCKS setting itself
        open.add(c); open.add(up);
        try (c; up) {
            c.setSoTimeout(10_000);                                // the handshake must not hang
            DataInputStream in = new DataInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            if (in.readUnsignedByte() != 5) return;                 // VER 5 only
            in.skipNBytes(in.readUnsignedByte());                   // NMETHODS, METHODS
            out.write(new byte[]{5, 0});                            // "no authentication"
            int cmd = (in.readUnsignedByte() << 8) | in.readUnsignedByte(); in.readUnsignedByte(); int atyp = in.readUnsignedByte();
            byte[] a = new byte[atyp == 1 ? 4 : atyp == 4 ? 16 : in.readUnsignedByte()];
            in.readFully(a);
            String host = atyp == 3 ? new String(a, "US-ASCII") : InetAddress.getByAddress(a).getHostAddress();
            int port = in.readUnsignedShort();
            int local = cmd == 0x0501 && host.startsWith(allowedPrefix) ? route.applyAsInt(port) : -1;
            log.printf("CONNECT %s:%d -> %s%n", host, port, local < 0 ? "REFUSED" : "127.0.0.1:" + local); log.flush();
            if (local < 0) { out.write(new byte[]{5, 2, 0, 1, 0, 0, 0, 0, 0, 0}); return; }   // "not allowed"
            up.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), local), 5_000);
            out.write(new byte[]{5, 0, 0, 1, 127, 0, 0, 1, (byte) (local >> 8), (byte) local});
            c.setSoTimeout(0);
            Future<?> back = pool.submit(() -> pipe(c, up));
            pipe(up, c);
            back.get(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) { /* close() */
        } catch (Exception e) { log.println("relay error: " + e); log.flush();
        } finally { open.remove(c); open.remove(up); }
    }

    private static Void pipe(Socket from, Socket to) {
        try { from.getInputStream().transferTo(to.getOutputStream()); to.shutdownOutput(); } catch (IOException e) { /* closed */ }
        return null;
    }

    public int port() { return server.getLocalPort(); }

    @Override public void close() throws IOException { server.close(); for (Socket s : open) s.close(); pool.shutdownNow(); }
}
