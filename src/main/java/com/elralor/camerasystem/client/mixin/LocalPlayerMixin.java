/*
 * Hooks the return of method_67270 on class_746 and swaps the vector it computed for the one
 * CameraRelativeMovement.adjustMovementInput builds from that player and vector.
 */
package com.elralor.camerasystem.client.mixin;

import com.elralor.camerasystem.client.CameraRelativeMovement;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_241;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_746.class)
@Environment(EnvType.CLIENT)
public abstract class LocalPlayerMixin {
	@Inject(method = "method_67270", at = @At("RETURN"), cancellable = true)
	private void camerasystem$modifyInput(class_241 input, CallbackInfoReturnable<class_241> cir) {
		// The cast through Object is needed because the mixin class is not a class_746 when
		// compiled, though this is the target instance at runtime.
		class_746 player = (class_746)(Object)this;
		class_241 movement = cir.getReturnValue();
		cir.setReturnValue(CameraRelativeMovement.adjustMovementInput(player, movement));
	}
}
