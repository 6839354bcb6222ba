// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/** A living entity's health, id, position and rotation. */
public class LivingEntity {
    private final UUID uuid;
    private float health = 20.0f;
    private Vec3 position = new Vec3(0.5, 64.0, 0.5);
    private Vec2 rotation = new Vec2(0.0f, 0.0f);

    protected LivingEntity(UUID uuid) {
        this.uuid = uuid;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0f, Math.min(getMaxHealth(), health));
    }

    public float getMaxHealth() {
        // A fixed value here; Minecraft reads the max-health attribute.
        return 20.0f;
    }

    public boolean isDeadOrDying() {
        return health <= 0.0f;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Vec3 position() {
        return position;
    }

    public Vec2 getRotationVector() {
        return rotation;
    }
}
