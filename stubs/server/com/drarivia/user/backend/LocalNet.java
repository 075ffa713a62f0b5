package com.drarivia.user.backend;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.List;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Part of the backend stand-in (test scope). Started once per JVM, by surefire's listener before the
 * first test (pom: listener=...) or by the start command: on 127.0.0.1 an HTTPS server (Conscrypt) and an
 * HTTP server, both answering through {@link Backend}, an FTP server (Apache MINA) whose uploads
 * Backend serves back by path, and the SOCKS5 relay on socksProxyPort (1080) that maps the app's fixed
 * 203.0.113.x addresses to them by port: 443 HTTPS, 80/81 HTTP, 21 and the passive range FTP.
 * Every other host or port is refused, so nothing leaves this machine.
 */
public class LocalNet extends RunListener {
    public static final int PASV_FIRST = 50100, PASV_LAST = 50109;
    private static boolean started;

    @Override
    public void testRunStarted(Description d) throws Exception {
        start();
    }

    public static synchronized void start() throws Exception {
        if (started) return;
        Path dir = Paths.get(System.getProperty("test.net.dir", "target/localnet"));
        Path ftpRoot = dir.resolve("ftp-root");
        Files.createDirectories(ftpRoot);
        Backend.files = ftpRoot;
        PrintWriter log = new PrintWriter(Files.newBufferedWriter(dir.resolve("socks.log"), StandardCharsets.UTF_8), true);

        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverTls()));
        https.createContext("/", new Backend());
        https.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        https.start();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", new Backend());
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();

        FtpServerFactory sf = new FtpServerFactory();
        ListenerFactory lf = new ListenerFactory();
        lf.setServerAddress("127.0.0.1");
        lf.setPort(0);
        DataConnectionConfigurationFactory dc = new DataConnectionConfigurationFactory();
        dc.setPassiveAddress("127.0.0.1");
        dc.setPassiveExternalAddress("203.0.113.10");
        dc.setPassivePorts(PASV_FIRST + "-" + PASV_LAST);
        lf.setDataConnectionConfiguration(dc.createDataConnectionConfiguration());
        sf.addListener("default", lf.createListener());
        PropertiesUserManagerFactory um = new PropertiesUserManagerFactory();
        um.setFile(null);
        sf.setUserManager(um.createUserManager());
        BaseUser u = new BaseUser();
        u.setName("FTP_USER");          // the login the app's FTP uploads use
        u.setPassword("FTP_PASSWORD");
        u.setHomeDirectory(ftpRoot.toString());
        u.setAuthorities(List.<Authority>of(new WritePermission()));
        sf.getUserManager().save(u);
        BaseUser reply = new BaseUser(u);
        reply.setName("FTP_USERNAME");  // the same account as ReplyDocDynamicActivity names it
        sf.getUserManager().save(reply);
        BaseUser refund = new BaseUser(u);
        refund.setName("meeting");      // the login RefundOrCustomerServiceActivity's photo upload uses
        refund.setPassword("YOUR_FTP_PASSWORD");
        sf.getUserManager().save(refund);
        BaseUser topic = new BaseUser(u);
        topic.setName("<FTP_USER>");    // the login SubmitTopic's photo upload uses
        topic.setPassword("<FTP_PASSWORD>");
        sf.getUserManager().save(topic);
        FtpServer ftp = sf.createServer();
        ftp.start();
        int ftpPort = sf.getListener("default").getPort();

        int httpsPort = https.getAddress().getPort(), httpPort = http.getAddress().getPort();
        SocksRelay relay = new SocksRelay(Integer.getInteger("socksProxyPort", 1080), "203.0.113.", p ->
                p == 443 ? httpsPort : p == 80 || p == 81 ? httpPort : p == 21 ? ftpPort
                : p >= PASV_FIRST && p <= PASV_LAST ? p : -1, log);
        log.printf("started: socks 127.0.0.1:%d, https :%d, http :%d, ftp :%d, ftp root %s%n",
                relay.port(), httpsPort, httpPort, ftpPort, ftpRoot);
        System.setProperty("test.backend.http", "http://127.0.0.1:" + httpPort);
        started = true;
    }

    private static SSLContext serverTls() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("test.server.keystore"))) { ks.load(in, "changeit".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        // Conscrypt on the server too: Robolectric puts Conscrypt first once a test starts, and a SunJSSE
        // server made before that resets Conscrypt clients.
        SSLContext ctx = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }
}
