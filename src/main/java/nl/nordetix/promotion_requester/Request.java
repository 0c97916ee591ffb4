/*
 * One promotion request, built either from a saved configuration section or from a player's
 * /apply, and written back with save. The location is kept as a "world,x,y,z" string; getLocation
 * parses it back, and getMessage fills placeholders in a message template.
 */
package nl.nordetix.promotion_requester;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class Request
{
	int ID;
	String playerName;
	String reason;
	String targetGroup;
	RequestStatus status;
	String location;

	/**
	 * Expects the keys written by save; the status value must be the exact name of a
	 * RequestStatus, or valueOf throws.
	 */
	public Request(ConfigurationSection section)
	{
		this.ID = section.getInt("ID");
		this.playerName = section.getString("playerName");
		this.reason = section.getString("reason");
		this.targetGroup = section.getString("targetGroup");
		this.status = RequestStatus.valueOf(section.getString("status"));
		this.location = section.getString("location");
	}

	public Request(int ID, Player player, String reason, String target)
	{
		this.ID = ID;
		this.playerName = player.getName();
		this.reason = reason;
		this.targetGroup = target;
		this.location = getStringLocation(player.getLocation());
		this.status = RequestStatus.UNREAD;
	}

	private String getStringLocation(Location location)
	{
		// Uses block coordinates, so fractions are dropped, e.g. world,10,64,-3.
		return location.getWorld().getName() + "," + location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ();
	}

	public void save(ConfigurationSection root)
	{
		// Sections are keyed by ID, so two requests with the same ID share one section and the
		// last one saved wins.
		if (!root.contains(this.ID + ""))
		{
			root.createSection(this.ID + "");
		}

		ConfigurationSection section = root.getConfigurationSection(this.ID + "");

		section.set("ID", this.ID);
		section.set("playerName", this.playerName);
		section.set("reason", this.reason);
		section.set("targetGroup", this.targetGroup);
		// Stored by name so that the section constructor can read it back with valueOf.
		section.set("status", this.status.name());
		section.set("location", this.location);
	}

	public Location getLocation()
	{
		// Splits the string built by getStringLocation: index 0 is the world name and indexes 1 to
		// 3 are the block coordinates.
		String world = this.location.split(",")[0];

		int[] coords = new int[3];

		for (int i = 0; i < 3; i++)
		{
			coords[i] = Integer.parseInt(this.location.split(",")[i + 1]);
		}

		return new Location(Bukkit.getWorld(world), coords[0], coords[1], coords[2]);
	}

	/**
	 * Each placeholder is replaced literally wherever it occurs; placeholders missing from the
	 * template are simply skipped.
	 */
	public String getMessage(String message)
	{
		String returned = message;

		returned = returned.replace("%ID%", this.ID + "");
		returned = returned.replace("%PLAYER%", this.playerName);
		returned = returned.replace("%TARGET%", this.targetGroup);
		returned = returned.replace("%REASON%", this.reason);
		returned = returned.replace("%STATUS%", this.status.name());
		returned = returned.replace("%LOCATION%", this.location);

		return returned;
	}
}
