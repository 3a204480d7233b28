/*
 * Parses http, https and scheme-relative URL strings into a mutable holder of scheme, host, port,
 * path and a rebuilt spec. parse scans the trimmed text in successive passes for scheme, host,
 * port and path, each starting where the last stopped. A missing scheme is inferred from the port
 * or the shared resolver.
 */
package app.url;

import net.melroro.events.HostResolver;
import net.melroro.events.Resolver;
import net.melroro.events.ResolverHolder;

import android.text.TextUtils;

public class HttpUrl
{
	public String scheme;
	public String host;
	public String path;
	public String spec;
	public String baseUrl;
	public int port;
	public volatile boolean valid = false;

	public HttpUrl()
	{
	}

	public HttpUrl(HttpUrl clone)
	{
		this.scheme = clone.scheme;
		this.host = clone.host;
		this.path = clone.path;
		this.spec = clone.spec;
		this.baseUrl = clone.baseUrl;
		this.port = clone.port;
		this.valid = clone.valid;
	}

	/**
	 * Lenient URL parser.
	 * Accepts http, https and scheme-relative ("//") URLs; returns null for
	 * other schemes or an invalid port.
	 */
	public static HttpUrl parse(String spec)
	{
		if(TextUtils.isEmpty(spec))
		{
			return null;
		}
		spec = spec.trim();

		final HttpUrl httpUrl = new HttpUrl();

		// Save trimmed spec
		httpUrl.spec = spec;

		String scheme = null;
		String host = null;
		String path = null;

		int len = spec.length();
		int pos = 0;

		wild:
		{

			// Parse scheme
			if(spec.startsWith("//"))
			{
				// scheme-relative: the scheme is derived from port or host below
			}
			else if(spec.regionMatches(true, 0, "https:", 0, 6))
			{
				scheme = "https";
				pos = 6;
			}
			else if(spec.regionMatches(true, 0, "http:", 0, 5))
			{
				scheme = "http";
				pos = 5;
			}
			else
			{
				break wild; // Malformed URL: unsupported scheme
			}

			// Parse host and port
			pos += 2;
			int hostPos = pos;
			// Colons inside a bracketed IPv6 literal belong to the host, so only a colon outside
			// brackets ends it.
			boolean inIpv6Literal = false;
			scanHost:
			while(pos < len)
			{
				char c = spec.charAt(pos);
				if(c == '[')
				{
					inIpv6Literal = true;
				}
				else if(c == ']')
				{
					inIpv6Literal = false;
				}
				else if(c == '/' || c == '?' || c == '#' || c == ':' && !inIpv6Literal)
				{
					host = spec.substring(hostPos, pos);
					break scanHost;
				}
				++pos;
			}
			if(pos == len)
			{
				host = spec.substring(hostPos);
			}

			int port = 0;
			int portPos = 0;
			int portEnd = len;
			scanPort:
			while(pos < len)
			{
				char c = spec.charAt(pos);
				if(c == ':' && portPos == 0)
				{
					portPos = pos + 1;
				}
				else if(c == '/' || c == '#' || c == '?')
				{
					portEnd = pos;
					break scanPort;
				}
				++pos;
			}
			// The port text runs from the first colon to the next '/', '?' or '#'. For example,
			// 'h:8080/x' gives 8080, while non-numeric text or a value outside 1..65535 makes
			// parse return null.
			if(portPos != 0)
			{
				try
				{
					port = Integer.parseInt(spec.substring(portPos, portEnd));
					if(port <= 0 || port > 65535)
					{
						return null; // invalid port
					}
				}
				catch(NumberFormatException ex)
				{
					return null;
				}
			}

			// Parse path, starting with </>, followed by any char except <?> or <#>
			int pathPos = 0;
			scanPath:
			while(pos < len)
			{
				char c = spec.charAt(pos);
				if(c == '/' && pathPos == 0)
				{
					pathPos = pos;
					pos++;
					continue;
				}
				if(c == '?' || c == '#')
				{
					if(pathPos == 0)
					{
						break; // '?' or '#' without path
					}
					break scanPath;
				}
				++pos;
			}
			if(pathPos != 0)
			{
				path = spec.substring(pathPos, pos);
			}

			// Port 80 implies http and 443 implies https; any other port, or none, is handed to
			// the resolver with the host.
			if(scheme == null)
			{
				if(port == 80)
				{
					scheme = "http";
				}
				else if(port == 443)
				{
					scheme = "https";
				}
				else
				{
					Resolver resolver = ResolverHolder.getResolver();
					scheme = ((HostResolver) resolver).resolve(host, null);
				}
			}

			StringBuilder baseUrl = new StringBuilder(scheme);
			baseUrl.append("://");
			baseUrl.append(host);
			httpUrl.scheme = scheme;
			httpUrl.port = port;
			if(httpUrl.hasExplicitPort())
			{
				baseUrl.append(':');
				baseUrl.append(httpUrl.port);
			}

			if(path == null)
			{
				if(pos != len)
				{
					baseUrl.append('/');
				}
			}
			else
			{
				baseUrl.append(path);
			}
			final String baseUrlStr = baseUrl.toString();
			spec = new StringBuilder(baseUrlStr).append(spec.substring(pos)).toString();

			httpUrl.host = host;
			httpUrl.path = path;
			httpUrl.spec = spec;
			httpUrl.baseUrl = baseUrlStr;
			return httpUrl;
		}

		return null;
	}

	public boolean hasExplicitPort()
	{
		// Port 0 means none was given; 80 for http, 443 for https and any port under another
		// scheme stay implicit.
		if(port == 0)
		{
			return false;
		}
		if("http".equals(scheme) && port != 80)
		{
			return true;
		}
		if("https".equals(scheme) && port != 443)
		{
			return true;
		}
		return false;
	}

	@Override
	public String toString()
	{
		return spec;
	}

	public String getBaseUrl()
	{
		return baseUrl;
	}
}
