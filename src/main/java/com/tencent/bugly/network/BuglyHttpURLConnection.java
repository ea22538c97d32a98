/*
 * Wraps an existing HttpURLConnection so that an HttpMetricsTracker can time and record the
 * request while the wrapped connection does the real work. Most overrides delegate straight to the
 * wrapped connection; those that connect, read or write notify the tracker before or after the
 * call, and on an IOException record it with setError or markError and rethrow the same exception,
 * so callers see the usual behavior. Request headers and the method are given to the tracker
 * before being applied. Request and response streams are wrapped in monitoring streams only when
 * ClientBuilder enables it.
 */
package com.tencent.bugly.network;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.proguard.HttpMetricsTracker;
import com.tencent.bugly.proguard.MonitoredInputStream;
import com.tencent.bugly.proguard.StreamReportingOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.util.List;
import java.util.Map;

public class BuglyHttpURLConnection extends HttpURLConnection {

	/**
	 * The connection that performs the network work; the overrides read and change its state
	 * rather than the inherited fields of this wrapper.
	 */
	public final HttpURLConnection connection;
	/**
	 * Built once per wrapper from the same connection, so its records describe this one request.
	 */
	public final HttpMetricsTracker monitor;

	public BuglyHttpURLConnection(HttpURLConnection httpURLConnection) {
		// The superclass constructor needs a URL; passing the wrapped connection's URL keeps the
		// inherited url field consistent with it.
		super(httpURLConnection.getURL());
		this.connection = httpURLConnection;
		this.monitor = new HttpMetricsTracker(httpURLConnection);
	}

	@Override
	public void addRequestProperty(String key, String value) {
		// The header reaches the tracker before the connection applies it, so it is recorded even
		// if the connection then rejects it, e.g. with IllegalStateException once already
		// connected.
		this.monitor.putExtra(key, value);
		this.connection.addRequestProperty(key, value);
	}

	@Override
	public void connect() throws IOException {
		// markConnectStart comes before the attempt so the measured span covers the whole connect;
		// success is reported as markError(true, null) and failure as markError(false, e).
		try {
			this.monitor.markConnectStart();
			this.connection.connect();
			this.monitor.markError(true, (IOException) null);
		} catch (IOException e) {
			this.monitor.markError(false, e);
			throw e;
		}
	}

