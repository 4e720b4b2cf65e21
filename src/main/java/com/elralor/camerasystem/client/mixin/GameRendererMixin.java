/*
 * Hooks class_757 in two places. At the tail of method_3190 it lets
 * CameraRelativeTargeting.updateHitResult replace the client's target for the frame, and on return
 * from method_3196 it passes the computed field of view through CameraDynamicFov.apply.
 */
package com.elralor.camerasystem.client.mixin;

import com.elralor.camerasystem.client.CameraDynamicFov;
import com.elralor.camerasystem.client.CameraRelativeTargeting;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(value = class_757.class, priority = 500)
public abstract class GameRendererMixin {

    @Inject(method = "method_3190", at = @At("TAIL"))
    private void camerasystem$pick(float partialTick, CallbackInfo ci) {
        CameraRelativeTargeting.updateHitResult(class_310.method_1551(), partialTick);
    }

    @Inject(method = "method_3196(Lnet/minecraft/class_4184;FZ)F", at = @At("RETURN"), cancellable = true)
    private void camerasystem$dynamicLookUpFov(
        class_4184 camera,
        float partialTick,
        boolean changingFov,
        CallbackInfoReturnable<Float> cir
    ) {
        class_310 client = class_310.method_1551();
        float baseFov = cir.getReturnValue();
        double dynamicFov = CameraDynamicFov.apply(client, camera, baseFov);
        // The return value is replaced only when the change exceeds 0.001, so an unchanged FOV
        // passes through as the original float.
        if (Math.abs(dynamicFov - baseFov) > 0.001) {
            cir.setReturnValue((float) dynamicFov);
        }
    }
}
