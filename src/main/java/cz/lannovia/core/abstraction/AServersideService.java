package cz.lannovia.core.abstraction;

import cz.lannovia.common.CommonPlugin;
import cz.lannovia.common.abstraction.ACommonService;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

/**
 * This is an abstract class which extends ACommonService and implements Listener.
 */
public abstract class AServersideService<Plug extends CommonPlugin> extends ACommonService<Plug> implements Listener
{

	/**
	 * Constructs a new AServersideService instance.
	 *
	 * @param plugin The plugin to which this service belongs. It must not be null.
	 * @param name The name of this service. It must not be null.
	 */
	public AServersideService(@NotNull Plug plugin, @NotNull String name)
	{
		super(plugin, name, true);
	}

	public AServersideService(@NotNull Plug plugin, @NotNull String name, boolean shouldBeDisplayed)
	{
		super(plugin, name, shouldBeDisplayed);
	}

	/**
	 * This method is used to register the Bukkit event listeners for this service.
	 * It can be called to add a listener for events that should be handled by this service.
	 */
	protected void registerBukkitListener()
	{
		// getPlugin() must be a Bukkit Plugin, or this cast throws ClassCastException.
		Bukkit.getPluginManager().registerEvents(this, (Plugin) getPlugin());
	}
	

	/**
	 * This is to unregister all of the service's listeners, preventing its event
	 * handlers from continuing to execute.
	 *
	 * @see HandlerList#unregisterAll(Listener)
	 */
	protected void unregisterBukkitListener()
	{
		// Removes this listener from every event's handler list at once.
		HandlerList.unregisterAll(this);
	}


	@Override
	public void init()
	{

	}

	@Override
	public void terminate()
	{

	}

	/**
	 * Unlike AServersideMechanic, this reload does nothing and does not chain terminate and init,
	 * so subclasses that need that must override it.
	 */
	@Override
	public void reload()
	{

	}
}
