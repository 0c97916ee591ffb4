/*
 * Holds the configuration section whose child sections, keyed by request ID, PromotionRequester
 * reads and writes.
 */
package nl.nordetix.promotion_requester;

import nl.nordetix.config.Configurable_v2;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;

public class Applies extends Configurable_v2
{

	public Applies(JavaPlugin plugin)
	{
		super(plugin, Applies.class);
	}

	public ConfigurationSection Requests;

}
