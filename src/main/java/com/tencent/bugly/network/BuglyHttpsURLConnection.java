/*
 * Wraps an HttpsURLConnection so that request and response events reach an HttpMetricsTracker
 * while the wrapped connection does every piece of real work. Each override forwards to the
 * wrapped connection. Overrides that mark a stage call the tracker before, after, or around that
 * forwarding call, depending on the method. A failing forwarded call is recorded with setError, or
 * with markError in connect, and then rethrown unchanged. Input, error and output streams can come
 * back wrapped so that the same tracker keeps seeing traffic after the headers are exchanged.
 * Whether streams are wrapped is decided on each call by the config flags in ClientBuilder.
 */
package com.tencent.bugly.network;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.proguard.HttpMetricsTracker;
import com.tencent.bugly.proguard.MonitoredInputStream;
import com.tencent.bugly.proguard.StreamReportingOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

/**
 * The superclass gets only the URL. Every override shown reads and writes the wrapped connection,
 * so timeouts, headers and other settings applied through this wrapper take effect on the real
 * connection, not on inherited fields.
 */
public class BuglyHttpsURLConnection extends HttpsURLConnection {
    /**
     * The real connection. It is public, so code holding the wrapper can reach it directly, and
     * calls made that way are not seen by the tracker.
     */
    public final HttpsURLConnection connection;
    /**
     * One tracker per wrapper. The stream wrappers returned below receive this same instance, so
     * stream activity adds to the same record as the connection events.
     */
    public final HttpMetricsTracker tracker;

    public BuglyHttpsURLConnection(HttpsURLConnection connection) {
        // A null connection throws NullPointerException here, before either field is assigned.
        super(connection.getURL());
        this.connection = connection;
        this.tracker = new HttpMetricsTracker(connection);
    }

    @Override
    public String getCipherSuite() {
        return this.connection.getCipherSuite();
    }

    @Override
    public Certificate[] getLocalCertificates() {
        return this.connection.getLocalCertificates();
    }

