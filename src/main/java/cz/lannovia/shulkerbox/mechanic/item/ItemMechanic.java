/*
 * Loads custom shulker box templates from YAML files in the plugin's "shulkerboxes" folder,
 * copying a bundled default file there the first time the folder is created. For each enabled
 * file, init fills unset fields from the plugin's global settings, builds an unbreakable shulker
 * box item, registers an optional shaped crafting recipe and stores the template in a map keyed by
 * the built ItemStack. terminate clears that map and reload runs terminate and then init. Lookups
 * match a player's stack against templates by material, unbreakable flag, display name, lore and
 * box colour. The inner TemplateItemSettings class holds the decoded fields, builds the item and
 * fills null fields with fixed values before saving.
 */
package cz.lannovia.shulkerbox.mechanic.item;

import cz.lannovia.common.auxdatalib.AuxData;
import cz.lannovia.common.auxdatalib.model.IUseCodec;
import cz.lannovia.common.auxdatalib.model.VarTypes;
import cz.lannovia.common.auxdatalib.model.meta.VariableKey;
import cz.lannovia.common.auxdatalib.model.meta.VariableType;
import cz.lannovia.common.storagelib.store.AStore;
import cz.lannovia.core.abstraction.AServersideMechanic;
import cz.lannovia.core.provider.builders.ItemBuilder;
import cz.lannovia.core.provider.util.ConfigUtil;
import cz.lannovia.core.provider.util.ItemUtil;
import cz.lannovia.core.provider.util.text.TextUtil;
import cz.lannovia.shulkerbox.ShulkerBoxPlugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.ShulkerBox;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.jetbrains.annotations.NotNull;

public class ItemMechanic extends AServersideMechanic<ShulkerBoxPlugin>
{
	private static final Logger log = LogManager.getLogger("Item Mechanic");
	
	/**
	 * Keyed by each template's built ItemStack, so lookups depend on ItemStack equality and
	 * hashing; lookups by file name scan the entries instead.
	 */
	private final HashMap<ItemStack, TemplateItemSettings> items = new HashMap<>();
	/**
	 * Recreated on every init that gets past the custom-box check; the previous instance's event
	 * handlers are unregistered first.
	 */
	private ItemEditor itemEditor;
	/**
	 * Stays null until init passes the custom-box setting check.
	 */
	private File shulkerBoxesFolder;
	
	public ItemMechanic(ShulkerBoxPlugin plugin)
	{
		super(plugin, "Item Mechanic");
		shulkerBoxesFolder = null; 
	}
	
