/*
 * Default settings and message texts for the plugin; PromotionRequester sends most replies behind
 * Language$Prefix and turns & codes into colours.
 */
package nl.nordetix.promotion_requester;

import nl.nordetix.config.Configurable_v2;

import org.bukkit.plugin.java.JavaPlugin;

public class Config extends Configurable_v2
{

	public Config(JavaPlugin plugin)
	{
		super(plugin, Config.class);
	}

	// Variables
	public int MinimumReasonLength = 5;

	// Language
	public String Language$Prefix = "&1[Promotion Requester]";
	/**
	 * Request.getMessage fills %ID%, %PLAYER% and %TARGET% here, and would also replace %REASON%,
	 * %STATUS% and %LOCATION%.
	 */
	public String Language$ShortFormat = "%ID% : %PLAYER% wants to join %TARGET%";
	public String Language$NothingFound = "&aThere are no requests found for your search";
	/**
	 * %minimumReasonLength% is replaced with MinimumReasonLength in the /apply usage reply.
	 */
	public String Language$ApplyFormat = "Please use this format: /apply <group you want to join> <reason ( minimum of %minimumReasonLength% )>";
	public String Language$ApplyCreated = "Your request is made, please wait for a moderator to look at it";
	public String Language$NoPermission = "You don't have the required permissions to do this";

}
