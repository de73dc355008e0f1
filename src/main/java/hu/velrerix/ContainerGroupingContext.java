/*
 * Assigns each item path in a container to one EditorCategory by scoring candidate categories
 * across all non-empty stacks, then turns that choice into string keys for sorting. analyze is the
 * only way to build an instance. It collects a candidate set per path from possibleCategories,
 * adds weighted scores per category over the whole list, and stores the winner for each path.
 * resolvedCategory, groupKey, smartClusterOrder and smartClusterKey only read that map afterwards,
 * and fall back to EditorCategory.categoryFor for paths that were not analyzed. Because scores are
 * summed over the whole list, a path's category depends on what else the container holds.
 */
package hu.velrerix;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1744;
import net.minecraft.class_1747;
import net.minecraft.class_1753;
import net.minecraft.class_1755;
import net.minecraft.class_1764;
import net.minecraft.class_1781;
import net.minecraft.class_1794;
import net.minecraft.class_1799;
import net.minecraft.class_1812;
import net.minecraft.class_1819;
import net.minecraft.class_1821;
import net.minecraft.class_1823;
import net.minecraft.class_1835;
import net.minecraft.class_7923;

/**
 * Derives high-level groupings from a list of container stacks.
 *
 * <p>The context produces two things:
 *
 * <ul>
 *   <li><b>Resolved categories</b> — every item path gets <em>one</em> category, chosen by the
 *       weighted scores of all categories present in the analyzed stacks.</li>
 *   <li><b>Group keys</b> — identifiers such as {@code blocks:stone},
 *       {@code utilities:water_bucket}, or {@code tools:axe}, used as sorting hints.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class ContainerGroupingContext {
    /**
     * Item path to winning category, filled once by analyze and never changed afterwards; paths
     * absent from it use EditorCategory.categoryFor instead.
     */
    private final Map<String, EditorCategory> resolvedCategories;

    /**
     * Private so that instances come only from analyze, which passes in the finished map.
     */
    private ContainerGroupingContext(Map<String, EditorCategory> resolvedCategories) {
        this.resolvedCategories = resolvedCategories;
    }

    /**
     * Builds a container grouping context from the given stacks.
     * Assigns each unique non-empty item path to the category with the highest
     * weighted score; ties go to the lower slot sort order. Empty stacks are ignored.
     */
    public static ContainerGroupingContext analyze(List<class_1799> stacks) {
        // Total score per category over every non-empty stack; an item that could fit several
        // categories leans toward whichever is most common in the container.
        Map<EditorCategory, Integer> categoryScores = new HashMap<>();
        // Candidate categories per path; a path seen in several stacks keeps the set from its last
        // stack, while every stack still adds to categoryScores.
        Map<String, EnumSet<EditorCategory>> possibleByPath = new HashMap<>();

        for (class_1799 stack : stacks) {
            if (stack.method_7960()) continue;

            String path = itemPath(stack);
            EnumSet<EditorCategory> possibleCategories = possibleCategories(stack);
            possibleByPath.put(path, possibleCategories);

            // Base weight 2 plus the method_7947 value capped at 16, so the range is 2 to 18: a
            // stack reporting 64 weighs 18 and one reporting 1 weighs 3.
            int weight = 2 + Math.min(stack.method_7947(), 16);
            EditorCategory defaultCategory = EditorCategory.categoryFor(stack);

            // Each candidate gets the weight; the stack's default category gets 4 more, and BLOCKS
            // gets 2 more for class_1747 items. Example: a class_1747 item of weight 18 whose
            // default is BLOCKS adds 24 to BLOCKS.
            for (EditorCategory category : possibleCategories) {
                int score = weight;
                if (category == defaultCategory) score += 4;
                if (category == EditorCategory.BLOCKS && stack.method_7909() instanceof class_1747) score += 2;
                categoryScores.merge(category, score, Integer::sum);
            }
        }

        // Second pass: for each path, pick the candidate with the highest container-wide total.
        Map<String, EditorCategory> resolved = new HashMap<>();
        for (Map.Entry<String, EnumSet<EditorCategory>> entry : possibleByPath.entrySet()) {
            EditorCategory bestCategory = null;
            int bestScore = Integer.MIN_VALUE;

            for (EditorCategory candidate : entry.getValue()) {
                int score = categoryScores.getOrDefault(candidate, 0);
                // The first candidate is taken unconditionally, and later ones replace it on a
                // higher score or on an equal score with a lower slotSortOrder. Example: an axe
                // path with TOOLS and WEAPONS both at 7 resolves to whichever has the lower
                // slotSortOrder.
                if (bestCategory == null
                        || score > bestScore
                        || (score == bestScore && candidate.slotSortOrder() < bestCategory.slotSortOrder())) {
                    bestCategory = candidate;
                    bestScore = score;
                }
            }

            // Sets from possibleCategories start from EnumSet.of, so each has at least one entry
            // and each analyzed path gets a winner.
            if (bestCategory != null) {
                resolved.put(entry.getKey(), bestCategory);
            }
        }

        return new ContainerGroupingContext(resolved);
    }

    /** Returns the pre-computed resolved category for the given stack. */
    public EditorCategory resolvedCategory(class_1799 stack) {
        // Empty stacks map to MISC before any registry lookup.
        if (stack.method_7960()) return EditorCategory.MISC;
        String path = itemPath(stack);
        // Stacks whose path was not in the analyzed list fall back to their default category.
        return resolvedCategories.getOrDefault(path, EditorCategory.categoryFor(stack));
    }

    /**
     * Returns a group key for the given stack.
     * Format: {@code "group:subGroup"}, e.g. {@code "blocks:stone"},
     * {@code "utilities:water_bucket"}, {@code "tools:axe"}.
     */
    public String groupKey(class_1799 stack) {
        // The key combines the resolved category with substring tests on the item path; within
        // each case the first matching test wins, so the order of tests decides the result.
        EditorCategory cat = resolvedCategory(stack);
        String path = itemPath(stack);

        return switch (cat) {
            case BLOCKS -> {
                // Ore names and metal or gem storage blocks are tested first, so diamond_block
                // lands in blocks:ore before the _block suffix rule below can make it building.
                if (containsAny(path, "ore", "raw_", "iron_block", "gold_block", "diamond_block",
                        "emerald_block", "lapis_block", "redstone_block", "copper_block",
                        "netherite_block")) yield "blocks:ore";
                // Suffix tests only: stone_bricks becomes building here, before the stone test
                // below can claim it.
                if (path.endsWith("_planks") || path.endsWith("_bricks") || path.endsWith("_tiles")
                        || path.endsWith("_block") || path.endsWith("_pillar")) yield "blocks:building";
                if (containsAny(path, "glass", "pane", "lantern", "glowstone", "sea_lantern",
                        "shroomlight", "froglight", "torch")) yield "blocks:light";
                // end_stone and redstone are excluded here so they fall through further down:
                // plain end_stone reaches nether_end and redstone_lamp reaches technical.
                if (!containsAny(path, "end_stone", "redstone") && containsAny(path, "stone", "cobblestone", "deepslate",
                        "tuff", "andesite", "diorite", "granite", "calcite", "basalt", "blackstone")) yield "blocks:stone";
                if (containsAny(path, "log", "wood", "stem", "hyphae", "bamboo", "mangrove",
                        "cherry", "pale_oak")) yield "blocks:wood";
                if (containsAny(path, "dirt", "grass", "sand", "gravel", "mud", "clay", "snow",
                        "ice", "moss", "leaf", "leaves", "sapling", "flower", "vine")) yield "blocks:natural";
                if (containsAny(path, "redstone", "piston", "observer", "hopper", "dispenser", "dropper",
                        "repeater", "comparator", "rail", "lever", "button", "pressure_plate")) yield "blocks:technical";
                if (containsAny(path, "wool", "carpet", "banner", "bed", "candle", "coral", "amethyst",
                        "bookshelf", "pumpkin")) yield "blocks:deco";
                if (containsAny(path, "nether", "crimson", "warped", "end_stone", "purpur", "obsidian")) {
                    yield "blocks:nether_end";
                }
                yield "blocks:other";
            }
            case FOODS -> {
                // Exact names for the two golden apples are checked before the broader cooked and
                // soup tests.
                if (path.equals("enchanted_golden_apple")) yield "foods:enchanted_gap";
                if (path.equals("golden_apple")) yield "foods:gap";
                if (path.startsWith("cooked_") || path.contains("cooked")) yield "foods:cooked";
                if (containsAny(path, "stew", "soup")) yield "foods:soup";
                yield "foods:other";
            }
            case TOOLS -> {
                // pickaxe is tested before axe because every pickaxe path also contains axe.
                if (path.contains("pickaxe")) yield "tools:pickaxe";
                if (path.contains("axe")) yield "tools:axe";
                if (path.contains("shovel")) yield "tools:shovel";
                if (path.contains("hoe")) yield "tools:hoe";
                if (path.contains("shears")) yield "tools:shears";
                yield "tools:other";
            }
            case WEAPONS -> {
                // Order decides paths that contain several of these words; axe here covers axes
                // that resolved to WEAPONS rather than TOOLS.
                if (path.contains("mace")) yield "weapons:mace";
                if (path.contains("sword")) yield "weapons:sword";
                if (path.contains("axe")) yield "weapons:axe";
                if (path.contains("shield")) yield "weapons:shield";
                yield "weapons:other";
            }
            case ARMORS -> armorGroup(path);
            case UTILITIES -> {
                // The specific bucket suffixes come before the plain bucket test, so water_bucket
                // gets its own key while a bare bucket becomes utilities:bucket.
                if (path.endsWith("water_bucket")) yield "utilities:water_bucket";
                if (path.endsWith("lava_bucket")) yield "utilities:lava_bucket";
                if (path.endsWith("milk_bucket")) yield "utilities:milk_bucket";
                if (path.contains("bucket")) yield "utilities:bucket";
                if (path.contains("potion")) yield "utilities:potion";
                if (path.endsWith("cobweb")) yield "utilities:cobweb";
                yield "utilities:other";
            }
            case PROJECTILES -> {
                if (path.endsWith("ender_pearl")) yield "projectiles:pearl";
                if (path.endsWith("wind_charge")) yield "projectiles:wind_charge";
                if (path.endsWith("eye_of_ender")) yield "projectiles:ender_eye";
                // A contains test, so variants such as spectral_arrow share the arrow key.
                if (path.contains("arrow")) yield "projectiles:arrow";
                if (path.endsWith("firework_rocket")) yield "projectiles:firework";
                if (path.endsWith("snowball")) yield "projectiles:snowball";
                yield "projectiles:other";
            }
            case RANGED_WEAPONS -> {
                // crossbow is tested before bow because crossbow paths also contain bow.
                if (path.contains("crossbow")) yield "ranged:crossbow";
                if (path.contains("bow")) yield "ranged:bow";
                if (path.contains("trident")) yield "ranged:trident";
                yield "ranged:other";
            }
            // MISC has no subgroup; its key is the bare word misc.
            case MISC -> "misc";
        };
    }

    /**
     * Armor keys by the slot word in the path; a path with none of the four words is armor:other.
     */
    private static String armorGroup(String path) {
        if (path.contains("helmet")) return "armor:helmet";
        if (path.contains("chestplate")) return "armor:chestplate";
        if (path.contains("leggings")) return "armor:leggings";
        if (path.contains("boots")) return "armor:boots";
        return "armor:other";
    }

    /**
     * Cluster ranks for smartClusterOrder and the digit prefix of smartClusterKey; unstackables
     * use 0 and empty stacks 99, so empty stacks sort last.
     */
    private static final int SMART_ORDER_RESOURCES = 1;
    private static final int SMART_ORDER_BLOCKS = 2;
    private static final int SMART_ORDER_FOODS = 3;
    private static final int SMART_ORDER_TOOLS = 4;
    private static final int SMART_ORDER_WEAPONS = 5;
    private static final int SMART_ORDER_RANGED = 6;
    private static final int SMART_ORDER_PROJECTILES = 7;
    private static final int SMART_ORDER_UTILITIES = 8;
    private static final int SMART_ORDER_ARMOR = 9;
    private static final int SMART_ORDER_MISC = 10;
    private static final int SMART_ORDER_EMPTY = 99;

    /**
     * Returns the cluster order used by the smart category-row modes: unstackables first, then
     * ores and ingots, block items, and the remaining resolved categories.
     */
    public int smartClusterOrder(class_1799 stack) {
        if (stack.method_7960()) return SMART_ORDER_EMPTY;
        // A method_7914 value of 1 puts the stack in cluster 0, ahead of everything else, whatever
        // its category.
        if (stack.method_7914() == 1) return 0;
        String path = itemPath(stack);
        // The resource test runs before the class_1747 test, so a path such as iron_ore ranks as a
        // resource rather than a block.
        if (isOreOrIngot(path)) return SMART_ORDER_RESOURCES;
        // Any class_1747 item ranks as blocks even when its resolved category is something else.
        if (stack.method_7909() instanceof class_1747) return SMART_ORDER_BLOCKS;

        return switch (resolvedCategory(stack)) {
            case BLOCKS -> SMART_ORDER_BLOCKS;
            case FOODS -> SMART_ORDER_FOODS;
            case TOOLS -> SMART_ORDER_TOOLS;
            case WEAPONS -> SMART_ORDER_WEAPONS;
            case RANGED_WEAPONS -> SMART_ORDER_RANGED;
            case PROJECTILES -> SMART_ORDER_PROJECTILES;
            case UTILITIES -> SMART_ORDER_UTILITIES;
            case ARMORS -> SMART_ORDER_ARMOR;
            case MISC -> SMART_ORDER_MISC;
        };
    }

    /**
     * Returns a sortable cluster key for the smart category-row modes. The two-digit prefix
     * follows {@link #smartClusterOrder(class_1799)}, followed by the group key.
     */
    public String smartClusterKey(class_1799 stack) {
        // Follows smartClusterOrder step for step so both agree on clusters; the prefix is padded
        // to two digits so string order matches numeric order.
        String path = itemPath(stack);
        if (stack.method_7960()) return "99_empty";
        // Unstackables keep their group key, for example 00_unstackable:weapons:sword, so similar
        // ones stay together inside cluster 00.
        if (stack.method_7914() == 1) return "00_unstackable:" + groupKey(stack);
        // All resources share one key with no subdivision.
        if (isOreOrIngot(path)) return "01_resources:ore_ingot";
        // Example: a stone block item gives 02_blocks:stone.
        if (stack.method_7909() instanceof class_1747) return "0" + SMART_ORDER_BLOCKS + "_" + groupKey(stack);
        return switch (resolvedCategory(stack)) {
            case BLOCKS -> "0" + SMART_ORDER_BLOCKS + "_" + groupKey(stack);
            case FOODS -> "0" + SMART_ORDER_FOODS + "_" + groupKey(stack);
            case TOOLS -> "0" + SMART_ORDER_TOOLS + "_" + groupKey(stack);
            case WEAPONS -> "0" + SMART_ORDER_WEAPONS + "_" + groupKey(stack);
            case RANGED_WEAPONS -> "0" + SMART_ORDER_RANGED + "_" + groupKey(stack);
            case PROJECTILES -> "0" + SMART_ORDER_PROJECTILES + "_" + groupKey(stack);
            case UTILITIES -> "0" + SMART_ORDER_UTILITIES + "_" + groupKey(stack);
            case ARMORS -> "0" + SMART_ORDER_ARMOR + "_" + groupKey(stack);
            // Rank 10 already has two digits, so it gets no padding: 10_misc sorts after 09_armor
            // keys and before 99_empty.
            case MISC -> SMART_ORDER_MISC + "_" + groupKey(stack);
        };
    }

    /**
     * Candidate set for one stack: always its default category, plus extra categories for items
     * that fit more than one. Example: iron_axe gains TOOLS and WEAPONS, while iron_pickaxe gains
     * only TOOLS.
     */
    private static EnumSet<EditorCategory> possibleCategories(class_1799 stack) {
        EnumSet<EditorCategory> categories = EnumSet.of(EditorCategory.categoryFor(stack));
        String path = itemPath(stack);

        // Paths containing axe, pickaxe included, and items of class_1794 or class_1821 count as
        // tools.
        if (path.contains("axe") || stack.method_7909() instanceof class_1794 || stack.method_7909() instanceof class_1821) {
            categories.add(EditorCategory.TOOLS);
            // Only axes, not pickaxes, also count as weapons.
            if (path.contains("axe") && !path.contains("pickaxe")) categories.add(EditorCategory.WEAPONS);
        }
        if (stack.method_7909() instanceof class_1819) {
            categories.add(EditorCategory.WEAPONS);
            categories.add(EditorCategory.UTILITIES);
        }
        if (stack.method_7909() instanceof class_1753 || stack.method_7909() instanceof class_1764
                || stack.method_7909() instanceof class_1835) {
            categories.add(EditorCategory.RANGED_WEAPONS);
            categories.add(EditorCategory.WEAPONS);
        }
        // These item classes and three exact paths can be projectiles or utilities.
        if (stack.method_7909() instanceof class_1744 || stack.method_7909() instanceof class_1781
                || stack.method_7909() instanceof class_1823 || path.equals("ender_pearl")
                || path.equals("eye_of_ender") || path.equals("wind_charge")) {
            categories.add(EditorCategory.PROJECTILES);
            categories.add(EditorCategory.UTILITIES);
        }
        if (stack.method_7909() instanceof class_1755 || stack.method_7909() instanceof class_1812
                || path.equals("cobweb")) {
            categories.add(EditorCategory.UTILITIES);
        }
        // Every class_1747 item may resolve to BLOCKS, and analyze also gives BLOCKS a +2 bonus
        // for these items.
        if (stack.method_7909() instanceof class_1747) {
            categories.add(EditorCategory.BLOCKS);
        }
        return categories;
    }

    /**
     * The registry-derived path that every grouping test in this class matches against, with names
     * such as water_bucket.
     */
    private static String itemPath(class_1799 stack) {
        return class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
    }

    /**
     * Returns true on the first needle found as a substring; with no needles it returns false.
     */
    private static boolean containsAny(String path, String... needles) {
        for (String needle : needles) if (path.contains(needle)) return true;
        return false;
    }

    /**
     * Substring matches are broad, so diamond_block, coal_block and any path containing diamond or
     * emerald count as resources; unstackables such as diamond_sword never reach this test because
     * both callers check for unstackables first.
     */
    private static boolean isOreOrIngot(String path) {
        return containsAny(path, "_ore", "deepslate_ore", "_ingot", "raw_", "_nugget",
                "diamond", "emerald", "lapis", "coal")
                || path.equals("redstone") || path.equals("redstone_block") || path.equals("quartz");
    }

}