	@Override
	public void init()
	{
		// Returning here leaves items empty (terminate already cleared it on reload), while
		// itemEditor and shulkerBoxesFolder keep whatever values they had.
		if(!getPlugin().getSettings().isAllowCustomShulkerBoxes())
		{
			log.warn("Custom shulker boxes are disabled!");
			return;
		}
		// Unregistering the old editor's listeners keeps a reload from handling each event twice.
		if(itemEditor != null)
			HandlerList.unregisterAll(itemEditor);
		itemEditor = new ItemEditor(this);
		
		// Set only when the folder itself had to be created, so the default file is written once
		// per fresh folder, not whenever it is missing.
		boolean firstStart = false;
		
		shulkerBoxesFolder = new File(getPlugin().getDataFolder(), "shulkerboxes");
		if(!shulkerBoxesFolder.exists())
		{
			log.warn("The shulkerboxes folder does not exist! Creating it...");
			firstStart = true;
			// If the folder can't be made, init stops and no templates are loaded.
			if(!shulkerBoxesFolder.mkdirs())
			{
				log.error("Failed to create the shulkerboxes folder! Please create it manually!");
				return;
			}
			log.info("The shulkerboxes folder was created successfully!");
			
		}
		
		if(firstStart)
		{
			log.info("Creating default shulker box...");
			File defaultShulkerBox = new File(shulkerBoxesFolder, "default_shulkerbox.yml");
			// A failed createNewFile is only logged; the copy below still runs.
			if(!defaultShulkerBox.exists())
				try
				{
					if(!defaultShulkerBox.createNewFile())
						log.error("Failed to create the default shulker box file!");
				}
				catch(IOException e)
				{
					throw new RuntimeException(e);
				}
			// Copies the bundled default resource line by line, ending every line with "\n"; if
			// the resource is absent, requireNonNull throws and the catch below logs it.
			try(BufferedReader reader = new BufferedReader(new InputStreamReader(Objects.requireNonNull(this.getClass().getClassLoader().getResourceAsStream("resources/shulkerboxes/default_shulkerbox.yml")), StandardCharsets.UTF_8));
			    BufferedWriter writer = new BufferedWriter(new FileWriter(defaultShulkerBox, StandardCharsets.UTF_8))
				)
			{
				String line;
				// The null check skips the final null from readLine, and the while condition then
				// ends the loop on that same null.
				do
				{
					line = reader.readLine();
					if(line == null)
						continue;
					writer.write(line + "\n");
				} while(line != null);
			}
			catch(Exception x)
			{
				log.error("Failed to write default shulker box file!", x);
			}
		}
		
		// listFiles gives null when the path is not a readable directory; both null and an empty
		// array end init here.
		File[] shulkerBoxes = shulkerBoxesFolder.listFiles();
		if(shulkerBoxes == null || shulkerBoxes.length == 0)
		{
			log.warn("There are no shulker boxes in the shulkerboxes folder!");
			return;
		}
		
		for(File shulkerBox : shulkerBoxes)
		{
			// Anything not named .yaml or .yml, including subfolders, is skipped.
			if(!(shulkerBox.getName().endsWith(".yaml") || shulkerBox.getName().endsWith(".yml")))
			{
				log.warn("The file {} is not a .yaml file! Skipping it...", shulkerBox.getName());
				continue;
			}
			log.info("Loading custom shulker box {}...", shulkerBox.getName());
			TemplateItemSettings templateItemSettings = new TemplateItemSettings();
			// Decodes the file into the same object that is passed as settings; hasDefault is
			// false here.
			templateItemSettings.load(this, templateItemSettings, false, shulkerBox.getName());
			if(!templateItemSettings.enabled)
			{
				log.warn("The custom shulker box {} is disabled! Skipping it...", shulkerBox.getName());
				continue;
			}
			
			//Set default values
			templateItemSettings.closeSound = templateItemSettings.closeSound == null ? getPlugin().getSettings().getDefaultCloseSound() : templateItemSettings.closeSound;
			// Only the boxed fields can be null; the primitive enabled and recipeEnabled fields
			// keep their own initial values when the file omits them.
			templateItemSettings.openSound = templateItemSettings.openSound == null ? getPlugin().getSettings().getDefaultOpenSound() : templateItemSettings.openSound;
			templateItemSettings.closeVolume = templateItemSettings.closeVolume == null ? getPlugin().getSettings().getDefaultCloseVolume() : templateItemSettings.closeVolume;
			templateItemSettings.openVolume = templateItemSettings.openVolume == null ? getPlugin().getSettings().getDefaultOpenVolume() : templateItemSettings.openVolume;
			templateItemSettings.closePitch = templateItemSettings.closePitch == null ? getPlugin().getSettings().getDefaultClosePitch() : templateItemSettings.closePitch;
			templateItemSettings.openPitch = templateItemSettings.openPitch == null ? getPlugin().getSettings().getDefaultOpenPitch() : templateItemSettings.openPitch;
			templateItemSettings.openableByInteract = templateItemSettings.openableByInteract == null ? getPlugin().getSettings().isAllBoxesAreOpenableByInteract() : templateItemSettings.openableByInteract;
			templateItemSettings.requirePermission = templateItemSettings.requirePermission == null ? getPlugin().getSettings().isDefaultRequirePermissionToOpen() : templateItemSettings.requirePermission;
			templateItemSettings.readOnly = templateItemSettings.readOnly == null ? getPlugin().getSettings().isDefaultReadOnly() : templateItemSettings.readOnly;
			templateItemSettings.cooldown = templateItemSettings.cooldown == null ? getPlugin().getSettings().getCooldown() : templateItemSettings.cooldown;
			templateItemSettings.clickableOpen = templateItemSettings.clickableOpen == null ? getPlugin().getSettings().isOpenByClick() : templateItemSettings.clickableOpen;
			// Strips the extension, e.g. "gold box.yml" becomes "gold box"; this name is what
			// getItem and getTemplateItemSettings(String) compare against.
			templateItemSettings.fileName = shulkerBox.getName().replace(".yaml", "").replace(".yml", "");
			
			// Must run before loadRecipe and the map insert, since both read itemBuilder.
			templateItemSettings.buildItem();
			// Runs before the duplicate check, so a file whose item equals an already loaded one
			// still gets its recipe handled.
			loadRecipe(templateItemSettings);
			// Duplicates are detected by equality of built items; when two files produce equal
			// items, the one listed first wins.
			if(items.containsKey(templateItemSettings.itemBuilder.toItemStack()))
			{
				log.warn("The custom shulker box {} is already loaded! Skipping it...", shulkerBox.getName());
				continue;
			}
			items.put(templateItemSettings.itemBuilder.toItemStack(), templateItemSettings);
			log.info("The custom shulker box {} was loaded successfully!", shulkerBox.getName());
		}
		if(items.isEmpty())
			log.warn("There are no custom shulker boxes loaded!");
	}

