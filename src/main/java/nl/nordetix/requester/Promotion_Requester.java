/*
 * Keeps promotion requests in the plugin config under an "applies" section: players submit
 * requests, and staff list them, view them or change their status. Each request is keyed by its
 * numeric ID string, listed in applies.list, and holds id, player, targetgroup, description and
 * status fields. onEnable runs reload, which makes sure the defaults and that section exist before
 * onCommand reads the shared applies field. onCommand picks a branch by command name. New IDs come
 * from the lastID counter, and the config is written when a request is first viewed and on
 * disable.
 */
package nl.nordetix.requester;

import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;

public class Promotion_Requester extends JavaPlugin{
	
	/**
	 * Handle to the "applies" config section, assigned by reload; every command branch reads and
	 * writes requests through it.
	 */
	ConfigurationSection applies;
	@Override
	public void onEnable()
	{
		reload(false);
	}
	@Override
	public void onDisable() {
		this.saveConfig();
	}
	
	private void reload(boolean force)
	{
		// Writes the bundled default config only when no config file exists yet, so an admin's
		// edits survive.
		this.saveDefaultConfig();
		getConfig();
		
		// Only keys missing from the config are filled in, so a prefix set by an admin is never
		// overwritten.
		AssocArray defaultConfig = new AssocArray(new String[]{"prefix", "[Promotion Requester]"});
		for(String key : defaultConfig.getKeys())
		{
			if(!getConfig().contains(key))
			{
				getConfig().set(key, defaultConfig.getValue(key));
			}
		}
		// Creating the section first means getConfigurationSection below returns a section rather
		// than nothing.
		if(!getConfig().isConfigurationSection("applies"))
		{
			getConfig().createSection("applies");
		}
		applies = getConfig().getConfigurationSection("applies");
		if(!applies.contains("list"))
		{
			applies.set("list", Collections.emptyList());
		}
		if(!applies.contains("lastID"))
		{
			applies.set("lastID", 0);
		}
		this.saveConfig();
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if(cmd.getName().equalsIgnoreCase("promotionread")){
			if(!sender.hasPermission("promotion.read"))
			{
				noperms(sender);
				return true;
			}
			if(args.length == 0)
			{
				boolean hasResults = false;
				msg(sender , "");
				// Builds one list from the IDs under "list" and "read"; only entries whose status
				// is "unread" or "read" are printed, so handled requests stay hidden.
				List<String> templist = applies.getStringList("list");
				templist.addAll(applies.getStringList("read"));
				for(String ID : templist)
				{	
					if(applies.getString(ID + ".status").equals("unread") || applies.getString(ID + ".status").equals("read"))
					{
						hasResults = true;
						sender.sendMessage("Id: " + ID + ": player " + applies.getString(ID + ".player") + " applies for " + applies.getString(ID + ".targetgroup"));
					}
					
				}
				if(!hasResults)
					{
						sender.sendMessage("There are no results for your search");
					}
				return true;
			}
			if(args.length == 1)
			{
				// These four words filter by status; any other single argument is treated as a
				// request ID.
				if(args[0].equals("accepted") || args[0].equals("denied") || args[0].equals("read") || args[0].equals("unread"))
				{
					if(!sender.hasPermission("promotion.read.status"))
					{
						noperms(sender);
						return true;
					}
					boolean hasResults = false;
					List<String> templist = applies.getStringList("list");
					msg(sender , "");
					for(String ID : templist)
					{	
						if(applies.getString(ID + ".status").equals(args[0]))
						{
							hasResults = true;
							sender.sendMessage("Id: " + ID + ": player " + applies.getString(ID + ".player") + " applies for " + applies.getString(ID + ".targetgroup"));
						}
						
					}
					if(!hasResults)
					{
						sender.sendMessage("There are no results for your search");
					}
					return true;
				}
				else{
					if(!sender.hasPermission("promotion.read.id"))
					{
						noperms(sender);
						return true;
					}
					String ID = args[0];
					// A request counts as existing when it has a status key, so IDs that were
					// never stored report "not found".
					if(!applies.contains(ID + ".status"))
					{
						msg(sender, "There is no apply found with that ID");
						return true;
					}
					msg(sender , "");
					sender.sendMessage("ID: " + applies.getString(ID + ".id") + " submitted by player " + applies.getString(ID + ".player"));
					sender.sendMessage("Applying for group: " + applies.getString(ID + ".targetgroup"));
					sender.sendMessage("With reason: " + applies.getString(ID + ".description"));
					// Viewing an unread apply marks it as read
					if(applies.getString(ID + ".status").equals("unread"))
					{
						// Saved right away so the read marker persists even if the server stops
						// before onDisable.
						applies.set(ID + ".status", "read");
						this.saveConfig();
					}
					sender.sendMessage("The status of this apply is: " + applies.getString(ID + ".status"));
					return true;
				}
			}
		}
		if(cmd.getName().equalsIgnoreCase("promotionstatus"))
		{
			if(!sender.hasPermission("promotion.status"))
			{
				noperms(sender);
				return true;
			}
			if(args.length != 2)
			{
				msg(sender, "Please give an ID and the new status");
				return true;
			}
			// Only IDs registered in the list can be changed, and whatever second argument was
			// given becomes the new status.
			List<String> templist = applies.getStringList("list");
			for(String ID : templist)
			{
				if(ID.equals(args[0]))
				{
					applies.set(ID + ".status", args[1]);
					msg(sender, "The status of the apply has been changed");
					return true;
				}
			}
			msg(sender, "There is no apply found with that ID");
			return true;
		}
		if(cmd.getName().equalsIgnoreCase("apply"))
		{
			if(!sender.hasPermission("promotion.submit"))
			{
				noperms(sender);
				return true;
			}
			if(args.length < 2)
			{
				msg(sender, "You need to provide an group and reason to join that group");
				return true;
			}
			// The current counter becomes the new ID before it is incremented; with lastID 3 the
			// request is stored under "3" and lastID becomes 4.
			String lastID = String.valueOf(applies.getInt("lastID"));
			List<String> templist = applies.getStringList("list");
			templist.add(lastID);
			applies.set("list", templist);
			applies.set(lastID + ".id", lastID);
			applies.set(lastID + ".player", sender.getName());
			applies.set(lastID + ".targetgroup", args[0]);
			String desc = "";
			for(int i = 1; i < args.length; i++)
			{
				desc = desc + args[i] + " ";
			}
			applies.set(lastID + ".description", desc);
			applies.set(lastID + ".status", "unread");
			msg(sender, "Your apply has been made");
			applies.set("lastID", applies.getInt("lastID") + 1);
			return true;
		}
		if(cmd.getName().equalsIgnoreCase("checkstatus"))
		{
			if(!sender.hasPermission("promotion.submit"))
			{
				noperms(sender);
				return true;
			}
			if(args.length != 1)
			{
				msg(sender, "You only need to provide the status that you want to see");
				return true;
			}
			List<String> templist = applies.getStringList("list");
			// Shows the first apply made by this sender
			for(String ID : templist)
			{
				// Matches on the sender's name, so the loop stops at the earliest request in list
				// order.
				if(applies.getString(ID + ".player").equals(sender.getName()))
				{
					msg(sender , "");
					sender.sendMessage("ID: " + applies.getString(ID + ".id") + " submitted by player " + applies.getString(ID + ".player"));
					sender.sendMessage("Applying for group: " + applies.getString(ID + ".targetgroup"));
					sender.sendMessage("With reason: " + applies.getString(ID + ".description"));
					sender.sendMessage("The status of your apply is: " + applies.getString(ID + ".status"));
					return true;
				}
			}
			msg(sender, "You haven't made an apply yet");
			return true;
		}
		// Returning false for an unhandled command name lets Bukkit show that command's usage
		// text.
		return false;
	}

	

	/**
	 * Puts the configured prefix and a space before the text; an empty message prints just the
	 * prefix as a header line.
	 */
	private void msg(CommandSender sender, String message) {
		sender.sendMessage(getConfig().getString("prefix") + " " + message);
	}
	
	private void noperms(CommandSender sender)
	{
		sender.sendMessage(getConfig().get("prefix") + " You don't have permissions to do that");
	}
}
