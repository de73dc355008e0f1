/*
 * Shows two tabs over the player's own slots, which class_483 and CreativeSlot wrap: the items tab
 * moves every slot off screen, and the inventory tab places them where the game does. Other clicks
 * in the inventory tab run in the player's handler, and each slot they changed is sent through
 * method_2909.
 */
package net.minecraft;

/** Stand-in for Minecraft's CreativeInventoryScreen (class_481): an items tab and the player's inventory tab. */
public class class_481 extends class_465<class_481.class_483> {
    private static final int ITEMS_TAB = 0;
    private static final int INVENTORY_TAB = 1;
    private static int selectedTab = ITEMS_TAB;

    /**
     * The feature set and operator flag are ignored here, while the game uses them to choose which
     * item tabs appear.
     */
    public class_481(class_746 player, class_7699 features, boolean operatorTab) {
        super(new class_483(player), player.method_31548(), class_5244.field_39003);
        this.field_2792 = 195;
        this.field_2779 = 136;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        this.setSelectedTab(selectedTab);
    }

    // The tabs sit above the background: the items tab at its left end, the inventory tab at its right end.
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        super.method_25394(context, mouseX, mouseY, deltaTicks);
        for (int tab = ITEMS_TAB; tab <= INVENTORY_TAB; tab++) {
            int tabX = this.tabX(tab);
            context.method_25294(tabX, this.field_2800 - 32, tabX + 26, this.field_2800, tab == selectedTab ? 0xFFC6C6C6 : 0xFF8B8B8B);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (int tab = ITEMS_TAB; button == 0 && tab <= INVENTORY_TAB; tab++) {
            if (mouseX >= this.tabX(tab) && mouseX < this.tabX(tab) + 26 && mouseY >= this.field_2800 - 32 && mouseY < this.field_2800) {
                this.setSelectedTab(tab);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    // As the game's creative screen: the player's handler takes the click, and every slot it changed goes out as a creative stack.
    @Override
    protected void method_2383(class_1735 slot, int slotId, int button, class_1713 actionType) {
        class_746 player = this.field_22787.field_1724;
        class_636 interactionManager = this.field_22787.field_1761;
        class_1713 action = slotId == -999 && actionType == class_1713.field_7790 ? class_1713.field_7795 : actionType;
        if (action == class_1713.field_7795 && slot != null && slot.method_7681()) {
            if (selectedTab == INVENTORY_TAB) {
                class_1799 rest = slot.method_7677().method_7972();
                player.dropItem(rest.method_7971(button == 0 ? 1 : rest.method_7914()));
                interactionManager.method_2909(rest.method_7960() ? class_1799.field_8037 : rest, slot.field_7874);
            }
        } else if (action == class_1713.field_7795 && slot == null) {
            player.dropItem(this.handler.method_34255());
            this.handler.method_34254(class_1799.field_8037);
        } else if (selectedTab == INVENTORY_TAB) {
            class_1723 playerHandler = player.field_7498;
            class_1799[] before = new class_1799[playerHandler.field_7761.size()];
            for (int i = 0; i < before.length; i++) {
                before[i] = playerHandler.method_7611(i).method_7677().method_7972();
            }
            playerHandler.method_7593(slot == null ? slotId : slot.field_7874, button, action, player);
            for (int i = 0; i < before.length; i++) {
                class_1799 stack = playerHandler.method_7611(i).method_7677();
                boolean same = before[i].method_7960() ? stack.method_7960()
                    : class_1799.method_31577(before[i], stack) && before[i].method_7947() == stack.method_7947();
                if (!same) {
                    interactionManager.method_2909(stack.method_7972(), i);
                }
            }
        }
    }

    private int tabX(int tab) {
        return tab == ITEMS_TAB ? this.field_2776 : this.field_2776 + this.field_2792 - 26;
    }

    // The inventory tab puts the player's slots where the game's creative inventory has them; the items tab moves them away.
    private void setSelectedTab(int tab) {
        selectedTab = tab;
        for (class_1735 slot : this.handler.field_7761) {
            int id = slot.field_7874;
            // The game's item tabs fill the screen with items to take, and its inventory tab adds
            // a slot that deletes items; here the items tab shows no slots at all.
            int x = -2000;
            int y = -2000;
            if (tab == INVENTORY_TAB && id >= 5 && id <= 8) {
                x = 54 + (id - 5) / 2 * 54;
                y = 6 + (id - 5) % 2 * 27;
            } else if (tab == INVENTORY_TAB && id >= 9 && id <= 44) {
                x = 9 + (id - 9) % 9 * 18;
                y = id >= 36 ? 112 : 54 + (id - 9) / 9 * 18;
            } else if (tab == INVENTORY_TAB && id == 45) {
                x = 35;
                y = 20;
            }
            slot.field_7873 = x;
            slot.field_7872 = y;
        }
    }

    /** Stand-in for CreativeInventoryScreen.CreativeScreenHandler: the player's 46 slots, sharing the player's cursor. */
    public static class class_483 extends class_1703 {
        private final class_1703 parent;

        public class_483(class_1657 player) {
            super(0);
            this.parent = player.field_7498;
            for (class_1735 slot : this.parent.field_7761) {
                this.method_7621(new CreativeSlot(slot));
            }
        }

        @Override
        public class_1799 method_7601(class_1657 player, int slot) {
            return class_1799.field_8037;
        }

        @Override
        public class_1799 method_34255() {
            return this.parent.method_34255();
        }

        @Override
        public void method_34254(class_1799 stack) {
            this.parent.method_34254(stack);
        }
    }

    /** Stand-in for CreativeInventoryScreen.CreativeSlot: a slot of the player's handler, placed for the creative screen. */
    private static class CreativeSlot extends class_1735 {
        private final class_1735 slot;

        CreativeSlot(class_1735 slot) {
            super(null, 0, slot.field_7873, slot.field_7872);
            this.slot = slot;
        }

        @Override
        public class_1799 method_7677() {
            return this.slot.method_7677();
        }

        @Override
        public void method_7673(class_1799 stack) {
            this.slot.method_7673(stack);
        }

        @Override
        public void method_53512(class_1799 stack) {
            this.slot.method_53512(stack);
        }

        @Override
        public boolean method_7680(class_1799 stack) {
            return this.slot.method_7680(stack);
        }

        @Override
        public int method_7676(class_1799 stack) {
            return this.slot.method_7676(stack);
        }
    }
}
