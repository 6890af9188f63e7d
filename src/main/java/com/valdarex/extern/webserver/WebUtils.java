/*
 * Static helpers for the web server: they find the device's IPv4 address for the URL shown to the
 * user, and read a raw resource or a stream into a UTF-8 string.
 */
package com.valdarex.extern.webserver;

import android.content.res.Resources;

import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

// Web utility
public final class WebUtils {
    
    // get local ip address
    public static String getLocalIpAddress() {
        String ip = null;
        try {
            final Enumeration<NetworkInterface> nwIterator = NetworkInterface.getNetworkInterfaces();
            while (nwIterator.hasMoreElements()) {
                final Enumeration<InetAddress> ipIterator = nwIterator.nextElement().getInetAddresses();
                while (ipIterator.hasMoreElements()) {
                    final InetAddress element = ipIterator.nextElement();
                    if (!element.isLoopbackAddress() && element instanceof Inet4Address) {
                        final String tmpip = element.getHostAddress().toString();
                        if (ip == null) {
                            ip = tmpip;
                        } else if (tmpip.startsWith("192.")) {
                            // prefer a 192.* address
                            ip = tmpip;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            ErrorLogger.logException(e);
        }
        
        return ip;
    }
    
    // read raw resource
    public static String readRawResource(final Resources res, int resId) {
        // readStream closes the opened raw stream when it finishes.
        return readStream(res.openRawResource(resId));    
    }
    
    // read stream to string
    public static String readStream(InputStream is) {
        // A null stream gives an empty string; after a read error, the text read so far is still
        // returned, because the writer is read after the catch.
        String result = "";
        if (is != null) {
            final Writer writer = new StringWriter();
            final char[] buf = new char[1024];
            try {
                // Decodes as UTF-8 in 1024-char chunks, appending each chunk to the StringWriter.
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buf)) != -1) {
                    writer.write(buf, 0, n);
                }
                
            } catch (final Exception e) {
                ErrorLogger.logException(e);
            } finally {
                // The input stream is closed whether reading succeeded or not.
                DateUtils.closeStream(is);
            }
            result = writer.toString();
        }
        
        return result;
    }
    
}
