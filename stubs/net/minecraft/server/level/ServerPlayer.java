// Stand-in for Minecraft's ServerPlayer: its messages go to one output.
package net.minecraft.server.level;

import java.util.function.Consumer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final Consumer<String> output;

    public ServerPlayer(Consumer<String> output) {
        this.output = output;
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        // Overlay lines are marked with a prefix; Minecraft shows them above the hotbar instead of
        // in chat.
        output.accept((overlay ? "[overlay] " : "") + message.getString());
    }
}
