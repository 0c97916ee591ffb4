package nl.nordetix.requester;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keys and values given as one array, alternating: key, value, key, value.
 */
public class AssocArray
{
	private Map<String, String> values = new LinkedHashMap<>();

	public AssocArray(String[] keysAndValues)
	{
		for (int i = 0; i + 1 < keysAndValues.length; i += 2)
		{
			values.put(keysAndValues[i], keysAndValues[i + 1]);
		}
	}

	public Set<String> getKeys()
	{
		return values.keySet();
	}

	public String getValue(String key)
	{
		return values.get(key);
	}
}
