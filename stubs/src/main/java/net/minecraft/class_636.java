package net.minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for Minecraft's ClientPlayerInteractionManager (class_636): slot clicks, done on the player's open handler. */
public class class_636 {
    private static final Logger LOGGER = LoggerFactory.getLogger("ClientPlayerInteractionManager");

    // clickSlot: the click happens in the player's current handler when the sync id is that handler's.
    public void method_2906(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) {
        class_1703 handler = player.field_7512;
        if (syncId != handler.field_7763) {
            LOGGER.warn("Ignoring click in mismatching container. Click in {}, player has {}.", syncId, handler.field_7763);
            return;
        }
        handler.method_7593(slotId, button, actionType, player);
    }

    // clickCreativeStack: in creative mode, sets slot 1-45 of the player's inventory handler to a valid stack.
    public void method_2909(class_1799 stack, int slotId) {
        class_310 client = class_310.method_1551();
        class_746 player = client == null ? null : client.field_1724;
        if (player == null || !player.method_31549().field_7477) {
            return;
        }
        if (slotId >= 1 && slotId <= 45 && (stack.method_7960() || stack.method_7947() <= stack.method_7914())) {
            player.field_7498.method_7611(slotId).method_53512(stack);
        }
    }
}
