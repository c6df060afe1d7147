/*
 * Base for server-side mechanics that also act as Bukkit event listeners. Subclasses register with
 * the plugin manager under their owning plugin and can later remove all of this listener's
 * handlers. The lifecycle hooks do nothing by default, and reload runs terminate and then init,
 * logging any init failure instead of throwing it.
 */
package cz.lannovia.core.abstraction;

import cz.lannovia.common.CommonPlugin;
import cz.lannovia.common.abstraction.ACommonMechanic;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public abstract class AServersideMechanic<Plug extends CommonPlugin> extends ACommonMechanic<Plug> implements Listener
{
	public AServersideMechanic(@NotNull Plug plugin, @NotNull String name)
	{
		// Passes true for shouldBeDisplayed.
		super(plugin, name, true);
	}

	public AServersideMechanic(@NotNull Plug plugin, @NotNull String name, boolean shouldBeDisplayed)
	{
		super(plugin, name, shouldBeDisplayed);
	}

	public void registerBukkitListener()
	{
		// The cast needs the owning CommonPlugin to also be a Bukkit Plugin; otherwise it throws
		// ClassCastException.
		Bukkit.getPluginManager().registerEvents(this, (Plugin) getPlugin());
	}


	public void unregisterBukkitListener()
	{
		HandlerList.unregisterAll(this);
	}

	@Override
	public void init() throws Exception
	{

	}

	@Override
	public void terminate()
	{

	}

	@Override
	public void reload()
	{
		terminate();
		try
		{
			init();
		}
		catch (Exception e)
		{
			// The exception is swallowed here, so callers of reload never see the init failure.
			getPlugin().getPluginLogger().error("Failed to initialize in reload()", e);
		}
	}
}