    @Override
    public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
        try {
            return this.connection.getServerCertificates();
        } catch (SSLPeerUnverifiedException e) {
            // Records the unverified-peer failure on the tracker before rethrowing, so the caller
            // sees exactly the exception the plain connection would throw.
            this.tracker.setError(StringDecoder._se_v1("").intern(), e);
            throw e;
        }
    }

    @Override
    public void addRequestProperty(String key, String value) {
        // The tracker gets the header before the delegate does. If the delegate rejects it
        // (URLConnection throws IllegalStateException once connected), the tracker has still
        // recorded it.
        this.tracker.putExtra(key, value);
        this.connection.addRequestProperty(key, value);
    }

    @Override
    public void connect() throws IOException {
        try {
            // Order matters: markConnectStart runs before the forwarded connect, and
            // markError(true, null) runs only once it returns. On IOException, markError(false, e)
            // replaces the success mark. An unchecked exception skips both marks and propagates.
            this.tracker.markConnectStart();
            this.connection.connect();
            this.tracker.markError(true, null);
        } catch (IOException e) {
            this.tracker.markError(false, e);
            throw e;
        }
    }

    @Override
    public void disconnect() {
        this.connection.disconnect();
        // markEnd runs after the delegate disconnects. If disconnect throws an unchecked
        // exception, markEnd is skipped.
        this.tracker.markEnd();
    }

    @Override
    public boolean getAllowUserInteraction() {
        return this.connection.getAllowUserInteraction();
    }

    @Override
    public int getConnectTimeout() {
        return this.connection.getConnectTimeout();
    }

    @Override
    public Object getContent() throws IOException {
        try {
            // markConnected is called before the content is fetched, and markResponseCode only
            // after it succeeds. A failure records setError and leaves markResponseCode uncalled.
            this.tracker.markConnected();
            Object content = this.connection.getContent();
            this.tracker.markResponseCode();
            return content;
        } catch (IOException e) {
            this.tracker.setError(StringDecoder._se_v1("").intern(), e);
            throw e;
        }
    }

    @Override
    public Object getContent(Class[] types) throws IOException {
        try {
            this.tracker.markConnected();
            // Same marking sequence as the no-argument overload, with the requested types passed
            // through.
            Object content = this.connection.getContent(types);
            this.tracker.markResponseCode();
            return content;
        } catch (IOException e) {
            this.tracker.setError(StringDecoder._se_v1("").intern(), e);
            throw e;
        }
    }

    @Override
    public int getContentLength() {
        return this.connection.getContentLength();
    }

    @Override
    public long getContentLengthLong() {
        return this.connection.getContentLengthLong();
    }

    @Override
    public String getContentType() {
        return this.connection.getContentType();
    }

    @Override
    public long getDate() {
        return this.connection.getDate();
    }

    @Override
    public boolean getDefaultUseCaches() {
        return this.connection.getDefaultUseCaches();
    }

    @Override
    public boolean getDoInput() {
        return this.connection.getDoInput();
    }

    @Override
    public boolean getDoOutput() {
        return this.connection.getDoOutput();
    }

    @Override
    public InputStream getErrorStream() {
        // Declares no IOException, so there is no error branch. The tracker is marked around the
        // call whether or not an error stream exists.
        this.tracker.markConnected();
        InputStream errorStream = this.connection.getErrorStream();
        this.tracker.markResponseStart();
        // A null error stream is returned as is, without wrapping. A non-null stream is also
        // returned unwrapped when input wrapping is off in the current user config.
        if (errorStream == null || !ClientBuilder.isEnableWrapInputStream()) {
            return errorStream;
        }
        return new MonitoredInputStream(errorStream, this.tracker);
    }

    @Override
    public long getExpiration() {
        return this.connection.getExpiration();
    }

    @Override
    public String getHeaderField(int pos) {
        return this.connection.getHeaderField(pos);
    }

    @Override
    public String getHeaderField(String name) {
        return this.connection.getHeaderField(name);
    }

    @Override
    public long getHeaderFieldDate(String name, long def) {
        return this.connection.getHeaderFieldDate(name, def);
    }

    @Override
    public int getHeaderFieldInt(String name, int Default) {
        return this.connection.getHeaderFieldInt(name, Default);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return this.connection.getHeaderFields();
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return this.connection.getHostnameVerifier();
    }

    @Override
    public long getIfModifiedSince() {
        return this.connection.getIfModifiedSince();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        try {
            // Unlike getResponseCode, this fetches the stream first and calls markConnected
            // afterwards. If the delegate throws an IOException, markConnected is not called and
            // only setError records the failure.
            InputStream in = this.connection.getInputStream();
            this.tracker.markConnected();
            if (in == null || !ClientBuilder.isEnableWrapInputStream()) {
                return in;
            }
            // The wrapping flag is read on every call, so changing the config affects only streams
            // handed out afterwards.
            return new MonitoredInputStream(in, this.tracker);
        } catch (IOException e) {
            this.tracker.setError(StringDecoder._se_v1("").intern(), e);
            throw e;
        }
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return this.connection.getInstanceFollowRedirects();
    }

    @Override
    public long getLastModified() {
        return this.connection.getLastModified();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        try {
            // Output wrapping has its own flag, separate from the input one. For example, input
            // wrapping on and output wrapping off gives monitored input streams and raw output
            // streams.
            this.tracker.markConnected();
            OutputStream out = this.connection.getOutputStream();
            if (out == null || !ClientBuilder.isEnableWrapOutputStream()) {
                return out;
            }
            return new StreamReportingOutputStream(out, this.tracker);
        } catch (IOException e) {
            this.tracker.setError(StringDecoder._se_v1("").intern(), e);
            throw e;
        }
    }

    @Override
    public Permission getPermission() throws IOException {
        return this.connection.getPermission();
    }

    @Override
    public int getReadTimeout() {
        return this.connection.getReadTimeout();
    }

    @Override
    public String getRequestMethod() {
        return this.connection.getRequestMethod();
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return this.connection.getRequestProperties();
    }

    @Override
    public String getRequestProperty(String name) {
        return this.connection.getRequestProperty(name);
    }

    @Override
    public int getResponseCode() throws IOException {
        try {
            // markConnected comes before the forwarded call and markResponseStart after it, so
            // both marks bracket the point where the response status becomes available.
            this.tracker.markConnected();
            int code = this.connection.getResponseCode();
            this.tracker.markResponseStart();
            return code;
        } catch (IOException e) {
            this.tracker.setError(StringDecoder._se_v1("").intern(), e);
            throw e;
        }
    }

    @Override
    public String getResponseMessage() throws IOException {
        try {
            this.tracker.markConnected();
            // Uses the same marking sequence as getResponseCode, around the status message instead
            // of the code.
            String responseMessage = this.connection.getResponseMessage();
            this.tracker.markResponseStart();
            return responseMessage;
        } catch (IOException e) {
            this.tracker.setError(StringDecoder._se_v1("").intern(), e);
            throw e;
        }
    }

    @Override
    public SSLSocketFactory getSSLSocketFactory() {
        return this.connection.getSSLSocketFactory();
    }

    @Override
    public URL getURL() {
        // Returns the wrapped connection's URL rather than the copy passed to the superclass at
        // construction.
        return this.connection.getURL();
    }

    @Override
    public boolean getUseCaches() {
        return this.connection.getUseCaches();
    }

    @Override
    public void setAllowUserInteraction(boolean newValue) {
        this.connection.setAllowUserInteraction(newValue);
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        this.connection.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        this.connection.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setDefaultUseCaches(boolean newValue) {
        this.connection.setDefaultUseCaches(newValue);
    }

    @Override
    public void setDoInput(boolean newValue) {
        this.connection.setDoInput(newValue);
    }

    @Override
    public void setDoOutput(boolean newValue) {
        this.connection.setDoOutput(newValue);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        this.connection.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        this.connection.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier v) {
        this.connection.setHostnameVerifier(v);
    }

    @Override
    public void setIfModifiedSince(long newValue) {
        this.connection.setIfModifiedSince(newValue);
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        this.connection.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        this.connection.setReadTimeout(timeoutMillis);
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        try {
            // The tracker stores the method before the delegate validates it. For example, "FOO"
            // is stored, then the delegate throws ProtocolException and setError is added, so the
            // tracker keeps the rejected value.
            this.tracker.setRequestMethod(method);
            this.connection.setRequestMethod(method);
        } catch (ProtocolException e) {
            this.tracker.setError(StringDecoder._se_v1("").intern(), e);
            throw e;
        }
    }

    @Override
    public void setRequestProperty(String field, String newValue) {
        // Replacing and appending headers both go through putExtra, so the tracker gets the same
        // call for either.
        this.tracker.putExtra(field, newValue);
        this.connection.setRequestProperty(field, newValue);
    }

    @Override
    public void setSSLSocketFactory(SSLSocketFactory sf) {
        this.connection.setSSLSocketFactory(sf);
    }

    @Override
    public void setUseCaches(boolean newValue) {
        this.connection.setUseCaches(newValue);
    }

    @Override
    public boolean usingProxy() {
        return this.connection.usingProxy();
    }
}
