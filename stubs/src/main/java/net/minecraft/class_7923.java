/*
 * Fills the item registry at class load with a short list of vanilla ids, each with a stack size
 * and, for foods, class_4174 values; any id not listed is absent, while the game's registry holds
 * every vanilla item.
 */
package net.minecraft;

/** Stand-in for Minecraft's Registries (class_7923): ITEM, a table of vanilla items with the game's classes, stack sizes and foods. */
public final class class_7923 {
    public static final class_7922<class_1792> field_41178 = new class_7922<>(class_2960.method_60655("minecraft", "air"));

    static {
        item("air", new class_1792(64));
        // Block items; redstone and string place redstone wire and tripwire, so they are block items in the game too.
        for (String id : ids("stone granite andesite cobblestone deepslate cobbled_deepslate tuff stone_bricks dirt grass_block"
                + " sand gravel clay oak_log spruce_log oak_planks spruce_planks oak_leaves glass glass_pane torch lantern"
                + " coal_ore iron_ore diamond_ore iron_block gold_block diamond_block redstone_block white_wool white_carpet"
                + " bookshelf pumpkin piston hopper rail lever netherrack obsidian end_stone crafting_table chest furnace tnt cobweb"
                + " redstone string")) {
            item(id, new class_1747(64));
        }
        for (String material : ids("wooden stone copper iron golden diamond netherite")) {
            item(material + "_sword", new class_1792(1));
            item(material + "_shovel", new class_1821(1));
            item(material + "_pickaxe", new class_1792(1));
            item(material + "_axe", new class_1792(1));
            item(material + "_hoe", new class_1794(1));
        }
        for (String material : ids("leather chainmail copper iron golden diamond netherite")) {
            for (String piece : ids("helmet chestplate leggings boots")) {
                item(material + "_" + piece, new class_1792(1));
            }
        }
        item("shears", new class_1820(1));
        item("flint_and_steel", new class_1786(1));
        item("fishing_rod", new class_1792(1));
        item("brush", new class_1792(1));
        item("mace", new class_9362(1));
        item("bow", new class_1753(1));
        item("crossbow", new class_1764(1));
        item("trident", new class_1835(1));
        item("shield", new class_1819(1));
        item("arrow", new class_1744(64));
        item("spectral_arrow", new class_1744(64));
        item("firework_rocket", new class_1781(64));
        item("snowball", new class_1823(16));
        item("ender_pearl", new class_1792(16));
        item("wind_charge", new class_1792(64));
        item("bucket", new class_1755(16));
        item("water_bucket", new class_1755(1));
        item("lava_bucket", new class_1755(1));
        item("milk_bucket", new class_1792(1));
        item("potion", new class_1812(1));
        item("totem_of_undying", new class_1792(1));
        item("apple", new class_1792(64, new class_4174(4, 2.4F)));
        item("golden_apple", new class_1792(64, new class_4174(4, 9.6F)));
        item("enchanted_golden_apple", new class_1792(64, new class_4174(4, 9.6F)));
        item("bread", new class_1792(64, new class_4174(5, 6.0F)));
        item("beef", new class_1792(64, new class_4174(3, 1.8F)));
        item("cooked_beef", new class_1792(64, new class_4174(8, 12.8F)));
        item("porkchop", new class_1792(64, new class_4174(3, 1.8F)));
        item("cooked_porkchop", new class_1792(64, new class_4174(8, 12.8F)));
        item("carrot", new class_1747(64, new class_4174(3, 3.6F)));
        item("rotten_flesh", new class_1792(64, new class_4174(4, 0.8F)));
        item("mushroom_stew", new class_1792(1, new class_4174(6, 7.2F)));
        for (String id : ids("coal charcoal raw_iron iron_nugget iron_ingot gold_ingot copper_ingot diamond emerald lapis_lazuli"
                + " stick bone flint leather feather gunpowder paper compass clock")) {
            item(id, new class_1792(64));
        }
    }

    private class_7923() {
    }

    private static void item(String path, class_1792 item) {
        field_41178.register(class_2960.method_60655("minecraft", path), item);
    }

    private static String[] ids(String ids) {
        return ids.split(" ");
    }
}
