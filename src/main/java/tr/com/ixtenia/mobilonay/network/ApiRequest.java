/*
 * Wraps one HTTPS call to the service. A constructor joins the base URL with a location and opens
 * the connection at once. It sets Basic authorization from two string resources, timeouts, the
 * method, a content header, and default User-Agent and Accept headers. addParameter collects
 * pairs, which execute writes as the body for POST only. execute installs a TLSv1.2 socket factory
 * whose server check requires platform validation plus a certificate subject containing a
 * configured string. It then connects, turns non-200 statuses into exceptions and returns the body
 * text. The connection is disconnected at the end of execute.
 */
package tr.com.ixtenia.mobilonay.network;

import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import tr.com.ixtenia.mobilonay.MobilOnayApplication;
import tr.com.ixtenia.mobilonay.R;
import tr.com.ixtenia.mobilonay.util.Logger;

public class ApiRequest
{
	String                   url           = null;
	public HttpsURLConnection             connection    = null;
	/**
	 * When null, openConnection sets Content-Type to application/json; otherwise this header is
	 * set in its place.
	 */
	KeyValue contentHeader = null;
	HttpMethod               method        = null;
	List<KeyValue>           parameters    = new ArrayList<>();
	/**
	 * These are set after the content header, so a default with the same name would replace it.
	 */
	List<KeyValue>           defaultHeaders= new ArrayList<KeyValue>(Arrays.asList(new KeyValue("User-Agent","MobilOnayAndroid"),
			new KeyValue("Accept","application/json")));

	/**
	 * Lines are rejoined with "\n", so CRLF endings become LF and non-empty output always ends
	 * with a newline. The reader uses the platform default charset. A read error is printed, and
	 * the text read up to that point is returned.
	 */
	private static String readStream(InputStream in)
	{
		BufferedReader reader = null;
		StringBuilder sb      = new StringBuilder();
		try
		{
			reader = new BufferedReader(new InputStreamReader(in));
			String line;

			while ((line = reader.readLine()) != null)
				sb.append(line).append("\n");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Pairs are joined with "&". Names are URL-encoded but values are appended as given, and an
	 * empty name adds no "=". So (a,1),(b,2) gives "a=1&b=2", while a single ("", json) pair gives
	 * just the JSON text.
	 */
	private String buildQueryString() throws UnsupportedEncodingException
	{
		StringBuilder  res=new StringBuilder();
		boolean first = true;
		for (KeyValue pair : parameters)
		{
			if (first)
				first = false;
			else
				res.append("&");
			res.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			if(!pair.getName().isEmpty())
				res.append("=");
			res.append(pair.getValue());
		}
		return res.toString();
	}

	private void openConnection() throws Exception
	{
		try
		{
			URL url = new URL(this.url);
			System.out.println(url);
			connection = (HttpsURLConnection) url.openConnection();
			// The two resource strings are joined with ":" and Base64-encoded without line breaks,
			// as Basic authentication requires.
			String basic = MobilOnayApplication.getInstance().getString(R.string.USERNAME) + ":" + MobilOnayApplication.getInstance().getString(R.string.PASSWORD);
			basic = Base64.encodeToString(basic.getBytes(), Base64.NO_WRAP);
			connection.setRequestProperty ("Authorization", "Basic " + basic);
			// Reads may wait 60 seconds; connecting may take only 5.
			connection.setReadTimeout(60000);
			connection.setConnectTimeout(5000);
			connection.setRequestMethod(method.toString());

			if(contentHeader==null)
				connection.setRequestProperty("Content-Type","application/json");
			else
				connection.setRequestProperty(contentHeader.getName(),contentHeader.getValue());

			for (KeyValue key : defaultHeaders)
				connection.setRequestProperty(key.getName(),key.getValue());
		}
		catch (Exception e)
		{
			// A partly set-up connection is closed and the exception rethrown, so the constructor
			// fails with it.
			e.printStackTrace();
			if (connection != null)
				connection.disconnect();
			throw e;
		}
	}

	/**
	 * The service base path, from the system property mobilonay.api.url when it is set.
	 */
	private static String getBaseUrl()
	{
		return System.getProperty("mobilonay.api.url", "https://api.example/MobilOnay/Services/v2/");
	}

	public void addParameter(String name, String value)
	{
		parameters.add(new KeyValue(name, value));
	}

	/**
	 * The connection opens here, so a bad URL or a non-HTTPS scheme fails at construction, not at
	 * execute.
	 */
	public ApiRequest(String location, HttpMethod method) throws Exception
	{
		url = getBaseUrl() + location;
		this.method = method;
		openConnection();
	}

	public ApiRequest(String location, HttpMethod method,KeyValue contentHeader) throws Exception
	{
		url = getBaseUrl() + location;
		this.method = method;
		this.contentHeader=contentHeader;
		openConnection();
	}

	public String execute() throws Exception
	{
		try
		{
			// Passing a null KeyStore initializes the platform's default trust store, which
			// checkServerTrusted below consults first.
			final TrustManagerFactory defaultTrust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			defaultTrust.init((KeyStore) null);
			final TrustManager tm= new X509TrustManager()
			{
				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType) {

				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
					// the chain must first pass the platform's own validation
					for (TrustManager platformManager : defaultTrust.getTrustManagers())
					{
						if (platformManager instanceof X509TrustManager)
							((X509TrustManager) platformManager).checkServerTrusted(chain, authType);
					}
					// After platform validation, at least one certificate in the chain must have a
					// subject name containing the configured resource string; the loop stops
					// testing once one matches.
					boolean isTrusted = false;
					for(X509Certificate cert : chain)
					{
						if(!isTrusted)
							isTrusted=cert.getSubjectDN().getName().contains(MobilOnayApplication.getInstance().getString(R.string.yasar_cert_info));
					}
					// No match fails the handshake with a CertificateException carrying the
					// localized security message.
					if (!isTrusted)
						throw new CertificateException(MobilOnayApplication.getInstance().getString(R.string.security_exception));
				}
				@Override
				public X509Certificate[] getAcceptedIssuers()
				{
					return new X509Certificate[0];
				}};
			TlsSocketFactory tlsSocketFactory = null;
			try
			{
				final SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
				sslContext.init(null, new TrustManager[]{tm}, new SecureRandom());
				tlsSocketFactory = new TlsSocketFactory(sslContext.getSocketFactory());
			}
			catch (NoSuchAlgorithmException e)
			{
				e.printStackTrace();
			}
			catch (KeyManagementException e)
			{
				e.printStackTrace();
			}
			// Sockets from this factory are limited to TLSv1.2.
			connection.setSSLSocketFactory(new TlsSocketFactory(tlsSocketFactory));
			// Only POST writes a body; setDoOutput must come before getOutputStream, and the bytes
			// use the platform default charset.
			if (method == HttpMethod.POST)
			{
				connection.setDoOutput(true);
				String query = buildQueryString();
				OutputStream os = connection.getOutputStream();
				os.write(query.getBytes());
				os.flush();
				os.close();
			}
			connection.connect();
			Logger.logInfo("ResponseCode :"+String.valueOf(connection.getResponseCode()));
			// Status 500 gets the server-error message; any other non-200 status, other 2xx codes
			// included, gets the connection-error message.
			if(connection.getResponseCode()==500)
				throw new Exception(MobilOnayApplication.getInstance().getString(R.string.server_error));
			else if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception(MobilOnayApplication.getInstance().getString(R.string.error_connection));

			return readStream(new BufferedInputStream(connection.getInputStream()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			// Runs on success and on failure, so the connection is released either way.
			connection.disconnect();
		}
	}
}
