/*
 * Bukkit plugin that takes over the day and night clock of chosen worlds and lets command senders
 * read or set how fast each half passes. On enable it fills in missing config keys, loads the
 * worlds named under the worlds section, turns off the doDaylightCycle game rule, and starts a
 * task that runs every tick. That task moves each listed world's time by its day or night
 * multiplier, carries parts of a tick over in lastSlowStep and tickFraction, and jumps night to
 * time 0 when the sleeping count matches the player count. The /ct command reads these multipliers
 * or writes new ones into the config, which the tick task reads again on every run. A world that
 * is set for the first time is added to the task's list, so the change takes effect without a
 * restart.
 */
package io.github.mirovio.customtime;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class customtime extends JavaPlugin {
	/**
	 * Plugin config, read by the tick task on every run and by each command. Multipliers live
	 * under worlds.<name>.day.multiplier and worlds.<name>.night.multiplier.
	 */
	FileConfiguration config;
	boolean needsToUpdateConfig = false;
	/**
	 * Scheduler taken from the server when the plugin object is built. onEnable uses it to start
	 * the startup task and the clock task.
	 */
	BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
	/**
	 * Worlds whose clock the tick task drives. It is filled from the config in onEnable, grows
	 * when a set command gives a world its first config section, and is cleared in onDisable.
	 */
	List<World> worlds = new ArrayList<World>();
	/**
	 * Runs of the per-tick task. Each world waits for its slow (below 1) multiplier against its own
	 * entry in lastSlowStep, so one world's step does not restart the wait for the others.
	 */
	long tickIndex = 0;
	/**
	 * The tickIndex at which each world, by name, was last due to advance by a slow multiplier. It
	 * may hold a fraction, so that a wait of 1.5 ticks averages 1.5.
	 */
	Map<String, Double> lastSlowStep = new HashMap<String, Double>();
	/**
	 * The part of a tick that each world's last step above 1 left over, by world name. It is added
	 * to the next step, so a multiplier of 2.7 averages 2.7 ticks per tick.
	 */
	Map<String, Double> tickFraction = new HashMap<String, Double>();

	@Override
	public void onEnable() {
		try
		{
			// getConfig returns the plugin's loaded configuration. The keys below are added only
			// where they are absent, so existing settings are kept.
			config = this.getConfig();
			// The folder path is relative to the server's working directory. mkdir does nothing
			// when the folder already exists.
			File folder = new File("plugins" + File.separator + "CustomTime");
			folder.mkdir();


			if (!config.contains("debug"))
			{
				config.set("debug", false);

			}
			if (!config.contains("version"))
			{
				config.set("version", "1.3.2");

			}
			// The worlds section has to exist because the loop after this block calls getKeys on
			// it without a null check.
			if (!config.isConfigurationSection("worlds")) {
				config.createSection("worlds");
			}

			if (config.getString("version") != "1.3.2")
			{
				config.set("version", "1.3.2");
			}

			// Writes the filled-in defaults back, so the file holds every key the plugin reads.
			this.saveConfig();
		}
		catch (Exception e1)
		{
			// A failure here is logged and startup goes on, so both tasks are still scheduled.
			e1.printStackTrace();
			this.getLogger().info(e1.getMessage());
		}

		// Only the top-level keys under worlds are taken as world names. A name with no loaded
		// world at this point is skipped, so that world's time is not driven during this run of
		// the plugin.
		for (String s : config.getConfigurationSection("worlds").getKeys(false)) {
			if (Bukkit.getServer().getWorld(s) != null) {
				worlds.add(Bukkit.getServer().getWorld(s)); //add worlds from config to worlds list
			}
		}
		if (config.getBoolean("debug")) {
			// Debug list of the loaded worlds. It is sent to every online player through
			// broadcastMessage, while the later debug notices go only to holders of ct.read.
			String worldlist = "";
			for (World w : worlds) {
				worldlist += w.getName() + ", ";
			}
			Bukkit.getServer().broadcastMessage("Worlds in list: " + worldlist);
		}

		// Runs once, on the first tick after enabling, and sets doDaylightCycle to false in each
		// listed world, so the vanilla clock does not move time on top of this plugin.
		scheduler.scheduleSyncDelayedTask(this, new Runnable() {
			@Override
			public void run() {

				for (World w : worlds) { //loop for each world
					// The game rule is read as a string. A value other than true or false matches
					// neither branch and is left as it is.
					if (w.getGameRuleValue("doDaylightCycle").equalsIgnoreCase("true")) {
						if (config.getBoolean("debug")) {
							Bukkit.broadcast("[CUSTOMTIME]: Gamerule \"doDaylightCycle\" is true in world '" + w.getName() + "'. This needs to be false for CustomTime to work. Setting to false.", "ct.read");
						}
						w.setGameRuleValue("doDaylightCycle", "false");
					}
					else if (w.getGameRuleValue("doDaylightCycle").equalsIgnoreCase("false")) {
						if (config.getBoolean("debug")) {
							Bukkit.broadcast("[CUSTOMTIME]: Gamerule \"doDaylightCycle\" is false in world '" + w.getName() + "'. Good!", "ct.read");
						}
					}
				}
			}
		}, 0);
		// Main clock task with no delay and a period of 1 tick. Each run therefore stands for one
		// server tick, and every multiplier is counted in world ticks per server tick.
		scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
			@Override
			public void run() {

				for (World w : worlds) { //loop for each world
					String wn = w.getName();
					// Time up to and including 12000 counts as day and anything above it counts as
					// night. The multiplier for that half is the one used in this run.
					if (w.getTime() <= 12000) { //if it's day time
						// The number of ticks to wait between single steps, used only when the
						// multiplier is below 1. A multiplier of 0.25 gives 4. A multiplier of 0
						// gives positive infinity, which the wait check below never reaches, so
						// time stands still.
						double tickDelay = 1 / config.getDouble("worlds." + wn + ".day.multiplier"); //store number of ticks to wait, this is needed if time moves at less than 1x speed
						// Every multiplier below 1, including 0, takes this path: the world waits
						// whole server ticks and then moves one tick.
						if (config.getDouble("worlds." + wn + ".day.multiplier") < 1) { //if time sleeps less than 1 tick between moving			
							// The step comes at the first whole tick at or past the wait, and the
							// part of a tick it came late by is taken off the next wait. So a delay
							// of 1.5 steps after 2 ticks, then 1, and so on.
							if (tickIndex - lastSlowStep.getOrDefault(wn, 0.0) >= tickDelay) { //wait tickDelay ticks
								// The % 1 keeps only the fraction by which the step came late.
								// With a delay of 1.5 and the last step at 0, tickIndex 2 is 0.5
								// late, so 1.5 is stored and tickIndex 3 is due at once.
								lastSlowStep.put(wn, tickIndex - (tickIndex - lastSlowStep.getOrDefault(wn, 0.0) - tickDelay) % 1);
								// Only one tick is added per step, so on this path a world never
								// moves more than 1 tick per server tick.
								w.setTime(w.getTime() + 1); //add 1 tick
							}


						} else if (config.getDouble("worlds." + wn + ".day.multiplier") > 1) {
							// The step is cut to a whole tick and the rest is kept for the next
							// tick. With time 1000 and multiplier 2.7, time becomes 1002 and 0.7 is
							// kept, so 10 ticks move time by 27.
							double step = config.getDouble("worlds." + wn + ".day.multiplier") + tickFraction.getOrDefault(wn, 0.0);
							// The cast drops the fraction of the sum. Time only grows on this
							// path, so the value is rounded down.
							long calculatedTime = (long) (w.getTime() + step);
							// step - (long) step is the part below one whole tick. Because getTime
							// is a whole number, this equals exactly what the cast on the line
							// above dropped.
							tickFraction.put(wn, step - (long) step);
							w.setTime(calculatedTime);
						} else if (config.getDouble("worlds." + wn + ".day.multiplier") == 1) {
							// A multiplier of exactly 1 matches vanilla speed and leaves both
							// fraction maps unchanged.
							w.setTime(w.getTime() + 1);
						} else if (config.getDouble("worlds." + wn + ".day.multiplier") == 0) {

						}
					}
					else if (w.getTime() > 12000) { //if it's night time
						// Uses the same wait rule as day. The night multiplier is read again from
						// the config on each run, so a change made by command applies on the next
						// tick.
						double tickDelay = 1 / config.getDouble("worlds." + wn + ".night.multiplier"); //store number of ticks to wait, this is needed if time moves at less than 1x speed


						if (config.getDouble("worlds." + wn + ".night.multiplier") < 1) { //if time sleeps less than 1 tick between moving
							// The wait is measured from the same lastSlowStep entry that day uses.
							// Crossing from day into night continues the wait already under way
							// instead of starting a new one.
							if (tickIndex - lastSlowStep.getOrDefault(wn, 0.0) >= tickDelay) { //wait tickDelay ticks
								lastSlowStep.put(wn, tickIndex - (tickIndex - lastSlowStep.getOrDefault(wn, 0.0) - tickDelay) % 1);
								w.setTime(w.getTime() + 1); //add 1 tick
							}


						} else if (config.getDouble("worlds." + wn + ".night.multiplier") > 1) {
							// The rest of a tick is kept here as well.
							double step = config.getDouble("worlds." + wn + ".night.multiplier") + tickFraction.getOrDefault(wn, 0.0);
							// With a multiplier of 1.5 and nothing left over, the step is 1.5:
							// time rises by 1 and 0.5 is kept. The next step is 2.0: time rises by
							// 2 and nothing is kept.
							long calculatedTime = (long) (w.getTime() + step);
							tickFraction.put(wn, step - (long) step);
							w.setTime(calculatedTime);
						} else if (config.getDouble("worlds." + wn + ".night.multiplier") == 1) {
							w.setTime(w.getTime() + 1);
						} else if (config.getDouble("worlds." + wn + ".night.multiplier") == 0) {

						}

						// The sleep skip is checked only at night, after this run's step, and only
						// when the world has players. Without that check an empty world would
						// count 0 of 0 as everyone asleep.
						if (w.getPlayers().size() > 0) {
							int peopleSleeping = 0;
							// Only survival and adventure players add to the sleeping count. The
							// total it is compared with below includes players in every game mode.
							for (Player p : w.getPlayers()) //check (survival and adventure mode) players in this world if they are sleeping
							{
								if (p.getGameMode() == GameMode.SURVIVAL || p.getGameMode() == GameMode.ADVENTURE) {
									if (p.isSleeping()) {
										peopleSleeping++;
									}
								}
							}
							if (peopleSleeping == w.getPlayers().size()) {
								// Setting the time to 0 starts a new day. The entries in
								// lastSlowStep and tickFraction are left as they are.
								w.setTime(0); //if all players are sleeping skip to day
							}
						}
					}


					// Checked on every run, so if the rule is turned back on it is turned off
					// again by the next tick.
					if (w.getGameRuleValue("doDaylightCycle").equalsIgnoreCase("true")) {
						if (config.getBoolean("debug")) {
							Bukkit.broadcast("[CUSTOMTIME]: Gamerule \"doDaylightCycle\" is true in world '" + w.getName() + "'. This needs to be false for CustomTime to work. Setting to false.", "ct.read");
						}
						w.setGameRuleValue("doDaylightCycle", "false");
					}
				}
				// Incremented once per run, after all worlds are handled, so every world in the
				// same run sees the same tickIndex.
				tickIndex += 1; //add one tick
			}

		}, 0L, 1L);
	}
	@Override
	public void onDisable() {
		// Cancels both the startup task and the repeating clock task that onEnable scheduled.
		getServer().getScheduler().cancelTasks(this); //stop all scheduler tasks
		// The list is emptied so that a later onEnable builds it again from the config instead of
		// adding the same worlds a second time.
		worlds.clear(); //clear worlds list
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		// For a player sender the target world is the player's own world. A world: argument later
		// in the command can replace it.
		Player player = null;
		World w = null;
		String wn = "";

		if (sender instanceof Player) {
			player = (Player) sender;
			w = player.getWorld();
			wn = w.getName();
		}
		else
		{
			// A console or other non-player sender must give a world: argument somewhere, because
			// there is no world of its own to fall back on. Without one the method returns false,
			// and Bukkit then shows the command's usage.
			boolean stop = true;
			for (String arg : args)
			{
				if (arg.startsWith("world:"))
				{
					stop = false;
				}
			}
			if (stop)
			{
				sender.sendMessage("Error: Since you are not a player a world could not be found. Use the world:<world name> argument in the command");
				return false;
			}
		}
		// Only the ct command is handled here. Any other command name reaches the final return
		// false.
		if (cmd.getName().equalsIgnoreCase("ct")) {
			if (args.length == 0) {
				// A sender without ct.ct gets no reply at all, but true is still returned.
				if (sender.hasPermission("ct.ct")) {
					sender.sendMessage(ChatColor.GOLD + "Custom Time\n" + ChatColor.GREEN + "Version 1.3.2 built on bukkit-1.9.2-R0.1-SNAPSHOT\nBy ExampleDev\nType \"/ct help\" [IN-GAME] or \"ct help\" [CONSOLE] for help");
				}
				return true;
			} else if (args.length > 0) {

				// Subcommand names are matched without regard to case.
				if (args[0].equalsIgnoreCase("help")) {
					if (sender.hasPermission("ct.help")) {
						sender.sendMessage(ChatColor.GOLD + "[" + ChatColor.RED + "Custom Time" + ChatColor.GOLD + "] " + ChatColor.GREEN + "Version 1.3.2");
						sender.sendMessage(ChatColor.GOLD + "/ct [day | night]" + ChatColor.GRAY + " - Returns the length of day/night in the current world." + ChatColor.GREEN + "\nExample: \"/ct day\"");
						sender.sendMessage(ChatColor.GOLD + "/ct [day | night] [world:world name]" + ChatColor.GRAY + " - Returns the length of day/night in specified world." + ChatColor.GREEN + "\nExample: \"/ct day world:world\"");
						sender.sendMessage(ChatColor.GOLD + "/ct [day | night] set [length]" + ChatColor.GRAY + " - Sets the length of day/night in current world." + ChatColor.GREEN + "\nExample: \"/ct day set 2\" sets day's length multiplier to 2.");
						sender.sendMessage(ChatColor.GOLD + "/ct [day | night] set [length] [world:world name]" + ChatColor.GRAY + " - Sets the length of day/night in specified world (REQUIRED to run the command from console)." + ChatColor.GREEN + "\nExample: \"/ct day set 2 world:world\" sets day's length multiplier to 2 in the world named \"world\".");
						sender.sendMessage(ChatColor.YELLOW + "The [length] argument can be a multiplier, or set in exact seconds (s), minutes (m), hours (h), or full (24-hour) days (d). \nExample: \"/ct day set 2\" makes day go by 2 times as fast. \"/ct day set 5m\" makes day last 5 minutes.");
					}
					else
					{
						sender.sendMessage(ChatColor.RED + "You don't have sufficient permissions");
					}
					return true;
				} else if (args[0].equalsIgnoreCase("day")) {
					// With no further argument, the sender's own world is read. wn is still empty
					// for a console sender here, but the earlier check already requires a world:
					// argument from the console, which makes args longer than 1.
					if (args.length == 1) {
						if (sender.hasPermission("ct.read")) {
							// Only worlds that have a config section are reported. Any other world
							// gets the not-active message.
							if (config.contains("worlds." + wn)) {
								// At multiplier 1 a half of 12000 ticks lasts 10 minutes at 20
								// ticks a second. The three figures are therefore 600/m seconds,
								// 10/m minutes and 10/(60m) hours; a multiplier of 2 shows 300, 5
								// and about 0.083.
								sender.sendMessage(ChatColor.GOLD + "[" + ChatColor.RED + "CustomTime" + ChatColor.GOLD + "]" + ChatColor.GRAY + ": Day length multiplier in world " + ChatColor.RED + wn + ChatColor.GRAY + " is " + ChatColor.RED + config.getDouble("worlds." + wn + ".day.multiplier") + ChatColor.GRAY + " or approximately:\n" + ChatColor.RED + 10 / (config.getDouble("worlds." + wn + ".day.multiplier") / 60) + ChatColor.GRAY + " second(s)\n" + ChatColor.RED + 10 / config.getDouble("worlds." + wn + ".day.multiplier") + ChatColor.GRAY + " minute(s)\n" + ChatColor.RED + 10 / (config.getDouble("worlds." + wn + ".day.multiplier") * 60) + ChatColor.GRAY + " hour(s)");
							}
							else
							{
								sender.sendMessage(ChatColor.RED + "CustomTime is not active in this world.");
							}
						}
						else
						{
							sender.sendMessage(ChatColor.RED + "You don't have sufficient permissions");
						}
					} else if (args.length == 2 && args[1].equalsIgnoreCase("set")) {
						// set with no value only prints the usage text. The world: hint is printed
						// to players as well as to the console.
						sender.sendMessage(ChatColor.RED + "Usage: /ct day set [multiplier] OR /ct day set [seconds]s OR /ct day set [minutes]m OR /ct day set [hours]h");
						sender.sendMessage(ChatColor.RED + "Use the world:<world name> argument in the command to specify a world.");
					} else if (args.length == 2 && args[1].startsWith("world:")) {
						// Removes the six characters of the world: prefix to get the name, then
						// looks that name up among the loaded worlds.
						String inW = args[1].substring(6);
						w = Bukkit.getServer().getWorld(inW);
						if (w == null) {
							sender.sendMessage(ChatColor.RED + "World " + inW + " could not be found.");
							return true;
						}
						wn = w.getName();
						if (sender.hasPermission("ct.read")) {
							// Unlike the read without arguments, this branch does not check for a
							// config section before it reports.
							sender.sendMessage(ChatColor.GOLD + "[" + ChatColor.RED + "CustomTime" + ChatColor.GOLD + "]" + ChatColor.GRAY + ": Day length multiplier in world " + ChatColor.RED + wn + ChatColor.GRAY + " is " + ChatColor.RED + config.getDouble("worlds." + wn + ".day.multiplier") + ChatColor.GRAY + " or approximately:\n" + ChatColor.RED + 10 / (config.getDouble("worlds." + wn + ".day.multiplier") / 60) + ChatColor.GRAY + " second(s)\n" + ChatColor.RED + 10 / config.getDouble("worlds." + wn + ".day.multiplier") + ChatColor.GRAY + " minute(s)\n" + ChatColor.RED + 10 / (config.getDouble("worlds." + wn + ".day.multiplier") * 60) + ChatColor.GRAY + " hour(s)");
						} else {
							sender.sendMessage(ChatColor.RED + "You don't have sufficient permissions");
						}
					} else if (args.length >= 3 && args[1].equalsIgnoreCase("set")) {
						// Every argument is scanned for world:, and the last one found chooses the
						// world. An unknown world name ends the command before any permission or
						// value check.
						for (String arg : args) {
							if (arg.startsWith("world:")) {
								w = Bukkit.getServer().getWorld(arg.substring(6));
								if (w == null) {
									sender.sendMessage(ChatColor.RED + "World " + arg.substring(6) + " could not be found.");
									return true;
								}

								wn = w.getName();
							}
						}
						if (sender.hasPermission("ct.set")) {
							// The unit is chosen by which letter the value contains, tested in the
							// order s, m, h, d. replace removes every copy of that letter, and any
							// other letter left behind makes parseDouble throw. So 90s means 90
							// seconds, while 1h30m contains m, becomes 1h30 and fails.
							if (args[2].contains("s")) {
								String h = args[2];
								h = h.replace("s", "");boolean succeeded = true;
								try{
									// The parsed value is thrown away here. This call only tests
									// the format, and the value is parsed again wherever it is
									// used.
									Double.parseDouble(h);succeeded=true;
								}
								catch(NumberFormatException e){
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: NumberFormatException." + ChatColor.GRAY + " Please make sure you entered a positive number.");
									succeeded = false;
								}
								// Zero and negative numbers are refused.
								if(succeeded && Double.parseDouble(h)<=0)
								{
									succeeded=false;
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: Number must be positive.");

								}
								// This check runs even after a parse error, so a bad number given
								// for a Nether or End world produces two error messages.
								if(w.getEnvironment()==World.Environment.NETHER || w.getEnvironment() == World.Environment.THE_END)
								{
									succeeded=false;
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: World cannot be Nether or End");
								}
								if(succeeded) //if not above error
								{
									// A world set for the first time gets both multipliers set to
									// 1 and joins the tick task's list, so the other half of its
									// cycle runs at vanilla speed.
									if (!config.contains("worlds." + wn)) {
										config.set("worlds." + wn + ".day.multiplier", 1.0);
										config.set("worlds." + wn + ".night.multiplier", 1.0);
										worlds.add(w); //add to worlds array list
									}
									// A length of s seconds gives 10/(s/60), which is 600/s. For
									// 30s that is 20, so the 12000-tick day passes in 600 server
									// ticks, which is 30 seconds.
									config.set("worlds." + wn + ".day.multiplier", (10 / (Double.parseDouble(h) / 60)));
									// Saved straight away so the new multiplier survives a
									// restart. The tick task reads it from memory on its next run.
									this.saveConfig();
									sender.sendMessage(ChatColor.GOLD + "[" + ChatColor.RED + "CustomTime" + ChatColor.GOLD + "]" + ChatColor.GRAY + ": Day length multiplier is " + ChatColor.RED + config.getDouble("worlds." + wn + ".day.multiplier") + ChatColor.GRAY + " or approximately " + ChatColor.RED + Double.parseDouble(h) + ChatColor.GRAY + " second(s) in world " + ChatColor.RED + wn + ChatColor.GOLD + ".");
									// Only senders with ct.broadcast.broadcast announce the
									// change, and only holders of ct.broadcast.view receive the
									// announcement.
									if(sender.hasPermission("ct.broadcast.broadcast")){
										Bukkit.broadcast(ChatColor.GOLD + "Day now lasts for approximately " + ChatColor.RED + Double.parseDouble(h) + ChatColor.GOLD + " second(s) in world " + ChatColor.RED + wn + ChatColor.GOLD + ".","ct.broadcast.view");
									}
								}
							} else if (args[2].contains("m")) {
								String h = args[2];
								h = h.replace("m", "");
								boolean succeeded = true;
								try{
									Double.parseDouble(h);succeeded=true;
								}
								catch(NumberFormatException e){
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: NumberFormatException." + ChatColor.GRAY + " Please make sure you entered a positive number.");
									succeeded = false;
								}
								if(succeeded && Double.parseDouble(h)<=0)
								{
									succeeded=false;
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: Number must be positive.");

								}
								if(w.getEnvironment()==World.Environment.NETHER || w.getEnvironment() == World.Environment.THE_END)
								{
									succeeded=false;
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: World cannot be Nether or End");
								}
								if(succeeded) //if not above error
								{
									if (!config.contains("worlds." + wn)) {
										config.set("worlds." + wn + ".day.multiplier", 1.0);
										config.set("worlds." + wn + ".night.multiplier", 1.0);
										worlds.add(w); //add to worlds array list
									}
									// Minutes convert as 10/m. An input of 5m gives 2, which is
									// twice vanilla speed.
									config.set("worlds." + wn + ".day.multiplier", (10 / (Double.parseDouble(h))));
									this.saveConfig();
									sender.sendMessage(ChatColor.GOLD + "[" + ChatColor.RED + "CustomTime" + ChatColor.GOLD + "]" + ChatColor.GRAY + ": Day length multiplier is " + ChatColor.RED + config.getDouble("worlds." + wn + ".day.multiplier") + ChatColor.GRAY + " or approximately " + ChatColor.RED + Double.parseDouble(h) + ChatColor.GRAY + " minute(s) in world " + ChatColor.RED + wn + ChatColor.GOLD + ".");
									if(sender.hasPermission("ct.broadcast.broadcast")){
										Bukkit.broadcast(ChatColor.GOLD + "Day now lasts for approximately " + ChatColor.RED + Double.parseDouble(h) + ChatColor.GOLD + " minute(s) in world " + ChatColor.RED + wn + ChatColor.GOLD + ".","ct.broadcast.view");
									}
								}
							} else if (args[2].contains("h")) {
								String h = args[2];
								h = h.replace("h", "");
								boolean succeeded = true;
								try{
									Double.parseDouble(h);succeeded=true;
								}
								catch(NumberFormatException e){
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: NumberFormatException." + ChatColor.GRAY + " Please make sure you entered a positive number.");
									succeeded = false;
								}
								if(succeeded && Double.parseDouble(h)<=0)
								{
									succeeded=false;
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: Number must be positive.");

								}
								if(w.getEnvironment()==World.Environment.NETHER || w.getEnvironment() == World.Environment.THE_END)
								{
									succeeded=false;
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: World cannot be Nether or End");
								}
								if(succeeded) //if not above error
								{
									if (!config.contains("worlds." + wn)) {
										config.set("worlds." + wn + ".day.multiplier", 1.0);
										config.set("worlds." + wn + ".night.multiplier", 1.0);
										worlds.add(w); //add to worlds array list
									}
									// Hours convert as 10/(60h). An input of 2h gives about
									// 0.0833, so the tick task waits 12 ticks between steps.
									config.set("worlds." + wn + ".day.multiplier", (10 / (Double.parseDouble(h) * 60)));
									this.saveConfig();
									sender.sendMessage(ChatColor.GOLD + "[" + ChatColor.RED + "CustomTime" + ChatColor.GOLD + "]" + ChatColor.GRAY + ": Day length multiplier is " + ChatColor.RED + config.getDouble("worlds." + wn + ".day.multiplier") + ChatColor.GRAY + " or approximately " + ChatColor.RED + Double.parseDouble(h) + ChatColor.GRAY + " hour(s) in world " + ChatColor.RED + wn + ChatColor.GOLD + ".");
									if(sender.hasPermission("ct.broadcast.broadcast")){
										Bukkit.broadcast(ChatColor.GOLD + "Day now lasts for approximately " + ChatColor.RED + Double.parseDouble(h) + ChatColor.GOLD + " hour(s) in world " + ChatColor.RED + wn + ChatColor.GOLD + ".","ct.broadcast.view");
									}
								}
							} else if (args[2].contains("d")) {
								String h = args[2];
								h = h.replace("d", "");
								boolean succeeded = true;
								try{
									Double.parseDouble(h);succeeded=true;
								}
								catch(NumberFormatException e){
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: NumberFormatException." + ChatColor.GRAY + " Please make sure you entered a positive number.");
									succeeded = false;
								}
								if(succeeded && Double.parseDouble(h)<=0)
								{
									succeeded=false;
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: Number must be positive.");

								}
								if(w.getEnvironment()==World.Environment.NETHER || w.getEnvironment() == World.Environment.THE_END)
								{
									succeeded=false;
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: World cannot be Nether or End");
								}
								if(succeeded) //if not above error
								{
									if (!config.contains("worlds." + wn)) {
										config.set("worlds." + wn + ".day.multiplier", 1.0);
										config.set("worlds." + wn + ".night.multiplier", 1.0);
										worlds.add(w); //add to worlds array list
									}
									// Days of 24 hours convert as 10/(1440d). An input of 1d gives
									// about 0.00694, which means a wait of 144 ticks for each
									// step.
									config.set("worlds." + wn + ".day.multiplier", (10 / (Double.parseDouble(h) * 1440)));
									this.saveConfig();
									sender.sendMessage(ChatColor.GOLD + "[" + ChatColor.RED + "CustomTime" + ChatColor.GOLD + "]" + ChatColor.GRAY + ": Day length multiplier is " + ChatColor.RED + config.getDouble("worlds." + wn + ".day.multiplier") + ChatColor.GRAY + " or approximately " + ChatColor.RED + Double.parseDouble(h) + ChatColor.GRAY + " actual day(s) (" + ChatColor.RED + 24 * Double.parseDouble(h) + " hours" + ChatColor.GRAY + ") in world " + ChatColor.RED + wn + ChatColor.GOLD + ".");
									if(sender.hasPermission("ct.broadcast.broadcast")){
										Bukkit.broadcast(ChatColor.GOLD + "Day now lasts for approximately " + ChatColor.RED + Double.parseDouble(h) + ChatColor.GOLD + " actual day(s) (" + ChatColor.RED + 24 * Double.parseDouble(h) + " hours" + ChatColor.GOLD + ") in world " + ChatColor.RED + wn + ChatColor.GOLD + ".","ct.broadcast.view");
									}
								}
							} else {
								// A bare number is stored as the multiplier itself. Only negative
								// numbers are refused here, so 0 is accepted, and the tick task
								// then stops this half of the cycle.
								boolean succeeded = true;
								try{
									Double.parseDouble(args[2]);succeeded=true;
								}
								catch(NumberFormatException e){
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: NumberFormatException." + ChatColor.GRAY + " Please make sure you entered a positive number.");
									succeeded = false;
								}
								if(succeeded && Double.parseDouble(args[2])<0)
								{
									succeeded=false;
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: Number must be positive.");

								}
								if(w.getEnvironment()==World.Environment.NETHER || w.getEnvironment() == World.Environment.THE_END)
								{
									succeeded=false;
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: World cannot be Nether or End");
								}
								if(succeeded) //if not above error
								{
									if (!config.contains("worlds." + wn)) {
										config.set("worlds." + wn + ".day.multiplier", 1.0);
										config.set("worlds." + wn + ".night.multiplier", 1.0);
										worlds.add(w); //add to worlds array list
									}
									// The parsed number is written without any conversion. A value
									// of 2 makes day pass twice as fast as vanilla.
									config.set("worlds." + wn + ".day.multiplier", Double.parseDouble(args[2]));
									this.saveConfig();
									// The minutes shown are 10 divided by the stored multiplier. A
									// multiplier of 4 shows 2.5.
									sender.sendMessage(ChatColor.GOLD + "[" + ChatColor.RED + "CustomTime" + ChatColor.GOLD + "]" + ChatColor.GRAY + ": Day length multiplier is " + ChatColor.RED + config.getDouble("worlds." + wn + ".day.multiplier") + ChatColor.GRAY + " or approximately " + ChatColor.RED + 10 / config.getDouble("worlds." + wn + ".day.multiplier") + ChatColor.GRAY + " minute(s) in world " + ChatColor.RED + wn + ChatColor.GOLD + ".");
									if(sender.hasPermission("ct.broadcast.broadcast")){
										Bukkit.broadcast(ChatColor.GOLD + "Day now lasts for approximately " + ChatColor.RED + 10 / config.getDouble("worlds." + wn + ".day.multiplier") + ChatColor.GOLD + " minute(s) in world " + ChatColor.RED + wn + ChatColor.GOLD + ".","ct.broadcast.view");
									}
								}
							}
						} else {
							sender.sendMessage(ChatColor.RED + "You don't have sufficient permissions");
						}
					}
					return true;

				} else if (args[0].equalsIgnoreCase("night")) {
					// Works like the day branch, but it reads and writes the night multiplier,
					// which the tick task uses once time is above 12000.
					if (args.length == 1) {
						if (sender.hasPermission("ct.read")) {
							// As for day, a read without arguments reports only worlds that
							// already have a config section.
							if (config.contains("worlds." + wn)) {
								sender.sendMessage(ChatColor.GOLD + "[" + ChatColor.RED + "CustomTime" + ChatColor.GOLD + "]" + ChatColor.GRAY + ": Night length multiplier in world " + ChatColor.RED + wn + ChatColor.GRAY + " is " + ChatColor.RED + config.getDouble("worlds." + wn + ".night.multiplier") + ChatColor.GRAY + " or approximately:\n" + ChatColor.RED + 10 / (config.getDouble("worlds." + wn + ".night.multiplier") / 60) + ChatColor.GRAY + " second(s)\n" + ChatColor.RED + 10 / config.getDouble("worlds." + wn + ".night.multiplier") + ChatColor.GRAY + " minute(s)\n" + ChatColor.RED + 10 / (config.getDouble("worlds." + wn + ".night.multiplier") * 60) + ChatColor.GRAY + " hour(s)");
							}
							else
							{
								sender.sendMessage(ChatColor.RED + "CustomTime is not active in this world.");
							}
						}
						else
						{
							sender.sendMessage(ChatColor.RED + "You don't have sufficient permissions");
						}
					} else if (args.length == 2 && args[1].equalsIgnoreCase("set")) {
						sender.sendMessage(ChatColor.RED + "Usage: /ct night set [multiplier] OR /ct night set [seconds]s OR /ct night set [minutes]m OR /ct night set [hours]h");
						sender.sendMessage(ChatColor.RED + "Use the world:<world name> argument in the command to specify a world.");
					} else if (args.length == 2 && args[1].startsWith("world:")) {
						String inW = args[1].substring(6);
						w = Bukkit.getServer().getWorld(inW);
						if (w == null) {
							sender.sendMessage(ChatColor.RED + "World " + inW + " could not be found.");
							return true;
						}
						wn = w.getName();
						if (sender.hasPermission("ct.read")) {
							sender.sendMessage(ChatColor.GOLD + "[" + ChatColor.RED + "CustomTime" + ChatColor.GOLD + "]" + ChatColor.GRAY + ": Night length multiplier in world " + ChatColor.RED + wn + ChatColor.GRAY + " is " + ChatColor.RED + config.getDouble("worlds." + wn + ".night.multiplier") + ChatColor.GRAY + " or approximately:\n" + ChatColor.RED + 10 / (config.getDouble("worlds." + wn + ".night.multiplier") / 60) + ChatColor.GRAY + " second(s)\n" + ChatColor.RED + 10 / config.getDouble("worlds." + wn + ".night.multiplier") + ChatColor.GRAY + " minute(s)\n" + ChatColor.RED + 10 / (config.getDouble("worlds." + wn + ".night.multiplier") * 60) + ChatColor.GRAY + " hour(s)");
						} else {
							sender.sendMessage(ChatColor.RED + "You don't have sufficient permissions");
						}
					} else if (args.length >= 3 && args[1].equalsIgnoreCase("set")) {
						for (String arg : args) {
							if (arg.startsWith("world:")) {
								w = Bukkit.getServer().getWorld(arg.substring(6));
								if (w == null) {
									sender.sendMessage(ChatColor.RED + "World " + arg.substring(6) + " could not be found.");
									return true;
								}

								wn = w.getName();
							}
						}
						if (sender.hasPermission("ct.set")) {
							// The same letter order s, m, h, d picks the unit for night lengths.
							if (args[2].contains("s")) {
								String h = args[2];
								h = h.replace("s", "");
								boolean succeeded = true;
								try{
									Double.parseDouble(h);succeeded=true;
								}
								catch(NumberFormatException e){
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: NumberFormatException." + ChatColor.GRAY + " Please make sure you entered a positive number.");
									succeeded = false;
								}
								if(succeeded && Double.parseDouble(h)<=0)
								{
									succeeded=false;
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: Number must be positive.");

								}
								if(w.getEnvironment()==World.Environment.NETHER || w.getEnvironment() == World.Environment.THE_END)
								{
									succeeded=false;
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: World cannot be Nether or End");
								}
								if(succeeded) //if not above error
								{
									// Setting night first also creates the day multiplier at 1, so
									// that world's days run at vanilla speed until they are set.
									if (!config.contains("worlds." + wn)) {
										config.set("worlds." + wn + ".day.multiplier", 1.0);
										config.set("worlds." + wn + ".night.multiplier", 1.0);
										worlds.add(w); //add to worlds array list
									}
									// Night seconds use the same 600/s conversion. An input of 30s
									// gives 20.
									config.set("worlds." + wn + ".night.multiplier", (10 / (Double.parseDouble(h) / 60)));
									this.saveConfig();
									sender.sendMessage(ChatColor.GOLD + "[" + ChatColor.RED + "CustomTime" + ChatColor.GOLD + "]" + ChatColor.GRAY + ": Night length multiplier is " + ChatColor.RED + config.getDouble("worlds." + wn + ".night.multiplier") + ChatColor.GRAY + " or approximately " + ChatColor.RED + Double.parseDouble(h) + ChatColor.GRAY + " second(s) in world " + ChatColor.RED + wn + ChatColor.GOLD + ".");
									if(sender.hasPermission("ct.broadcast.broadcast")){
										Bukkit.broadcast(ChatColor.GOLD + "Night now lasts for approximately " + ChatColor.RED + Double.parseDouble(h) + ChatColor.GOLD + " second(s) in world " + ChatColor.RED + wn + ChatColor.GOLD + ".","ct.broadcast.view");
									}
								}
							} else if (args[2].contains("m")) {
								String h = args[2];
								h = h.replace("m", "");
								boolean succeeded = true;
								try{
									Double.parseDouble(h);succeeded=true;
								}
								catch(NumberFormatException e){
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: NumberFormatException." + ChatColor.GRAY + " Please make sure you entered a positive number.");
									succeeded = false;
								}
								if(succeeded && Double.parseDouble(h)<=0)
								{
									succeeded=false;
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: Number must be positive.");

								}
								if(w.getEnvironment()==World.Environment.NETHER || w.getEnvironment() == World.Environment.THE_END)
								{
									succeeded=false;
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: World cannot be Nether or End");
								}
								if(succeeded) //if not above error
								{
									if (!config.contains("worlds." + wn)) {
										config.set("worlds." + wn + ".day.multiplier", 1.0);
										config.set("worlds." + wn + ".night.multiplier", 1.0);
										worlds.add(w); //add to worlds array list
									}
									// An input of 20m gives 0.5, so the tick task moves night one
									// tick for every two server ticks.
									config.set("worlds." + wn + ".night.multiplier", (10 / (Double.parseDouble(h))));
									this.saveConfig();
									sender.sendMessage(ChatColor.GOLD + "[" + ChatColor.RED + "CustomTime" + ChatColor.GOLD + "]" + ChatColor.GRAY + ": Night length multiplier is " + ChatColor.RED + config.getDouble("worlds." + wn + ".night.multiplier") + ChatColor.GRAY + " or approximately " + ChatColor.RED + Double.parseDouble(h) + ChatColor.GRAY + " minute(s) in world " + ChatColor.RED + wn + ChatColor.GOLD + ".");
									if(sender.hasPermission("ct.broadcast.broadcast")){
										Bukkit.broadcast(ChatColor.GOLD + "Night now lasts for approximately " + ChatColor.RED + Double.parseDouble(h) + ChatColor.GOLD + " minute(s) in world " + ChatColor.RED + wn + ChatColor.GOLD + ".","ct.broadcast.view");
									}
								}
							} else if (args[2].contains("h")) {
								String h = args[2];
								h = h.replace("h", "");
								boolean succeeded = true;
								try{
									Double.parseDouble(h);succeeded=true;
								}
								catch(NumberFormatException e){
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: NumberFormatException." + ChatColor.GRAY + " Please make sure you entered a positive number.");
									succeeded = false;
								}
								if(succeeded && Double.parseDouble(h)<=0)
								{
									succeeded=false;
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: Number must be positive.");

								}
								if(w.getEnvironment()==World.Environment.NETHER || w.getEnvironment() == World.Environment.THE_END)
								{
									succeeded=false;
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: World cannot be Nether or End");
								}
								if(succeeded) //if not above error
								{
									if (!config.contains("worlds." + wn)) {
										config.set("worlds." + wn + ".day.multiplier", 1.0);
										config.set("worlds." + wn + ".night.multiplier", 1.0);
										worlds.add(w); //add to worlds array list
									}
									// Night hours convert as 10/(60h). An input of 1h gives about
									// 0.1667, a wait of 6 ticks per step.
									config.set("worlds." + wn + ".night.multiplier", (10 / (Double.parseDouble(h) * 60)));
									this.saveConfig();
									sender.sendMessage(ChatColor.GOLD + "[" + ChatColor.RED + "CustomTime" + ChatColor.GOLD + "]" + ChatColor.GRAY + ": Night length multiplier is " + ChatColor.RED + config.getDouble("worlds." + wn + ".night.multiplier") + ChatColor.GRAY + " or approximately " + ChatColor.RED + Double.parseDouble(h) + ChatColor.GRAY + " hour(s) in world " + ChatColor.RED + wn + ChatColor.GOLD + ".");
									if(sender.hasPermission("ct.broadcast.broadcast")){
										Bukkit.broadcast(ChatColor.GOLD + "Night now lasts for approximately " + ChatColor.RED + Double.parseDouble(h) + ChatColor.GOLD + " hour(s) in world " + ChatColor.RED + wn + ChatColor.GOLD + ".","ct.broadcast.view");
									}
								}
							} else if (args[2].contains("d")) {
								String h = args[2];
								h = h.replace("d", "");
								boolean succeeded = true;
								try{
									Double.parseDouble(h);succeeded=true;
								}
								catch(NumberFormatException e){
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: NumberFormatException." + ChatColor.GRAY + " Please make sure you entered a positive number.");
									succeeded = false;
								}
								if(succeeded && Double.parseDouble(h)<=0)
								{
									succeeded=false;
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: Number must be positive.");

								}
								if(w.getEnvironment()==World.Environment.NETHER || w.getEnvironment() == World.Environment.THE_END)
								{
									succeeded=false;
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: World cannot be Nether or End");
								}
								if(succeeded) //if not above error
								{
									if (!config.contains("worlds." + wn)) {
										config.set("worlds." + wn + ".day.multiplier", 1.0);
										config.set("worlds." + wn + ".night.multiplier", 1.0);
										worlds.add(w); //add to worlds array list
									}
									// An input of 0.5d gives about 0.0139, a wait of 72 ticks per
									// step.
									config.set("worlds." + wn + ".night.multiplier", (10 / (Double.parseDouble(h) * 1440)));
									this.saveConfig();
									sender.sendMessage(ChatColor.GOLD + "[" + ChatColor.RED + "CustomTime" + ChatColor.GOLD + "]" + ChatColor.GRAY + ": Night length multiplier is " + ChatColor.RED + config.getDouble("worlds." + wn + ".night.multiplier") + ChatColor.GRAY + " or approximately " + ChatColor.RED + Double.parseDouble(h) + ChatColor.GRAY + " actual night(s) (" + ChatColor.RED + 24 * Double.parseDouble(h) + " hours" + ChatColor.GRAY + ") in world " + ChatColor.RED + wn + ChatColor.GOLD + ".");
									if(sender.hasPermission("ct.broadcast.broadcast")){
										Bukkit.broadcast(ChatColor.GOLD + "Night now lasts for approximately " + ChatColor.RED + Double.parseDouble(h) + ChatColor.GOLD + " actual night(s) (" + ChatColor.RED + 24 * Double.parseDouble(h) + " hours" + ChatColor.GOLD + ") in world " + ChatColor.RED + wn + ChatColor.GOLD + ".","ct.broadcast.view");
									}
								}
							} else {
								// As in the day branch, 0 passes the check below and freezes night
								// in the tick task.
								boolean succeeded = true;
								try{
									Double.parseDouble(args[2]);succeeded=true;
								}
								catch(NumberFormatException e){
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: NumberFormatException." + ChatColor.GRAY + " Please make sure you entered a positive number.");
									succeeded = false;
								}
								if(succeeded && Double.parseDouble(args[2])<0)
								{
									succeeded=false;
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: Number must be positive.");

								}
								if(w.getEnvironment()==World.Environment.NETHER || w.getEnvironment() == World.Environment.THE_END)
								{
									succeeded=false;
									sender.sendMessage(ChatColor.DARK_RED + "ERROR: World cannot be Nether or End");
								}
								if(succeeded) //if not above error
								{
									if (!config.contains("worlds." + wn)) {
										config.set("worlds." + wn + ".day.multiplier", 1.0);
										config.set("worlds." + wn + ".night.multiplier", 1.0);
										worlds.add(w); //add to worlds array list
									}
									config.set("worlds." + wn + ".night.multiplier", Double.parseDouble(args[2]));
									this.saveConfig();
									sender.sendMessage(ChatColor.GOLD + "[" + ChatColor.RED + "CustomTime" + ChatColor.GOLD + "]" + ChatColor.GRAY + ": Night length multiplier is " + ChatColor.RED + config.getDouble("worlds." + wn + ".night.multiplier") + ChatColor.GRAY + " or approximately " + ChatColor.RED + 10 / config.getDouble("worlds." + wn + ".night.multiplier") + ChatColor.GRAY + " minute(s) in world " + ChatColor.RED + wn + ChatColor.GOLD + ".");
									if(sender.hasPermission("ct.broadcast.broadcast")){
										Bukkit.broadcast(ChatColor.GOLD + "Night now lasts for approximately " + ChatColor.RED + 10 / config.getDouble("worlds." + wn + ".night.multiplier") + ChatColor.GOLD + " minute(s) in world " + ChatColor.RED + wn + ChatColor.GOLD + ".","ct.broadcast.view");
									}
								}
							}
						} else {
							sender.sendMessage(ChatColor.RED + "You don't have sufficient permissions");
						}
					}
					return true;

				} else {
					// Any first argument other than help, day or night ends up here.
					sender.sendMessage(ChatColor.RED + "ERROR: Unknown command. Type \"/ct help\" for a list of commands");
					return true;
				}
			}
		}
		// Reached only when the command name is something other than ct.
		return false;
	}
}
