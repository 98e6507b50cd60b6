// Stand-in for Minecraft's Level: a world and its game time.
package net.minecraft.world.level;

public class Level {
    private final boolean clientSide;
    /**
     * Stays zero unless a subclass sets it; Minecraft advances it every tick.
     */
    protected long gameTime;

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }
}
