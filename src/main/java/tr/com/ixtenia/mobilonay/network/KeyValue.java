/*
 * Immutable name/value pair, used for request headers and body parameters.
 */
package tr.com.ixtenia.mobilonay.network;

public class KeyValue
{
	private final String  value;
	private final String  name;

	public KeyValue(String name,String value)
	{
		this.name=name;
		this.value=value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
}
