/*
 * Draws an extra 15 by 15 crosshair, using the field_45304 sprite of class_329, at screen center
 * after method_1753 runs. It draws only while relative targeting is active and the state is
 * COMBAT. It skips drawing when field_1842 is set, when field_1755 is non-null, or when
 * field_1761.method_2928 is true.
 */
package com.elralor.camerasystem.client.mixin;

import com.elralor.camerasystem.client.CameraRelativeMovement;
import com.elralor.camerasystem.client.CameraRelativeState;
import com.elralor.camerasystem.client.CameraRelativeTargeting;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public abstract class GuiMixin {

    @Shadow
    @Final
    private static class_2960 field_45304;

    @Inject(method = "method_1753", at = @At("TAIL"))
    private void camerasystem$renderRelativeCrosshair(class_332 graphics, class_9779 deltaTracker, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (!CameraRelativeTargeting.shouldUseRelativeTargeting(client)) {
            return;
        }

        if (CameraRelativeMovement.state(client) != CameraRelativeState.COMBAT) {
            return;
        }

        if (client.field_1690.field_1842
            || client.field_1755 != null
            || (client.field_1761 != null && client.field_1761.method_2928())) {
            return;
        }

        // Halving the scaled size and shifting by 7 centers the sprite: a width of 480 gives x
        // 233, so the 15 pixels span 233 to 247.
        int centerX = client.method_22683().method_4486() / 2;
        int centerY = client.method_22683().method_4502() / 2;
        graphics.method_52706(class_10799.field_56890, field_45304, centerX - 7, centerY - 7, 15, 15);
    }
}
