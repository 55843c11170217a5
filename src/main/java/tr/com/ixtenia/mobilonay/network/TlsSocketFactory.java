/*
 * Wraps another SSLSocketFactory so that each SSLSocket it creates has only TLSv1.2 enabled. Every
 * createSocket variant delegates and passes the result through enableTlsProtocols. The
 * cipher-suite queries go straight to the delegate.
 */
package tr.com.ixtenia.mobilonay.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory
{
	/**
	 * Every method calls this directly, so it must be non-null.
	 */
	private SSLSocketFactory delegate;

	public TlsSocketFactory(SSLSocketFactory delegate)
	{
		this.delegate=delegate;
	}

	private Socket enableTlsProtocols(Socket socket)
	{
		// Null or non-SSL sockets pass through unchanged; setEnabledProtocols throws
		// IllegalArgumentException if the delegate does not support TLSv1.2.
		if(socket!=null && (socket instanceof SSLSocket))
			((SSLSocket)socket).setEnabledProtocols(new String[]{"TLSv1.2"});
		return socket;
	}

	@Override
	public Socket createSocket() throws IOException
	{
		return enableTlsProtocols(delegate.createSocket());
	}

	@Override
	public String[] getDefaultCipherSuites()
	{
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites()
	{
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
	{
		// This variant layers TLS over an already connected socket; the returned socket gets the
		// same protocol limit.
		return enableTlsProtocols(delegate.createSocket(s, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException
	{
		return enableTlsProtocols(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException, UnknownHostException
	{
		return enableTlsProtocols(delegate.createSocket(host, port, localAddress,localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException
	{
		return enableTlsProtocols(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException
	{
		return enableTlsProtocols(delegate.createSocket(address, port, localAddress, localPort));
	}
}