	@Override
	public void disconnect() {
		this.connection.disconnect();
		// The end mark follows disconnect, so the tracker's end point includes the teardown.
		this.monitor.markEnd();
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
			// markConnected runs first because getContent may connect and send the request
			// implicitly; markResponseCode runs only once content has been obtained.
			this.monitor.markConnected();
			Object content = this.connection.getContent();
			this.monitor.markResponseCode();
			return content;
		} catch (IOException e) {
			this.monitor.setError(StringDecoder._se_v1("").intern(), e);
			throw e;
		}
	}

	@Override
	public Object getContent(Class[] classes) throws IOException {
		try {
			this.monitor.markConnected();
			Object content = this.connection.getContent(classes);
			this.monitor.markResponseCode();
			return content;
		} catch (IOException e) {
			this.monitor.setError(StringDecoder._se_v1("").intern(), e);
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

	/**
	 * This method declares no IOException, so no error is recorded here; a null stream, returned
	 * when there is no error body, is passed back unwrapped.
	 */
	@Override
	public InputStream getErrorStream() {
		this.monitor.markConnected();
		InputStream errorStream = this.connection.getErrorStream();
		this.monitor.markResponseStart();
		return (errorStream == null || !ClientBuilder.isEnableWrapInputStream()) ? errorStream : new MonitoredInputStream(errorStream, this.monitor);
	}

	@Override
	public long getExpiration() {
		return this.connection.getExpiration();
	}

	@Override
	public String getHeaderField(int index) {
		return this.connection.getHeaderField(index);
	}

	@Override
	public String getHeaderField(String name) {
		return this.connection.getHeaderField(name);
	}

	@Override
	public long getHeaderFieldDate(String name, long defaultValue) {
		return this.connection.getHeaderFieldDate(name, defaultValue);
	}

	@Override
	public int getHeaderFieldInt(String name, int defaultValue) {
		return this.connection.getHeaderFieldInt(name, defaultValue);
	}

	@Override
	public Map<String, List<String>> getHeaderFields() {
		return this.connection.getHeaderFields();
	}

	@Override
	public long getIfModifiedSince() {
		return this.connection.getIfModifiedSince();
	}

	@Override
	public InputStream getInputStream() throws IOException {
		try {
			// Unlike the other readers, markConnected runs after the stream is obtained, so a
			// failure here is recorded only through setError and never marks the connection as
			// established.
			InputStream inputStream = this.connection.getInputStream();
			this.monitor.markConnected();
			return (inputStream == null || !ClientBuilder.isEnableWrapInputStream()) ? inputStream : new MonitoredInputStream(inputStream, this.monitor);
		} catch (IOException e) {
			this.monitor.setError(StringDecoder._se_v1("").intern(), e);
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
			// Wrapping lets the tracker observe written bytes; it depends on
			// isEnableWrapOutputStream, a switch separate from the input side.
			this.monitor.markConnected();
			OutputStream outputStream = this.connection.getOutputStream();
			return (outputStream == null || !ClientBuilder.isEnableWrapOutputStream()) ? outputStream : new StreamReportingOutputStream(outputStream, this.monitor);
		} catch (IOException e) {
			this.monitor.setError(StringDecoder._se_v1("").intern(), e);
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
	public String getRequestProperty(String key) {
		return this.connection.getRequestProperty(key);
	}

	@Override
	public int getResponseCode() throws IOException {
		try {
			// markResponseStart follows the delegate call, which has by then read the status line;
			// on IOException the same exception propagates after setError.
			this.monitor.markConnected();
			int responseCode = this.connection.getResponseCode();
			this.monitor.markResponseStart();
			return responseCode;
		} catch (IOException e) {
			this.monitor.setError(StringDecoder._se_v1("").intern(), e);
			throw e;
		}
	}

	@Override
	public String getResponseMessage() throws IOException {
		try {
			this.monitor.markConnected();
			String responseMessage = this.connection.getResponseMessage();
			this.monitor.markResponseStart();
			return responseMessage;
		} catch (IOException e) {
			this.monitor.setError(StringDecoder._se_v1("").intern(), e);
			throw e;
		}
	}

	@Override
	public URL getURL() {
		return this.connection.getURL();
	}

	@Override
	public boolean getUseCaches() {
		return this.connection.getUseCaches();
	}

	@Override
	public void setAllowUserInteraction(boolean allowUserInteraction) {
		this.connection.setAllowUserInteraction(allowUserInteraction);
	}

	@Override
	public void setChunkedStreamingMode(int chunkLength) {
		this.connection.setChunkedStreamingMode(chunkLength);
	}

	@Override
	public void setConnectTimeout(int timeout) {
		this.connection.setConnectTimeout(timeout);
	}

	@Override
	public void setDefaultUseCaches(boolean defaultUseCaches) {
		this.connection.setDefaultUseCaches(defaultUseCaches);
	}

	@Override
	public void setDoInput(boolean doInput) {
		this.connection.setDoInput(doInput);
	}

	@Override
	public void setDoOutput(boolean doOutput) {
		this.connection.setDoOutput(doOutput);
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
	public void setIfModifiedSince(long ifModifiedSince) {
		this.connection.setIfModifiedSince(ifModifiedSince);
	}

	@Override
	public void setInstanceFollowRedirects(boolean followRedirects) {
		this.connection.setInstanceFollowRedirects(followRedirects);
	}

	@Override
	public void setReadTimeout(int timeout) {
		this.connection.setReadTimeout(timeout);
	}

	@Override
	public void setRequestMethod(String method) throws ProtocolException {
		try {
			// The tracker keeps the method even if the delegate then throws ProtocolException,
			// e.g. for an unsupported method or after connecting; that exception is recorded and
			// rethrown.
			this.monitor.setRequestMethod(method);
			this.connection.setRequestMethod(method);
		} catch (ProtocolException e) {
			this.monitor.setError(StringDecoder._se_v1("").intern(), e);
			throw e;
		}
	}

	@Override
	public void setRequestProperty(String key, String value) {
		this.monitor.putExtra(key, value);
		this.connection.setRequestProperty(key, value);
	}

	@Override
	public void setUseCaches(boolean useCaches) {
		this.connection.setUseCaches(useCaches);
	}

	@Override
	public boolean usingProxy() {
		return this.connection.usingProxy();
	}

}
