/*
 * Exposes the storage of an Applied Energistics controller's network as item and fluid handler
 * capabilities on the controller block. It also registers a common config and, on the client only,
 * a config screen. The mod-bus subscriber forwards the capability registration event to
 * registerCapabilities, which wraps the grid's inventory in ExposedInvHandler for both capability
 * types.
 */
package io.me.exposed;

import appeng.blockentity.networking.ControllerBlockEntity;
import appeng.core.definitions.AEBlockEntities;
import appeng.me.storage.NetworkStorage;

import net.minecraft.core.Direction;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;

@Mod(MExposed.ID)
public class MExposed {
		public static final String ID="mexposed";
		public MExposed(ModContainer con) {
				con.registerConfig(ModConfig.Type.COMMON, MExposedConfig.COMMON_SPEC);
				// Only on the physical client, since ConfigurationScreen is client GUI code; a
				// dedicated server skips this.
				if (FMLLoader.getDist()== Dist.CLIENT){
						con.registerExtensionPoint(
								IConfigScreenFactory.class,
								(container, modListScreen) -> new ConfigurationScreen(container, modListScreen)
						);
				}
		}
		public static void registerCapabilities(final RegisterCapabilitiesEvent event) {
				event.registerBlockEntity(Capabilities.ItemHandler.BLOCK,AEBlockEntities.CONTROLLER.get(),(blockEntity,context)->{
						var be=(ControllerBlockEntity)blockEntity;
						// A controller not yet joined to a grid has no storage to expose, so
						// returning null reports no handler for this query.
						if (be.getMainNode().getGrid()!=null){
								return new ExposedInvHandler(
										((NetworkStorage)be.getMainNode().getGrid().getStorageService().getInventory())
								);
						} else return null;
				});
				// The same wrapper serves fluids, so ExposedInvHandler must implement
				// IFluidHandler as well as IItemHandler.
				event.registerBlockEntity(Capabilities.FluidHandler.BLOCK,AEBlockEntities.CONTROLLER.get(),(blockEntity,context)->{
						var be=(ControllerBlockEntity)blockEntity;
						if (be.getMainNode().getGrid()!=null){
								return new ExposedInvHandler(
										((NetworkStorage)be.getMainNode().getGrid().getStorageService().getInventory())
								);
						} else return null;
				});
		}
		
		@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
		public static class ModBusEvents{
				@SubscribeEvent
				public static void registerCapabilitiesEvent(RegisterCapabilitiesEvent event){
						registerCapabilities(event);
				}
		}
}
