/*
 * A Bukkit plugin that lets players silence their own chat. Names in the shared silenced list are
 * hidden from ordinary chat and from private-message commands unless a sender with the bypass
 * permission reaches them, which removes the name from the list. The join, quit and death handlers
 * also skip silenced players, but only when their block flag is on. /silence toggles the caller's
 * entry, or with global permission flips globalSilence, which cancels chat from anyone lacking the
 * global bypass. Config keys are read fresh on every event, and onEnable registers the handlers
 * and writes the default config.
 */
package me.JHG0.Chatty;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class MainClass extends JavaPlugin implements Listener{
	public final Logger logger = Logger.getLogger("Minecraft");
	public static MainClass plugin;
	/**
	 * The chat handler runs off the main thread while commands add names on it, so a copy-on-write
	 * list lets each side iterate and modify without locking; entries are exact player names,
	 * matched case-sensitively.
	 */
	CopyOnWriteArrayList<String> silenced = new CopyOnWriteArrayList<String>();
	/**
	 * Each field holds the message last captured by its own handler, is overwritten on every event
	 * and is only read inside that handler.
	 */
	public String joinMsg = "";
	public String leaveMsg = "";
	public String deathMsg = "";
	public boolean globalSilence = false;
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onCommandAttempt(PlayerCommandPreprocessEvent e){
		String cmd = e.getMessage().toLowerCase();
		String cmds[] = cmd.split(" ");
		Player player = e.getPlayer();
		// Private-message aliases, plain and with an e prefix; cmds[1] is then taken as the target
		// name.
		if(cmds[0].equalsIgnoreCase("/msg")||cmds[0].equalsIgnoreCase("/m")||cmds[0].equalsIgnoreCase("/message")||cmds[0].equalsIgnoreCase("/t")||cmds[0].equalsIgnoreCase("/tell")||cmds[0].equalsIgnoreCase("/whisper")||cmds[0].equalsIgnoreCase("/w")||cmds[0].equalsIgnoreCase("/emsg")||cmds[0].equalsIgnoreCase("/em")||cmds[0].equalsIgnoreCase("/emessage")||cmds[0].equalsIgnoreCase("/et")||cmds[0].equalsIgnoreCase("/etell")||cmds[0].equalsIgnoreCase("/ewhisper")||cmds[0].equalsIgnoreCase("/ew")){
			if(getConfig().getBoolean("blockMessages")){
				if(cmds.length > 1){//a target name was given
					Player target = getServer().getPlayer(cmds[1]);
					if(target != null){//skip unknown or offline players
						if(silenced.contains(target.getName())){
							if(player.hasPermission("chatty.silence.bypass")||player.hasPermission("chatty.*")){
								target.sendMessage(ChatColor.DARK_GRAY + "["+ChatColor.GRAY+"Silence"+ChatColor.DARK_GRAY+ "] " + ChatColor.GRAY + "Your chat has now been un-silenced! " + player.getName() +" is trying to contact you!");
								silenced.remove(target.getName());
								// A bypassing sender un-silences the target and the command is
								// left uncancelled so the message is delivered.
								e.setCancelled(false);
							}
							else{
								player.sendMessage(ChatColor.DARK_GRAY + "["+ChatColor.GRAY+"Silence"+ChatColor.DARK_GRAY+ "] " + ChatColor.GRAY + target.getName() + "'s chat is currently silenced!");
								// Cancelling stops the command, so nothing reaches the silenced
								// target.
								e.setCancelled(true);
							}
						}
					}
				}
			}
		}
	}
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onAsyncPlayerChat(AsyncPlayerChatEvent e){
		// Normal filtering happens only when global silence is off and players.<name>.muted is
		// false; otherwise the else branch decides whether to cancel.
		if(!globalSilence&&!(getConfig().getBoolean("players." + e.getPlayer().getName() + ".muted"))){
			Player chatter = e.getPlayer();
			String msg = e.getMessage();
			for(Player p:Bukkit.getOnlinePlayers())
			{
				// A silenced chatter is never removed from their own recipients, and with
				// unmuteChatOnChat set, speaking ends their silence.
				if(chatter.getName().equalsIgnoreCase(p.getName())&&silenced.contains(p.getName())){
					if(getConfig().getBoolean("unmuteChatOnChat")){
						silenced.remove(p.getName());
						p.sendMessage(ChatColor.DARK_GRAY + "["+ChatColor.GRAY+"Silence"+ChatColor.DARK_GRAY+ "] " + ChatColor.GRAY + "Your chat has now been un-silenced!");
					}
				}
				else{
					//leading characters of the display name that count as a mention
					String lCase = ChatColor.stripColor(p.getDisplayName().toLowerCase());
					String first = null;
					// charReq picks the prefix length: 3 or less uses 3, then 4 and 5, and 6 or
					// more uses 6, and a shorter name is used whole. With charReq 5 and display
					// name "Alexander", first is "alexa", so "hey ALEXA!" counts as a mention.
					int charReq = getConfig().getInt("charReq");
					if(charReq <= 3){
						if(lCase.length() < 3){
							first = lCase;
						}
						else{
							char n1 = lCase.charAt(0);
							char n2 = lCase.charAt(1);
							char n3 = lCase.charAt(2);
						first = "" + n1 + n2 + n3;
						}
					}
					else if(charReq==4){
						if(lCase.length() < 4){
							first = lCase;
						}
						else{
							char n1 = lCase.charAt(0);
							char n2 = lCase.charAt(1);
							char n3 = lCase.charAt(2);
							char n4 = lCase.charAt(3);
							first = "" + n1 + n2 + n3 + n4;
						}
					}
					else if(charReq==5){
						if(lCase.length() < 5){
							first = lCase;
						}
						else{
							char n1 = lCase.charAt(0);
							char n2 = lCase.charAt(1);
							char n3 = lCase.charAt(2);
							char n4 = lCase.charAt(3);
							char n5 = lCase.charAt(4);
							first = "" + n1 + n2 + n3 + n4 + n5;
						}
					}
					else if(charReq>=6){
						if(lCase.length() < 6){
							first = lCase;
						}
						else{
							char n1 = lCase.charAt(0);
							char n2 = lCase.charAt(1);
							char n3 = lCase.charAt(2);
							char n4 = lCase.charAt(3);
							char n5 = lCase.charAt(4);
							char n6 = lCase.charAt(5);
							first = "" + n1 + n2 + n3 + n4 + n5 + n6;
						}
					}
					// Only silenced recipients are filtered; everyone else keeps the recipients
					// set untouched.
					if(silenced.contains(p.getName())){
						if(msg.toLowerCase().contains(first)){
							if(chatter.hasPermission("chatty.*")||chatter.hasPermission("chatty.silence.bypass")){
								// The recipient is added back so a bypassing sender's message
								// reaches them even if an earlier step removed them.
								e.getRecipients().add(p);
								p.sendMessage(ChatColor.DARK_GRAY + "["+ChatColor.GRAY+"Silence"+ChatColor.DARK_GRAY+ "] " + ChatColor.GRAY + "Your chat has now been un-silenced! " + chatter.getName() +" is trying to contact you!");
								silenced.remove(p.getName());
							}
							else
							{
								chatter.sendMessage(ChatColor.DARK_GRAY + "["+ChatColor.GRAY+"Silence"+ChatColor.DARK_GRAY+ "] " + ChatColor.GRAY + p.getName() + "'s chat is currently silenced!");
								e.getRecipients().remove(p);
							}
						}
						else{
							// Messages that do not mention a silenced player are hidden from them.
							e.getRecipients().remove(p);
						}
					}
				}
			}
		}
		else{
			Player p = e.getPlayer();
			// The global bypass still respects a per-player mute, so a muted player is cancelled
			// even while holding the bypass; setting false also overrides any cancellation from
			// lower priorities.
			if((p.hasPermission("chatty.silence.global.bypass") || p.hasPermission("chatty.*")) && !(getConfig().getBoolean("players." + e.getPlayer().getName() + ".muted"))){
			  e.setCancelled(false);
			}
			else{
			  e.setCancelled(true);
			}
		}
	}
	@EventHandler(priority = EventPriority.LOWEST)
	public void onJoin(PlayerJoinEvent e){
		// The broadcast is suppressed and then resent one by one, so silenced players are left
		// out; quit and death follow the same pattern.
		if(getConfig().getBoolean("blockJoinMessages")){
			joinMsg = e.getJoinMessage();
			e.setJoinMessage(null);
		    for(Player p:Bukkit.getOnlinePlayers())
			{
		    	if(silenced.contains(p.getName())){
		    		e.setJoinMessage(null);
		    	}
		    	else{
		    		p.sendMessage(joinMsg);
		    	}
			}
		}
	}
	@EventHandler(priority = EventPriority.LOWEST)
	public void onQuit(PlayerQuitEvent e){
		if(getConfig().getBoolean("blockQuitMessages")){
			leaveMsg = e.getQuitMessage();
			e.setQuitMessage(null);
		    for(Player p:Bukkit.getOnlinePlayers())
			{
		    	if(silenced.contains(p.getName())){
		    		e.setQuitMessage(null);
		    	}
		    	else{
		    		p.sendMessage(leaveMsg);
		    	}
			}
		}
	}
	@EventHandler(priority = EventPriority.LOWEST)
	public void onDeath(PlayerDeathEvent e){
		if(getConfig().getBoolean("blockDeathMessages")){
			deathMsg = e.getDeathMessage();
			e.setDeathMessage(null);
			for(Player p:Bukkit.getOnlinePlayers())
			{
				if(silenced.contains(p.getName())){
					e.setDeathMessage(null);
				}
				else{
					p.sendMessage(deathMsg);
				}
			}
		}
	}
	public void onEnable(){
		getServer().getPluginManager().registerEvents(this, this);
		// Writes the bundled config.yml only when none exists, so the getConfig reads in the
		// handlers find their keys.
		saveDefaultConfig();
	}
	public void onDisable(){
		
	}
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (sender instanceof Player) {
		    Player p = (Player) sender;
		    if(cmd.getName().equalsIgnoreCase("silence")){
				if(p.hasPermission("chatty.*")||p.hasPermission("chatty.silence")||p.hasPermission("chatty.silence.global")){
					// With one argument and global permission, only "global" or "*" toggles global
					// silence, and any other single argument does nothing.
					if(args.length == 1&&(p.hasPermission("chatty.*")||p.hasPermission("chatty.silence.global"))){
						if(args[0].equalsIgnoreCase("global")||args[0].equalsIgnoreCase("*")){
							globalSilence = !globalSilence;
							String enDi = "muted";
							if(!globalSilence){
								enDi = "unmuted";
							}
							p.sendMessage(ChatColor.DARK_GRAY + "["+ChatColor.GRAY+"Silence"+ChatColor.DARK_GRAY+ "] " + ChatColor.GRAY + "Global chat has now been " + enDi + "!");
						}
					}
					else if(args.length != 1){
						if(silenced.contains(p.getName())){
							silenced.remove(p.getName());
							p.sendMessage(ChatColor.DARK_GRAY + "["+ChatColor.GRAY+"Silence"+ChatColor.DARK_GRAY+ "] " + ChatColor.GRAY + "Your chat has now been un-silenced!");
						}
						else{
							silenced.add(p.getName());
							p.sendMessage(ChatColor.DARK_GRAY + "["+ChatColor.GRAY+"Silence"+ChatColor.DARK_GRAY+ "] " + ChatColor.GRAY + "Your chat has now been silenced!");
						}
					}
				}
				else{
					p.sendMessage(ChatColor.DARK_GRAY + "["+ChatColor.GRAY+"Silence"+ChatColor.DARK_GRAY+ "] " + ChatColor.GRAY + "You do not have permission to silence chat!");
				}
				// Returning true keeps Bukkit from printing the command's usage.
				return true;
			}
		    else if(cmd.getName().equalsIgnoreCase("clearchat")){
		    	if(p.hasPermission("chatty.clear-chat")||p.hasPermission("chatty.*")){
		    		for(Player p2:Bukkit.getOnlinePlayers()){
		    			// A block of blank lines pushes earlier chat off each player's visible
		    			// window.
		    			p2.sendMessage("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n");
		    		}
		    		p.sendMessage(ChatColor.DARK_GRAY + "["+ChatColor.GRAY+"Silence"+ChatColor.DARK_GRAY+ "] " + ChatColor.GRAY + "Chat Cleared!");
		    		return true;
		    	}
		    }
		}
		else{
			// Console senders get this reply for either command.
			sender.sendMessage(ChatColor.DARK_GRAY + "["+ChatColor.GRAY+"Silence"+ChatColor.DARK_GRAY+ "] " + ChatColor.GRAY + "You must be a player to silence the chat!");
		}
		// Reached by clearchat without permission and by console senders, and returning false
		// makes Bukkit show the usage text.
		return false;
	}
}
