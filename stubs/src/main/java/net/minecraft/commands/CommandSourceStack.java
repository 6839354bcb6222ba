// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.commands;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/** Who runs a server command, where, facing where, and whether its output is shown. */
public class CommandSourceStack {
    private LivingEntity entity;
    private Vec3 position;
    private Vec2 rotation;
    private boolean silent;

    /**
     * Changes this source and returns it; Minecraft returns a changed copy instead.
     */
    public CommandSourceStack withEntity(LivingEntity entity) {
        this.entity = entity;
        return this;
    }

    public CommandSourceStack withPosition(Vec3 position) {
        this.position = position;
        return this;
    }

    public CommandSourceStack withRotation(Vec2 rotation) {
        this.rotation = rotation;
        return this;
    }

    public CommandSourceStack withSuppressedOutput() {
        this.silent = true;
        return this;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public Vec3 getPosition() {
        return position;
    }
}
