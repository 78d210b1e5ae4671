/*
 * The setting that sends the app to the stand-in: reads stubs/site.properties and, once per JVM,
 * installs a URL stream handler that opens the app's https://{site.host}/... addresses as
 * http://{standin.address}:{standin.port}/... on this machine. No other https host is reached.
 */
package com.belnebex.hub.stubs;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.net.UnknownHostException;
import java.util.Properties;

public final class SiteRedirect {

    private static Properties setting;

    private SiteRedirect() {
    }

    public static synchronized String setting(String name) throws IOException {
        if (setting == null) {
            setting = new Properties();
            try (InputStream in = new FileInputStream("stubs/site.properties")) {
                setting.load(in);
            }
        }
        return setting.getProperty(name);
    }

    public static synchronized void install() throws IOException {
        if (System.getProperty("stubs.redirect") != null) {
            return;
        }
        final String host = setting("site.host");
        final String address = setting("standin.address");
        final int port = Integer.parseInt(setting("standin.port"));
        URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
            @Override
            public URLStreamHandler createURLStreamHandler(String protocol) {
                if (!protocol.equals("https")) {
                    return null;
                }
                return new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL url) throws IOException {
                        if (!url.getHost().equals(host)) {
                            throw new UnknownHostException(url.getHost());
                        }
                        return new URL("http", address, port, url.getFile()).openConnection();
                    }
                };
            }
        });
        System.setProperty("stubs.redirect", "installed");
    }
}
