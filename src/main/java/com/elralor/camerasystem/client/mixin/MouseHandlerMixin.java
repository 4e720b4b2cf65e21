/*
 * Hooks two class_312 methods at their head so that, in the relative third-person mode
 * CameraRelativeMovement reports, mouse motion and attack or use clicks feed the camera. Both
 * hooks return early when field_1724 is null or field_1755 is set. Both also drain the two
 * shadowed accumulators through one shared helper, which passes them to applyMouseMovement and
 * then zeroes them so the same motion is not applied twice.
 */
package com.elralor.camerasystem.client.mixin;

import com.elralor.camerasystem.client.CameraRelativeMovement;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11910;
import net.minecraft.class_310;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_312.class)
@Environment(EnvType.CLIENT)
public abstract class MouseHandlerMixin {
	@Shadow
	private double field_1789;  // accumulatedDX

	@Shadow
	private double field_1787;  // accumulatedDY

	@Inject(method = "method_1606", at = @At("HEAD"), cancellable = true)
	private void camerasystem$turnPlayer(double timeDelta, CallbackInfo ci) {
		class_310 client = class_310.method_1551();

		if (!CameraRelativeMovement.isRelativeThirdPerson(client)) {
			return;
		}

		if (client.field_1724 == null || client.field_1755 != null) {
			return;
		}

		camerasystem$consumePendingRelativeMouse(client);
		// Cancelling skips the rest of method_1606 for this call once the motion has been handed
		// over.
		ci.cancel();
	}

	@Inject(method = "method_1601", at = @At("HEAD"))
	private void camerasystem$onButton(long windowPointer, class_11910 input, int action, CallbackInfo ci) {
		class_310 client = class_310.method_1551();

		if (!CameraRelativeMovement.isRelativeThirdPerson(client)) {
			return;
		}

		if (client.field_1724 == null || client.field_1755 != null) {
			return;
		}

		// Only action value 1 continues; any other action returns with no effect.
		if (action != 1) {
			return;
		}

		int button = input.comp_4801();
		// Buttons 0 and 1 are the only ones that start combat here.
		boolean attackOrUse = button == 0 || button == 1;
		if (!attackOrUse) {
			return;
		}

		// Fold any mouse motion still pending in this frame into the camera
		// before the click starts combat.
		camerasystem$consumePendingRelativeMouse(client);
		CameraRelativeMovement.startCombatImmediately(client);
	}

	@Unique
	private void camerasystem$consumePendingRelativeMouse(class_310 client) {
		// Deltas under 1e-6 on both axes count as no motion, so leftover noise does not call
		// applyMouseMovement.
		if (Math.abs(this.field_1789) < 0.000001D && Math.abs(this.field_1787) < 0.000001D) {
			return;
		}

		CameraRelativeMovement.applyMouseMovement(client, this.field_1789, this.field_1787);
		this.field_1789 = 0.0D;
		this.field_1787 = 0.0D;
	}
}
