/*
 * Handles the /promotion and /apply commands, keeping all requests in an in-memory list. onEnable
 * loads Config and Applies, then builds one Request per child section of Applies.Requests.
 * onDisable copies each request back into that section before Applies is saved. /apply appends a
 * request with the next free ID, while /promotion read and status filter or update the list and
 * reply through sendMessages.
 */
package nl.nordetix.promotion_requester;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PromotionRequester extends JavaPlugin
{
	private Config config;
	private Applies applies;
	private List<Request> requests = new ArrayList<>();

	@Override
	public void onEnable()
	{
		config = new Config(this);
		config.load();

		applies = new Applies(this);
		applies.load();

		// Comes after applies.load() because it reads applies.Requests.
		loadApplies();
	}

	@Override
	public void onDisable()
	{
		// Requests are copied into applies.Requests before applies.save() so that the save
		// includes new requests and status changes.
		saveApplies();

		applies.save();
	}

	/**
	 * Each top-level key is one request; getKeys(false) skips the nested field keys inside each
	 * request.
	 */
	private void loadApplies()
	{
		Set<String> keys = this.applies.Requests.getKeys(false);

		for (String key : keys)
		{
			ConfigurationSection applySection = this.applies.Requests.getConfigurationSection(key);

			requests.add(new Request(applySection));
		}
	}

	/**
	 * Request.save writes each request under its ID key, replacing the values already stored for
	 * that ID.
	 */
	private void saveApplies()
	{
		for (Request req : requests)
		{
			req.save(this.applies.Requests);
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		// Both commands share this handler; input that reaches the final return false makes Bukkit
		// show the command's usage.
		if (cmd.getLabel().equalsIgnoreCase("promotion"))
		{
			if (args.length > 0)
			{
				if (args[0].equalsIgnoreCase("read"))
				{
					List<String> messages = new ArrayList<>();
					messages.add(this.config.Language$Prefix);

					if (sender.hasPermission("promotion.read"))
					{
						// With no further argument, read lists the open requests; a number needs
						// promotion.read.id and a status name needs promotion.read.status.
						if (args.length == 1)
						{
							getApplies(sender);
							return true;
						}
						else
						{
							// The number check runs first, so /promotion read 3 looks up ID 3.
							if (isInt(args[1]))
							{
								if (sender.hasPermission("promotion.read.id"))
								{
									getApply(sender, Integer.parseInt(args[1]));
									return true;
								}
								else
								{
									messages.add(this.config.Language$NoPermission);
									sendMessages(sender, messages);
									return true;
								}
							}
							else
							{
								// Enum.valueOf is case-sensitive, so READ matches while read falls
								// through to return false.
								RequestStatus status = parseStatus(args[1]);

								if (status != null)
								{
									if (sender.hasPermission("promotion.read.status"))
									{
										getApply(sender, status);
										return true;
									}
									else
									{
										messages.add(this.config.Language$NoPermission);
										sendMessages(sender, messages);
										return true;
									}
								}
							}
						}
					}
					else
					{
						messages.add(this.config.Language$NoPermission);
						sendMessages(sender, messages);
						return true;
					}
				}

				if (args[0].equalsIgnoreCase("status"))
				{
					List<String> messages = new ArrayList<>();
					messages.add(this.config.Language$Prefix);

					if (sender.hasPermission("promotion.status"))
					{
						// Needs an ID and a status, e.g. /promotion status 3 ACCEPTED; a missing
						// or invalid argument falls through to return false.
						if (args.length > 2)
						{
							RequestStatus status = parseStatus(args[2]);

							if (isInt(args[1]) && status != null)
							{
								setStatus(sender, Integer.parseInt(args[1]), status);
								return true;
							}
						}
					}
					else
					{
						messages.add(this.config.Language$NoPermission);
						sendMessages(sender, messages);
						return true;
					}
				}
			}

		}

		if (cmd.getLabel().equalsIgnoreCase("apply"))
		{
			// Only players can apply, since Request records the player's name and location.
			if (!(sender instanceof Player))
			{
				sender.sendMessage("You need to do this as console because?");
				return true;
			}

			List<String> messages = new ArrayList<>();
			messages.add(this.config.Language$Prefix);

			if (sender.hasPermission("promotion.submit"))
			{
				// args[0] is the group, so MinimumReasonLength counts words rather than
				// characters: with 5, /apply mod a b c d e (6 args) passes and /apply mod a b c d
				// does not.
				if (args.length >= this.config.MinimumReasonLength + 1)
				{
					String target = args[0];
					String reason = "";

					// Copied into an ArrayList because the list from Arrays.asList has a fixed
					// size and remove would throw.
					List<String> list = new ArrayList<>(Arrays.asList(args));

					list.remove(0);

					for (String part : list)
					{
						reason = reason + part + " ";
					}

					// Drops the space left after the last word, e.g. "a b " becomes "a b".
					reason = reason.substring(0, reason.length() - 1);

					// getNextID runs before the add, so the new request gets the highest existing
					// ID plus one.
					requests.add(new Request(getNextID(), (Player) sender, reason, target));
					messages.add(this.config.Language$ApplyCreated);

					sendMessages(sender, messages);
					return true;
				}
				else
				{
					messages.add(this.config.Language$ApplyFormat.replace("%minimumReasonLength%", this.config.MinimumReasonLength + ""));

					sendMessages(sender, messages);
					return true;
				}
			}
			else
			{
				messages.add(this.config.Language$NoPermission);
				sendMessages(sender, messages);
				return true;
			}
		}

		return false;
	}

	// Returns null instead of throwing when the name is not a known status
	private RequestStatus parseStatus(String name)
	{
		try
		{
			return RequestStatus.valueOf(name);
		}
		catch (IllegalArgumentException ex)
		{
			return null;
		}
	}

	/**
	 * Changes every request with that ID in memory only; the change reaches applies.Requests when
	 * onDisable runs saveApplies.
	 */
	private void setStatus(CommandSender sender, int ID, RequestStatus status)
	{
		boolean hasResult = false;

		List<String> messages = new ArrayList<>();
		messages.add(this.config.Language$Prefix);

		for (Request request : requests)
		{
			if (request.ID == ID)
			{
				hasResult = true;
				request.status = status;

				messages.add(request.getMessage(this.config.Language$ShortFormat));
			}
		}

		if (!hasResult)
		{
			messages.add(this.config.Language$NothingFound);
		}

		sendMessages(sender, messages);
	}

	/**
	 * Numbers outside the int range also return false, because parseInt throws for them.
	 */
	private boolean isInt(String text)
	{
		try
		{
			Integer.parseInt(text);
		}
		catch (Exception ex)
		{
			return false;
		}

		return true;
	}

	/**
	 * Lists requests whose status matches exactly, or NothingFound when none do.
	 */
	private void getApply(CommandSender sender, RequestStatus status)
	{
		boolean hasResult = false;

		List<String> messages = new ArrayList<>();
		messages.add(this.config.Language$Prefix);

		for (Request request : requests)
		{
			if (request.status == status)
			{
				hasResult = true;

				messages.add(request.getMessage(this.config.Language$ShortFormat));
			}
		}

		if (!hasResult)
		{
			messages.add(this.config.Language$NothingFound);
		}

		sendMessages(sender, messages);
	}

	private void getApply(CommandSender sender, int ID)
	{
		boolean hasResult = false;

		List<String> messages = new ArrayList<>();
		messages.add(this.config.Language$Prefix);

		for (Request request : requests)
		{
			if (request.ID == ID)
			{
				hasResult = true;
				messages.add(request.getMessage(this.config.Language$ShortFormat));
			}
		}

		if (!hasResult)
		{
			messages.add(this.config.Language$NothingFound);
		}

		sendMessages(sender, messages);
	}

	/**
	 * Treats UNREAD and READ as open; ACCEPTED and DENIED requests are left out.
	 */
	private void getApplies(CommandSender sender)
	{
		boolean hasResult = false;

		List<String> messages = new ArrayList<>();
		messages.add(this.config.Language$Prefix);

		for (Request request : requests)
		{
			if (request.status == RequestStatus.READ || request.status == RequestStatus.UNREAD)
			{
				hasResult = true;
				messages.add(request.getMessage(this.config.Language$ShortFormat));
			}
		}

		if (!hasResult)
		{
			messages.add(this.config.Language$NothingFound);
		}

		sendMessages(sender, messages);
	}

	private void sendMessages(CommandSender sender, List<String> messages)
	{
		for (String message : messages)
		{
			// Each entry becomes its own chat line, with & codes such as &1 translated to colours.
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
		}
	}

	/**
	 * Returns the highest ID plus one, or 1 for an empty list; e.g. IDs 1, 4 and 2 give 5, and
	 * gaps below the highest are never filled.
	 */
	public int getNextID()
	{
		int highestID = 0;

		for (Request req : this.requests)
		{
			if (req.ID > highestID)
			{
				highestID = req.ID;
			}
		}

		return highestID + 1;
	}

}