	public void loadRecipe(TemplateItemSettings templateItemSettings)
	{
		String fileName = templateItemSettings.fileName;
		
		// removeRecipe is looked up reflectively and any lookup or call failure is ignored. The
		// key is "eshulkerbox-" plus the file name with spaces turned into underscores, e.g. "gold
		// box" gives "eshulkerbox-gold_box".
		if(!getPlugin().getServer().getRecipesFor(templateItemSettings.itemBuilder.toItemStack()).isEmpty())
			try
			{
				Method method = getPlugin().getServer().getClass().getMethod("removeRecipe", NamespacedKey.class);
				method.invoke(getPlugin().getServer(), new NamespacedKey(getPlugin(), "eshulkerbox-" + fileName.replace(".yaml", "").replace(".yml", "").replaceAll(" " ,"_")));
			} catch(NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored)
			{
			}
		// The removal above runs first, so turning a recipe off in the file takes it off the
		// server on reload.
		if(!templateItemSettings.recipeEnabled)
			return;
		
		log.info("Loading recipe for custom shulker box {}...", fileName);
		// Each slot is read through ConfigUtil under its "recipe.slots.X" path with the stored
		// slot string and an AIR stack as the fallback argument.
		ItemStack ingredientA = ConfigUtil.getItemStack(getPlugin(), fileName, "recipe.slots.A", templateItemSettings.slotA, new ItemStack(Material.AIR));
		ItemStack ingredientB = ConfigUtil.getItemStack(getPlugin(), fileName, "recipe.slots.B", templateItemSettings.slotB, new ItemStack(Material.AIR));
		ItemStack ingredientC = ConfigUtil.getItemStack(getPlugin(), fileName, "recipe.slots.C", templateItemSettings.slotC, new ItemStack(Material.AIR));
		ItemStack ingredientD = ConfigUtil.getItemStack(getPlugin(), fileName, "recipe.slots.D", templateItemSettings.slotD, new ItemStack(Material.AIR));
		ItemStack ingredientE = ConfigUtil.getItemStack(getPlugin(), fileName, "recipe.slots.E", templateItemSettings.slotE, new ItemStack(Material.AIR));
		ItemStack ingredientF = ConfigUtil.getItemStack(getPlugin(), fileName, "recipe.slots.F", templateItemSettings.slotF, new ItemStack(Material.AIR));
		ItemStack ingredientG = ConfigUtil.getItemStack(getPlugin(), fileName, "recipe.slots.G", templateItemSettings.slotG, new ItemStack(Material.AIR));
		ItemStack ingredientH = ConfigUtil.getItemStack(getPlugin(), fileName, "recipe.slots.H", templateItemSettings.slotH, new ItemStack(Material.AIR));
		ItemStack ingredientI = ConfigUtil.getItemStack(getPlugin(), fileName, "recipe.slots.I", templateItemSettings.slotI, new ItemStack(Material.AIR));
		
		// A recipe is built only when all nine results are non-null and at least one is not AIR;
		// an all-AIR grid counts as invalid.
		if(ingredientA != null && ingredientB != null && ingredientC != null && ingredientD != null && ingredientE != null && ingredientF != null && ingredientG != null && ingredientH != null && ingredientI != null && (ingredientA.getType() != Material.AIR || ingredientB.getType() != Material.AIR || ingredientC.getType() != Material.AIR || ingredientD.getType() != Material.AIR || ingredientE.getType() != Material.AIR || ingredientF.getType() != Material.AIR || ingredientG.getType() != Material.AIR || ingredientH.getType() != Material.AIR || ingredientI.getType() != Material.AIR))
		{
			ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(getPlugin(), "eshulkerbox-" + fileName.replace(".yaml", "").replace(".yml", "").replaceAll(" ", "_")), templateItemSettings.getItemBuilder().toItemStack());
			// Letters fill the grid row by row: ABC is the top row, DEF the middle, GHI the
			// bottom.
			recipe.shape("ABC", "DEF", "GHI");
			// AIR slots get no ingredient and stay empty cells; ExactChoice asks for a matching
			// full item, including its meta, not just its material.
			if(ingredientA.getType() != Material.AIR)
				recipe.setIngredient('A', new RecipeChoice.ExactChoice(ingredientA));
			if(ingredientB.getType() != Material.AIR)
				recipe.setIngredient('B', new RecipeChoice.ExactChoice(ingredientB));
			if(ingredientC.getType() != Material.AIR)
				recipe.setIngredient('C', new RecipeChoice.ExactChoice(ingredientC));
			if(ingredientD.getType() != Material.AIR)
				recipe.setIngredient('D', new RecipeChoice.ExactChoice(ingredientD));
			if(ingredientE.getType() != Material.AIR)
				recipe.setIngredient('E', new RecipeChoice.ExactChoice(ingredientE));
			if(ingredientF.getType() != Material.AIR)
				recipe.setIngredient('F', new RecipeChoice.ExactChoice(ingredientF));
			if(ingredientG.getType() != Material.AIR)
				recipe.setIngredient('G', new RecipeChoice.ExactChoice(ingredientG));
			if(ingredientH.getType() != Material.AIR)
				recipe.setIngredient('H', new RecipeChoice.ExactChoice(ingredientH));
			if(ingredientI.getType() != Material.AIR)
				recipe.setIngredient('I', new RecipeChoice.ExactChoice(ingredientI));
			
			try
			{
				// Bukkit throws IllegalArgumentException when a recipe with this key is already
				// registered, which happens when the reflective removal above had no method to
				// call.
				getPlugin().getServer().addRecipe(recipe);
				getPlugin().getPluginLogger().info("Recipe added to the server!");
			} catch(IllegalArgumentException exc)
			{
				getPlugin().getPluginLogger().error("You are using old version of minecraft that doesn't support custom recipes reload. Please restart your server to apply changes.");
			}
		}
		else
		{
			log.warn("The recipe for custom shulker box {} is not valid! Disabling recipe...", fileName);
			log.warn("Please make sure that all slots are filled!");
		}
	}
	
	/**
	 * Clears only the template map; registered recipes and the editor's listeners stay in place
	 * until init replaces them.
	 */
	@Override
	public void terminate()
	{
		items.clear();
	}
	
	@Override
	public void reload()
	{
		// Clearing first lets init rebuild the map from disk without stale entries.
		terminate();
		init();
	}
	
	public boolean isShulkerBoxCustom(ItemStack stack)
	{
		// True when either lookup in getTemplateItemSettings(ItemStack) finds a template.
		return getTemplateItemSettings(stack) != null;
	}

	public TemplateItemSettings getTemplateItemSettings(ItemStack stack)
	{
		// Matches every shulker box material, coloured variants included, by its enum name.
		if(!stack.getType().toString().contains("SHULKER_BOX"))
			return null;
		
		BlockStateMeta meta = (BlockStateMeta) stack.getItemMeta();
		// Built templates are always unbreakable, so a breakable stack never matches here.
		if(!stack.getItemMeta().isUnbreakable())
			return null;
		// Linear scan: a template matches on the same material, an equal display name, equal lore
		// and ShulkerBox block states of equal colour.
		for(ItemStack itemStack : items.keySet())
		{
			if(itemStack.getType() != stack.getType())
				continue;
			BlockStateMeta itemMeta = (BlockStateMeta) itemStack.getItemMeta();
			if(!meta.getDisplayName().equals(itemMeta.getDisplayName()))
				continue;
			// When the stack has no lore, the lore check is skipped and any template lore passes.
			if(meta.getLore() != null && !meta.getLore().equals(itemMeta.getLore()))
				continue;
			if(meta.getBlockState() instanceof ShulkerBox shulkerBox && itemMeta.getBlockState() instanceof ShulkerBox itemShulkerBox
					&& shulkerBox.getColor() == itemShulkerBox.getColor())
				return items.get(itemStack);
		}
		
		// Falls back to an exact ItemStack equality lookup in the map; returns null when that
		// finds nothing too.
		return items.get(stack);
	}
	
	/**
	 * Returns the first template whose extension-less file name equals the argument, compared
	 * case-sensitively, or null when none does.
	 */
	public TemplateItemSettings getTemplateItemSettings(String fileName)
	{
		TemplateItemSettings template = null;
		for(Map.Entry<ItemStack, TemplateItemSettings> entry : items.entrySet())
		{
			TemplateItemSettings settings = entry.getValue();
			if(settings.fileName.equals(fileName))
			{
				template = settings;
				break;
			}
		}
		return template;
	}

	/**
	 * Returns the map key itself, so changing the returned stack changes the key it is stored
	 * under.
	 */
	public ItemStack getItem(String fileName)
	{
		ItemStack item = null;
		for(Map.Entry<ItemStack, TemplateItemSettings> template : items.entrySet())
		{
			if(template.getValue().fileName.equals(fileName))
			{
				item = template.getKey();
				break;
			}
		}
		return item;
	}
	
	/**
	 * Returns an empty template bound to this mechanic, with every field at its initial value.
	 */
	public TemplateItemSettings getNewTemplate()
	{
		return new TemplateItemSettings();
	}
	
	public Optional<AStore> getConfiguration()
	{
		// Always empty, so load builds its configuration from storage.
		return Optional.empty();
	}
	
	public HashMap<ItemStack, TemplateItemSettings> getItems()
	{
		// Returns the live map; callers' changes affect lookups directly.
		return items;
	}
	
	public ItemEditor getItemEditor()
	{
		return itemEditor;
	}
	
	public File getShulkerBoxesFolder()
	{
		return shulkerBoxesFolder;
	}
	
	/**
	 * Holds one template's settings. Fields marked with VariableKey are filled by decode from the
	 * YAML path named in the annotation; fileName and itemBuilder carry no such key and are set in
	 * code.
	 */
	public class TemplateItemSettings implements IUseCodec
	{
		/**
		 * File name without its extension, set by init after loading.
		 */
		private transient String fileName;
		@VariableKey("enabled") private boolean enabled = true;
		@VariableKey("display-name") private String displayName = null;
		@VariableKey("lore") private ArrayList<String> lore = new ArrayList<>();
		@VariableKey("color") private String color = null;
		/**
		 * Null means buildItem sets no custom model data; prepareToSave writes -1 in its place.
		 */
		@VariableKey("custom-model-data") private Integer customModelData = null;
		@VariableKey("require-permission-to-open") private Boolean requirePermission = null;
		@VariableKey("recipe.enabled") private boolean recipeEnabled = false;
		@VariableKey("recipe.slots.A") private String slotA = null;
		@VariableKey("recipe.slots.B") private String slotB = null;
		@VariableKey("recipe.slots.C") private String slotC = null;
		@VariableKey("recipe.slots.D") private String slotD = null;
		@VariableKey("recipe.slots.E") private String slotE = null;
		@VariableKey("recipe.slots.F") private String slotF = null;
		@VariableKey("recipe.slots.G") private String slotG = null;
		@VariableKey("recipe.slots.H") private String slotH = null;
		@VariableKey("recipe.slots.I") private String slotI = null;
		@VariableKey("actions.open") private ArrayList<String> openActions = new ArrayList<>();
		@VariableKey("actions.close") private ArrayList<String> closeActions = new ArrayList<>();
		@VariableKey("cooldown") private Integer cooldown = null;
		@VariableKey("open-sound") private String openSound = null;
		@VariableKey("close-sound") private String closeSound = null;
		@VariableKey("open-pitch") private Float openPitch = null;
		@VariableKey("close-pitch") private Float closePitch = null;
		@VariableKey("open-volume") private Float openVolume = null;
		@VariableKey("close-volume") private Float closeVolume = null;
		@VariableKey("openable-by-interact") private Boolean openableByInteract = null;
		@VariableKey("clickable-open") private Boolean clickableOpen = null;
		@VariableKey("read-only") private Boolean readOnly = null;
		/**
		 * Keys are inventory slot numbers as text, "0" to "26"; values are item strings resolved
		 * with ItemUtil.getItem in buildItem.
		 */
		@VariableKey("default-content") @VariableType(VarTypes.MAP) private HashMap<String, String> defaultContent = new HashMap<>();
		/**
		 * Replaced by a fresh builder on every buildItem call; its toItemStack result becomes the
		 * key in items.
		 */
		private transient ItemBuilder itemBuilder = new ItemBuilder(Material.SHULKER_BOX);
		
		/**
		 * Data is decoded into settings, which need not be this object; init passes the same
		 * instance. If the YAML can't be provided, or its data is null, the error is logged and
		 * nothing is decoded, so the fields keep their initial values, enabled = true among them.
		 */
		public void load(ItemMechanic itemMechanic, TemplateItemSettings settings, boolean hasDefault, String name)
		{
			getConfiguration()
					.or(() ->
					{
						try
						{
							// The file is provided under "shulkerboxes/" plus the name, alongside
							// the "resources/shulkerboxes" resource path.
							return Optional.of(itemMechanic.getPlugin().getStorage().provideYaml("resources/shulkerboxes", "shulkerboxes/" + name, hasDefault).prepare());
						} catch(Exception e)
						{
							log.error("Couldn't provide configuration", e);
							return Optional.empty();
						}
					})
					.ifPresent(config ->
					{
						AuxData data = config.getData();
						if(data == null)
						{
							log.error("Couldn't load configuration {}", name);
							return;
						}
						settings.decode(data);
					});
		}
		
		/**
		 * Starting from a new builder means a second call doesn't stack changes from an earlier
		 * one. The steps set name, lore, model data, colour and contents, and then mark the item
		 * unbreakable.
		 */
		public void buildItem()
		{
			//Build item
			itemBuilder = new ItemBuilder(Material.SHULKER_BOX);
			itemBuilder.setDisplayName(TextUtil.getFormattedText(displayName));
			if(!lore.isEmpty())
				itemBuilder.setStringLore(lore.stream().map(TextUtil::getFormattedText).collect(Collectors.toList()));
			if(customModelData != null)
				itemBuilder.setCustomModelData(customModelData);
			// Must equal a DyeColor constant name exactly, e.g. "RED"; "red" throws, gets logged,
			// and leaves the builder's default colour.
			if(color != null)
			{
				try
				{
					itemBuilder.setShulkerBoxColor(DyeColor.valueOf(color));
				} catch(IllegalArgumentException e)
				{
					log.warn("The color {} is not valid!", color);
				}
			}
			
			// Each key is parsed as a slot number: "13" lands in the middle of the second row,
			// "27" or "-1" is skipped quietly, and "abc" is logged and skipped.
			if(getDefaultContent() != null && !getDefaultContent().isEmpty())
			{
				itemBuilder.applyMetaDataChanges(itemMeta ->
				{
					// BlockStateMeta returns the block state as a copy, so after its inventory is
					// changed the state must be written back with setBlockState.
					ShulkerBox shulker = ((ShulkerBox)((BlockStateMeta) itemMeta).getBlockState());
					// Sized to the 27 slots of a shulker box inventory; cells left null stay
					// empty, since setContents replaces the whole inventory.
					ItemStack[] contents = new ItemStack[27];
					for(Map.Entry<String, String> entry : getDefaultContent().entrySet())
					{
						String key = entry.getKey();
						String value = entry.getValue();
						if(key == null || value == null)
							continue;
						
						int slot = -1;
						try
						{
							slot = Integer.parseInt(key);
						} catch(NumberFormatException e)
						{
							log.warn("The slot {} is not valid! Skipping it...", key);
							continue;
						}
						
						if(slot < 0 || slot > 26)
							continue;
						ItemStack item = ItemUtil.getItem(value);
						// Values that ItemUtil can't turn into an item are skipped, leaving that
						// slot empty.
						if(item == null)
							continue;
						
						contents[slot] = item;
					}
					shulker.getInventory().setContents(contents);
					((BlockStateMeta) itemMeta).setBlockState(shulker);
				});
			}
			// getTemplateItemSettings(ItemStack) rejects breakable stacks, so without this flag no
			// item would ever match its template.
			itemBuilder.setUnbreakable(true);
		}
		
		@Override public AuxData.@NotNull Type getDefaultDataType()
		{
			// Template files are handled as YAML data.
			return AuxData.Type.YAML;
		}
		
		/**
		 * Shallow copy made without super.clone: lore, action lists, defaultContent and
		 * itemBuilder are the same objects as in the original, so changing their contents shows in
		 * both, while a setter on one replaces only its own reference.
		 */
		@Override public TemplateItemSettings clone()
		{
			TemplateItemSettings settings = new TemplateItemSettings();
			settings.enabled = enabled;
			settings.displayName = displayName;
			settings.lore = lore;
			settings.color = color;
			settings.customModelData = customModelData;
			settings.requirePermission = requirePermission;
			settings.recipeEnabled = recipeEnabled;
			settings.slotA = slotA;
			settings.slotB = slotB;
			settings.slotC = slotC;
			settings.slotD = slotD;
			settings.slotE = slotE;
			settings.slotF = slotF;
			settings.slotG = slotG;
			settings.slotH = slotH;
			settings.slotI = slotI;
			settings.cooldown = cooldown;
			settings.openSound = openSound;
			settings.closeSound = closeSound;
			settings.openPitch = openPitch;
			settings.closePitch = closePitch;
			settings.openVolume = openVolume;
			settings.closeVolume = closeVolume;
			settings.openableByInteract = openableByInteract;
			settings.clickableOpen = clickableOpen;
			settings.readOnly = readOnly;
			settings.itemBuilder = itemBuilder;
			settings.defaultContent = defaultContent;
			settings.openActions = openActions;
			settings.closeActions = closeActions;
			settings.setFileName(fileName);
			return settings;
		}
		
		/**
		 * Replaces nulls with fixed values rather than the global settings init uses, e.g. a null
		 * customModelData becomes -1 and a null openSound becomes "NONE". Display name, lore,
		 * slots and contents are left untouched.
		 */
		public void prepareToSave()
		{
			color = color == null ? "WHITE" : color;
			customModelData = customModelData == null ? -1 : customModelData;
			requirePermission = requirePermission == null ? false : requirePermission;
			cooldown = cooldown == null ? 0 : cooldown;
			openSound = openSound == null ? "NONE" : openSound;
			closeSound = closeSound == null ? "NONE" : closeSound;
			openPitch = openPitch == null ? 1f : openPitch;
			closePitch = closePitch == null ? 1f : closePitch;
			openVolume = openVolume == null ? 1f : openVolume;
			closeVolume = closeVolume == null ? 1f : closeVolume;
			openableByInteract = openableByInteract == null ? true : openableByInteract;
			clickableOpen = clickableOpen == null ? true : clickableOpen;
			readOnly = readOnly == null ? false : readOnly;
		}
		
		/**
		 * Setters only store values; the built item changes only when buildItem runs again.
		 */
		public void setFileName(String fileName)
		{
			this.fileName = fileName;
		}
		
		public void setEnabled(boolean enabled)
		{
			this.enabled = enabled;
		}
		
		public void setDisplayName(String displayName)
		{
			this.displayName = displayName;
		}
		
		public void setLore(ArrayList<String> lore)
		{
			this.lore = lore;
		}
		
		public void setColor(String color)
		{
			this.color = color;
		}
		
		public void setCustomModelData(Integer customModelData)
		{
			this.customModelData = customModelData;
		}
		
		public void setRequirePermission(Boolean requirePermission)
		{
			this.requirePermission = requirePermission;
		}
		
		public void setRecipeEnabled(boolean recipeEnabled)
		{
			this.recipeEnabled = recipeEnabled;
		}
		
		public void setSlotA(String slotA)
		{
			this.slotA = slotA;
		}
		
		public void setSlotB(String slotB)
		{
			this.slotB = slotB;
		}
		
		public void setSlotC(String slotC)
		{
			this.slotC = slotC;
		}
		
		public void setSlotD(String slotD)
		{
			this.slotD = slotD;
		}
		
		public void setSlotE(String slotE)
		{
			this.slotE = slotE;
		}
		
		public void setSlotF(String slotF)
		{
			this.slotF = slotF;
		}
		
		public void setSlotG(String slotG)
		{
			this.slotG = slotG;
		}
		
		public void setSlotH(String slotH)
		{
			this.slotH = slotH;
		}
		
		public void setSlotI(String slotI)
		{
			this.slotI = slotI;
		}
		
		public void setOpenActions(ArrayList<String> openActions)
		{
			this.openActions = openActions;
		}
		
		public void setCloseActions(ArrayList<String> closeActions)
		{
			this.closeActions = closeActions;
		}
		
		public void setCooldown(Integer cooldown)
		{
			this.cooldown = cooldown;
		}
		
		public void setOpenSound(String openSound)
		{
			this.openSound = openSound;
		}
		
		public void setCloseSound(String closeSound)
		{
			this.closeSound = closeSound;
		}
		
		public void setOpenPitch(Float openPitch)
		{
			this.openPitch = openPitch;
		}
		
		public void setClosePitch(Float closePitch)
		{
			this.closePitch = closePitch;
		}
		
		public void setOpenVolume(Float openVolume)
		{
			this.openVolume = openVolume;
		}
		
		public void setCloseVolume(Float closeVolume)
		{
			this.closeVolume = closeVolume;
		}
		
		public void setOpenableByInteract(Boolean openableByInteract)
		{
			this.openableByInteract = openableByInteract;
		}
		
		public void setClickableOpen(Boolean clickableOpen)
		{
			this.clickableOpen = clickableOpen;
		}
		
		public void setReadOnly(Boolean readOnly)
		{
			this.readOnly = readOnly;
		}
		
		public void setDefaultContent(HashMap<String, String> defaultContent)
		{
			this.defaultContent = defaultContent;
		}
		
		public void setItemBuilder(ItemBuilder itemBuilder)
		{
			this.itemBuilder = itemBuilder;
		}
		
		/**
		 * Collection getters return the live lists and map, not copies.
		 */
		public String getFileName()
		{
			return fileName;
		}
		
		public boolean isEnabled()
		{
			return enabled;
		}
		
		public String getDisplayName()
		{
			return displayName;
		}
		
		public ArrayList<String> getLore()
		{
			return lore;
		}
		
		public String getColor()
		{
			return color;
		}
		
		public Integer getCustomModelData()
		{
			return customModelData;
		}
		
		public Boolean getRequirePermission()
		{
			return requirePermission;
		}
		
		public boolean isRecipeEnabled()
		{
			return recipeEnabled;
		}
		
		public String getSlotA()
		{
			return slotA;
		}
		
		public String getSlotB()
		{
			return slotB;
		}
		
		public String getSlotC()
		{
			return slotC;
		}
		
		public String getSlotD()
		{
			return slotD;
		}
		
		public String getSlotE()
		{
			return slotE;
		}
		
		public String getSlotF()
		{
			return slotF;
		}
		
		public String getSlotG()
		{
			return slotG;
		}
		
		public String getSlotH()
		{
			return slotH;
		}
		
		public String getSlotI()
		{
			return slotI;
		}
		
		public ArrayList<String> getOpenActions()
		{
			return openActions;
		}
		
		public ArrayList<String> getCloseActions()
		{
			return closeActions;
		}
		
		public Integer getCooldown()
		{
			return cooldown;
		}
		
		public String getOpenSound()
		{
			return openSound;
		}
		
		public String getCloseSound()
		{
			return closeSound;
		}
		
		public Float getOpenPitch()
		{
			return openPitch;
		}
		
		public Float getClosePitch()
		{
			return closePitch;
		}
		
		public Float getOpenVolume()
		{
			return openVolume;
		}
		
		public Float getCloseVolume()
		{
			return closeVolume;
		}
		
		public Boolean getOpenableByInteract()
		{
			return openableByInteract;
		}
		
		public Boolean getClickableOpen()
		{
			return clickableOpen;
		}
		
		public Boolean getReadOnly()
		{
			return readOnly;
		}
		
		public HashMap<String, String> getDefaultContent()
		{
			return defaultContent;
		}
		
		/**
		 * Gives the builder from the last buildItem call, or the initial plain shulker box builder
		 * if buildItem hasn't run.
		 */
		public ItemBuilder getItemBuilder()
		{
			return itemBuilder;
		}
	}
}
