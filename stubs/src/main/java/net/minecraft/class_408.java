/*
 * Enter logs the line and closes the screen, and a /give line is carried out here on the client,
 * where the game sends it to the server.
 */
package net.minecraft;

import java.util.Optional;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for Minecraft's ChatScreen (class_408): the chat line; Enter sends it, and /give runs as the server would. */
public class class_408 extends class_437 {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private final String originalChatText;
    private class_342 chatField;

    public class_408(String originalChatText) {
        super(class_2561.method_43470("Chat screen"));
        this.originalChatText = originalChatText;
    }

    @Override
    protected void method_25426() {
        this.chatField = this.method_37063(new class_342(this.field_22793, 4, this.field_22790 - 12, this.field_22789 - 4, 12,
            class_2561.method_43470("Chat")));
        this.chatField.setMaxLength(256);
        this.chatField.setText(this.originalChatText);
        this.setFocused(this.chatField);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == GLFW.GLFW_KEY_ENTER || input.comp_4795() == GLFW.GLFW_KEY_KP_ENTER) {
            this.sendMessage(this.chatField.getText().trim());
            this.field_22787.method_1507(null);
            return true;
        }
        return super.method_25404(input);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        context.method_25294(2, this.field_22790 - 14, this.field_22789 - 2, this.field_22790 - 2, 0x80000000);
        super.method_25394(context, mouseX, mouseY, deltaTicks);
    }

    private void sendMessage(String message) {
        if (message.isEmpty()) {
            return;
        }
        LOGGER.info("[CHAT] {}", message);
        String[] words = message.split(" +");
        // The second word, the player, is never read, whereas the server's give command resolves
        // it as a target.
        if (!words[0].equals("/give") || words.length < 3 || words.length > 4) {
            return;
        }
        Optional<class_1792> item = class_7923.field_41178.method_17966(class_2960.method_60654(words[2]));
        int count;
        try {
            count = words.length == 4 ? Integer.parseInt(words[3]) : 1;
        } catch (NumberFormatException exception) {
            return;
        }
        int maxCount = item.map(value -> new class_1799(value).method_7914()).orElse(0);
        if (count < 1 || count > maxCount * 100) {
            return;
        }
        // As the server's give command: stacks of at most the maximum, each inserted as PlayerInventory.insertStack does,
        // what does not fit dropped.
        for (int left = count; left > 0; left -= maxCount) {
            class_1799 stack = new class_1799(item.get(), Math.min(maxCount, left));
            this.field_22787.field_1724.method_31548().method_7394(stack);
            this.field_22787.field_1724.dropItem(stack);
        }
    }
}
