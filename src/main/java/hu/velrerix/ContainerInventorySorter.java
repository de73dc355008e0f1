/*
 * Rearranges the item stacks in a chest-style container on the client by sending ordinary slot
 * clicks, and can predict where one slot's stack would land. A sort first merges partial stacks of
 * identical items, then builds a desired layout from copies of the slot contents, then walks that
 * layout and swaps live stacks into place. How the layout is built depends on the sort mode: a
 * comparator-driven selection, category rows, or a proportional plan that afterwards also splits
 * single items into empty slots. Every click sequence assumes the cursor starts empty.
 */
package hu.velrerix;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.IntFunction;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_7923;

/**
 * Stateless helper with only static members; each call reads the live handler again rather than
 * keeping anything between calls.
 */
@Environment(EnvType.CLIENT)
public final class ContainerInventorySorter {
    /**
     * Number of rows one item may claim in the filled mode; times the nine slots per row it gives
     * the 27-position cap used by compactSeedBoxCap.
     */
    private static final int ITEM_SEED_BOX_ROW_CAP = 3;
    private static final int ITEM_SEED_BOX_SLOT_CAP = ITEM_SEED_BOX_ROW_CAP * 9;

    private ContainerInventorySorter() {
    }

    /**
     * Entry point for a sort request; it does nothing without a local player or interaction
     * manager. Merging runs for every mode, the filled mode takes its own path, and the remaining
     * modes plan from the merged slot contents.
     */
    public static void sort(class_1707 handler, ContainerSortMode sortMode) {
        class_310 client = class_310.method_1551();

        if (client.field_1724 == null || client.field_1761 == null) {
            return;
        }

        // Every click sequence below assumes an empty cursor, so a held stack stops the sort
        // before any click is sent.
        if (!handler.method_34255().method_7960()) {
            return;
        }

        // Merging first means the layout is planned from consolidated stacks, so fewer partial
        // stacks need positions.
        stackIdenticalItems(client, handler);
        // VANILLA stops after merging and leaves stacks in their slots.
        if (sortMode == ContainerSortMode.VANILLA) {
            return;
        }
        if (sortMode == ContainerSortMode.CATEGORY_ROWS_FILLED) {
            sortCategoryRowsFilled(client, handler);
            return;
        }

        // Slots are snapshotted only after merging, because the merge clicks changed their
        // contents.
        List<SlotEntry> currentLayout = collectContainerSlots(handler::method_7611, getContainerSlotCount(handler));
        List<SlotEntry> desiredLayout = buildDesiredLayout(currentLayout, sortMode, handler.method_17388());
        applyDesiredLayout(client, handler, currentLayout, desiredLayout);
    }

    /**
     * Places the existing stacks according to the filled plan first, then splits single items into
     * the seed positions the plan left empty; seeding has to come second because it finds donors
     * by item among the live slots, wherever the moves put them.
     */
    private static void sortCategoryRowsFilled(class_310 client, class_1707 handler) {
        List<SlotEntry> currentLayout = collectContainerSlots(handler::method_7611, getContainerSlotCount(handler));
        FilledLayoutPlan filledLayoutPlan = buildCategoryRowsFilledPlan(currentLayout);
        applyDesiredLayout(client, handler, currentLayout, filledLayoutPlan.desiredLayout());
        applySeedPlan(client, handler, filledLayoutPlan.seedTargets());
    }

    /**
     * Answers where the stack now in sourceSlotId would land, without clicking: it snapshots the
     * slots, merges the copies the way stackIdenticalItems would, builds the same layout sort
     * would, and returns the slotId of the planned entry whose sourceSlotId matches. It returns -1
     * for an id outside the container, an empty slot, VANILLA, a source whose copy is emptied by
     * merging, or an entry the plan leaves unplaced.
     */
    public static int predictTargetSlot(class_1707 handler, ContainerSortMode sortMode, int sourceSlotId) {
        int containerSlotCount = getContainerSlotCount(handler);
        if (sourceSlotId < 0 || sourceSlotId >= containerSlotCount || handler.method_7611(sourceSlotId).method_7677().method_7960()) {
            return -1;
        }

        // Merging acts on copies here, so the live slots stay untouched.
        List<SlotEntry> workingLayout = collectContainerSlots(handler::method_7611, containerSlotCount);
        stackIdenticalEntries(workingLayout);

        if (sortMode == ContainerSortMode.VANILLA) {
            return -1;
        }

        List<SlotEntry> desiredLayout = sortMode == ContainerSortMode.CATEGORY_ROWS_FILLED
            ? buildCategoryRowsFilledPlan(workingLayout).desiredLayout()
            : buildDesiredLayout(workingLayout, sortMode, handler.method_17388());
        for (SlotEntry entry : desiredLayout) {
            if (entry.sourceSlotId == sourceSlotId) {
                return entry.slotId;
            }
        }
        return -1;
    }

    /**
     * Snapshots slots 0 to containerSlotCount−1 as entries holding copies of their stacks, with
     * sourceSlotId equal to slotId, so planning can change counts and track where each stack came
     * from without touching the live slots.
     */
    private static List<SlotEntry> collectContainerSlots(IntFunction<class_1735> slotAccessor, int containerSlotCount) {
        List<SlotEntry> entries = new ArrayList<>(containerSlotCount);
        for (int slotId = 0; slotId < containerSlotCount; slotId++) {
            entries.add(new SlotEntry(slotId, slotAccessor.apply(slotId).method_7677().method_7972(), slotId));
        }
        return entries;
    }

    /**
     * Builds the target contents for each position. Every position starts empty with sourceSlotId
     * -1, and each non-empty entry becomes a candidate. In comparator modes each position in turn
     * takes the smallest remaining candidate, a selection sort, so sorted stacks fill the leading
     * positions and the empties collect at the end. Positions keep the order of currentLayout,
     * which applyDesiredLayout relies on when it pairs them by index.
     */
    private static List<SlotEntry> buildDesiredLayout(List<SlotEntry> currentLayout, ContainerSortMode sortMode, int rowCount) {
        List<SlotEntry> desiredLayout = new ArrayList<>(currentLayout.size());
        List<SlotEntry> remainingEntries = new ArrayList<>();

        ContainerGroupingContext groupingContext = null;
        for (SlotEntry entry : currentLayout) {
            desiredLayout.add(new SlotEntry(entry.slotId, class_1799.field_8037, -1));
            if (!entry.stack.method_7960()) {
                remainingEntries.add(new SlotEntry(entry.slotId, entry.stack.method_7972(), entry.sourceSlotId));
            }
        }

        // Only TYPE needs a grouping context, built from the non-empty stacks; the other
        // comparators never read it, so null is passed for them.
        if (sortMode == ContainerSortMode.TYPE) {
            List<class_1799> stacks = new ArrayList<>(remainingEntries.size());
            for (SlotEntry entry : remainingEntries) {
                stacks.add(entry.stack);
            }
            groupingContext = ContainerGroupingContext.analyze(stacks);
        }

        // The row modes hand the empty positions and the candidates to the row planner instead of
        // the comparator loop.
        if (sortMode == ContainerSortMode.CATEGORY_ROWS || sortMode == ContainerSortMode.CATEGORY_ROWS_FILLED) {
            return buildCategoryRowsLayout(desiredLayout, remainingEntries, rowCount);
        }

        Comparator<SlotEntry> comparator = comparatorFor(sortMode, groupingContext);
        for (int index = 0; index < desiredLayout.size(); index++) {
            SlotEntry bestEntry = null;
            for (SlotEntry entry : remainingEntries) {
                if (bestEntry == null || comparator.compare(entry, bestEntry) < 0) {
                    bestEntry = entry;
                }
            }

            // Candidates run out before positions do whenever the container has empty slots; the
            // remaining positions stay empty.
            if (bestEntry == null) {
                break;
            }

            desiredLayout.get(index).stack = bestEntry.stack.method_7972();
            desiredLayout.get(index).sourceSlotId = bestEntry.sourceSlotId;
            // SlotEntry does not override equals, so remove drops exactly this candidate even when
            // another one holds an identical stack.
            remainingEntries.remove(bestEntry);
        }

        return desiredLayout;
    }

    /**
     * Picks the ordering for a mode; every chain ends on slotId, so two distinct entries never
     * compare equal and the selection does not depend on list order.
     */
    private static Comparator<SlotEntry> comparatorFor(ContainerSortMode sortMode, ContainerGroupingContext groupingContext) {
        return switch (sortMode) {
            case VANILLA -> Comparator.comparingInt(entry -> entry.slotId);
            // Alphabetical by lowercased display name, then by full item id for items sharing a
            // name, then larger counts first, e.g. 64 arrows before 12.
            case ABC -> Comparator.comparing((SlotEntry entry) -> normalizedName(entry.stack))
                .thenComparing(entry -> itemId(entry.stack))
                .thenComparing(Comparator.comparingInt((SlotEntry entry) -> entry.stack.method_7947()).reversed())
                .thenComparingInt(entry -> entry.slotId);
            // Smallest count first, so a stack of 1 comes before a stack of 64; name and id break
            // ties.
            case STACK_SIZE -> Comparator.comparingInt((SlotEntry entry) -> entry.stack.method_7947())
                .thenComparing(entry -> normalizedName(entry.stack))
                .thenComparing(entry -> itemId(entry.stack))
                .thenComparingInt(entry -> entry.slotId);
            // Orders by the context's category order, then its group key, then the in-kind rank
            // from detailedContainerTypePriority, then name, id and larger count; it needs the
            // non-null context that buildDesiredLayout builds for TYPE.
            case TYPE -> Comparator.comparingInt((SlotEntry entry) -> groupingContext.resolvedCategory(entry.stack).slotSortOrder())
                .thenComparing(entry -> groupingContext.groupKey(entry.stack))
                .thenComparingInt(entry -> detailedContainerTypePriority(entry.stack, groupingContext))
                .thenComparing(entry -> normalizedName(entry.stack))
                .thenComparing(entry -> itemId(entry.stack))
                .thenComparing(Comparator.comparingInt((SlotEntry entry) -> entry.stack.method_7947()).reversed())
                .thenComparingInt(entry -> entry.slotId);
            case CATEGORY_ROWS, CATEGORY_ROWS_FILLED -> Comparator.comparingInt(entry -> entry.slotId);
        };
    }

    /**
     * Turns the desired layout into clicks, one position at a time from the front. A position
     * already holding exactly the desired stack is left alone; otherwise a later position whose
     * live stack matches is found and swapped in. Earlier positions are never searched, so once
     * settled they stay settled. When no live slot matches, the position is skipped rather than
     * disturbed.
     */
    private static void applyDesiredLayout(class_310 client, class_1707 handler, List<SlotEntry> currentLayout, List<SlotEntry> desiredLayout) {
        for (int index = 0; index < desiredLayout.size(); index++) {
            int targetSlotId = currentLayout.get(index).slotId;
            class_1799 desiredStack = desiredLayout.get(index).stack;
            class_1799 currentStack = handler.method_7611(targetSlotId).method_7677();

            // stacksMatch also compares counts, so a stack of 32 does not pass for the desired 64
            // of the same item.
            if (stacksMatch(currentStack, desiredStack)) {
                continue;
            }

            // Reads live slots rather than the snapshot, because earlier swaps have already moved
            // stacks around.
            int sourceSlotId = findMatchingSlot(handler::method_7611, currentLayout, desiredStack, index + 1);
            if (sourceSlotId == -1) {
                continue;
            }

            swapSlots(client, handler.field_7763, targetSlotId, sourceSlotId);
        }
    }

    /**
     * Places clusters row by row. Candidates are ordered by the cluster comparator and split into
     * clusters in that order; assignClustersToRows deals the clusters to rows, and each row is
     * filled left to right with its clusters' entries until its nine positions are used. Entries
     * that did not fit then take the first empty positions anywhere, clusters in their original
     * order. An entry gets no position only when every position is full.
     */
    private static List<SlotEntry> buildCategoryRowsLayout(List<SlotEntry> desiredLayout, List<SlotEntry> remainingEntries, int rowCount) {
        List<class_1799> stacks = new ArrayList<>(remainingEntries.size());
        for (SlotEntry entry : remainingEntries) {
            stacks.add(entry.stack);
        }

        ContainerGroupingContext groupingContext = ContainerGroupingContext.analyze(stacks);
        remainingEntries.sort(intelligentClusterComparator(groupingContext));

        Map<String, List<SlotEntry>> entriesByCluster = new LinkedHashMap<>();
        for (SlotEntry entry : remainingEntries) {
            entriesByCluster.computeIfAbsent(groupingContext.smartClusterKey(entry.stack), ignored -> new ArrayList<>()).add(entry);
        }

        List<String> orderedClusters = new ArrayList<>(entriesByCluster.keySet());
        List<List<String>> rowAssignments = assignClustersToRows(orderedClusters, rowCount);
        // Counts how many entries of each cluster are already placed, so a cluster that shares a
        // row with an earlier cluster or overflows continues where it stopped.
        Map<String, Integer> nextEntryIndexByCluster = new HashMap<>();
        for (int rowIndex = 0; rowIndex < rowAssignments.size(); rowIndex++) {
            // Row r covers positions r*9 to r*9+8, capped at the layout size; e.g. row 2 covers 18
            // to 26.
            int rowStart = rowIndex * 9;
            int rowEnd = Math.min(rowStart + 9, desiredLayout.size());
            int slotIndex = rowStart;
            for (String clusterKey : rowAssignments.get(rowIndex)) {
                List<SlotEntry> clusterEntries = entriesByCluster.getOrDefault(clusterKey, List.of());
                int entryIndex = nextEntryIndexByCluster.getOrDefault(clusterKey, 0);
                // A cluster of 12 entries alone on a row places 9 here and stops at index 9,
                // leaving 3 for the overflow pass.
                while (slotIndex < rowEnd && entryIndex < clusterEntries.size()) {
                    SlotEntry entry = clusterEntries.get(entryIndex);
                    desiredLayout.get(slotIndex).stack = entry.stack.method_7972();
                    desiredLayout.get(slotIndex).sourceSlotId = entry.sourceSlotId;
                    slotIndex++;
                    entryIndex++;
                }
                nextEntryIndexByCluster.put(clusterKey, entryIndex);
            }
        }

        // nextEmptySlot only moves forward, since every position before it is already known to be
        // filled.
        int nextEmptySlot = 0;
        for (String clusterKey : orderedClusters) {
            List<SlotEntry> clusterEntries = entriesByCluster.getOrDefault(clusterKey, List.of());
            for (int entryIndex = nextEntryIndexByCluster.getOrDefault(clusterKey, 0); entryIndex < clusterEntries.size(); entryIndex++) {
                nextEmptySlot = findNextEmptySlot(desiredLayout, nextEmptySlot);
                // No empty position is left, so the remaining entries stay out of the layout.
                if (nextEmptySlot < 0) {
                    return desiredLayout;
                }

                SlotEntry entry = clusterEntries.get(entryIndex);
                desiredLayout.get(nextEmptySlot).stack = entry.stack.method_7972();
                desiredLayout.get(nextEmptySlot).sourceSlotId = entry.sourceSlotId;
                nextEmptySlot++;
            }
        }

        return desiredLayout;
    }

    /**
     * Deals clusters to rows: the first rowCount clusters get one row each from the top, then
     * further clusters go upward from the bottom row, wrapping back to the last row. With 3 rows
     * and clusters A to F the rows become [A, F], [B, E], [C, D]. Each row gets a list, empty when
     * nothing is dealt to it.
     */
    private static List<List<String>> assignClustersToRows(List<String> clusters, int rowCount) {
        List<List<String>> rowAssignments = new ArrayList<>(rowCount);
        for (int row = 0; row < rowCount; row++) {
            rowAssignments.add(new ArrayList<>());
        }

        // The wrap-around dealing below needs at least one row; with none the empty list is
        // returned.
        if (rowCount <= 0) {
            return rowAssignments;
        }

        int clusterIndex = 0;
        for (; clusterIndex < clusters.size() && clusterIndex < rowCount; clusterIndex++) {
            rowAssignments.get(clusterIndex).add(clusters.get(clusterIndex));
        }

        int bottomRow = rowCount - 1;
        while (clusterIndex < clusters.size()) {
            rowAssignments.get(bottomRow).add(clusters.get(clusterIndex));
            clusterIndex++;
            bottomRow--;
            if (bottomRow < 0) {
                bottomRow = rowCount - 1;
            }
        }

        return rowAssignments;
    }

    /**
     * Orders entries by the context's cluster order, then cluster key so clusters with equal order
     * stay contiguous, then group key and item id so identical items sit together, then larger
     * counts and slot id.
     */
    private static Comparator<SlotEntry> intelligentClusterComparator(ContainerGroupingContext groupingContext) {
        return Comparator.comparingInt((SlotEntry entry) -> groupingContext.smartClusterOrder(entry.stack))
            .thenComparing(entry -> groupingContext.smartClusterKey(entry.stack))
            .thenComparing(entry -> groupingContext.groupKey(entry.stack))
            .thenComparing(entry -> itemId(entry.stack))
            .thenComparing(Comparator.comparingInt((SlotEntry entry) -> entry.stack.method_7947()).reversed())
            .thenComparingInt(entry -> entry.slotId);
    }

    /**
     * Returns the first empty position at or after startIndex, treating a negative start as 0, or
     * -1 when none is left.
     */
    private static int findNextEmptySlot(List<SlotEntry> desiredLayout, int startIndex) {
        for (int index = Math.max(0, startIndex); index < desiredLayout.size(); index++) {
            if (desiredLayout.get(index).stack.method_7960()) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Plans the filled mode. Entries are grouped by cluster and then by exact item and components;
     * each category gets a share of all positions and each item a share of its category's, both
     * through smoothAllocationsForDisplay. Positions are handed out from the front: an item first
     * keeps its existing stacks, then may claim empty positions recorded as seed targets for later
     * single-item splits. The desired layout leaves those seed positions empty.
     */
    private static FilledLayoutPlan buildCategoryRowsFilledPlan(List<SlotEntry> currentLayout) {
        List<SlotEntry> desiredLayout = new ArrayList<>(currentLayout.size());
        List<SlotEntry> remainingEntries = new ArrayList<>();
        for (SlotEntry entry : currentLayout) {
            desiredLayout.add(new SlotEntry(entry.slotId, class_1799.field_8037, -1));
            if (!entry.stack.method_7960()) {
                remainingEntries.add(new SlotEntry(entry.slotId, entry.stack.method_7972(), entry.sourceSlotId));
            }
        }

        // An empty container needs neither moves nor seeds.
        if (remainingEntries.isEmpty()) {
            return new FilledLayoutPlan(desiredLayout, List.of());
        }

        List<class_1799> stacks = new ArrayList<>(remainingEntries.size());
        for (SlotEntry entry : remainingEntries) {
            stacks.add(entry.stack);
        }

        ContainerGroupingContext groupingContext = ContainerGroupingContext.analyze(stacks);
        remainingEntries.sort(comparatorFor(ContainerSortMode.TYPE, groupingContext));
        remainingEntries.sort(intelligentClusterComparator(groupingContext));

        // Both map levels keep insertion order, so categories and items keep the sorted order,
        // which also decides the placement order below.
        LinkedHashMap<String, LinkedHashMap<ItemSeedKey, ItemSeedGroup>> groupedCategories = new LinkedHashMap<>();
        for (SlotEntry entry : remainingEntries) {
            String clusterKey = groupingContext.smartClusterKey(entry.stack);
            LinkedHashMap<ItemSeedKey, ItemSeedGroup> itemGroups = groupedCategories.computeIfAbsent(clusterKey, ignored -> new LinkedHashMap<>());
            // The key combines item id and component text, so two stacks of the same item with
            // different components form separate groups.
            ItemSeedKey key = ItemSeedKey.of(entry.stack);
            // The first stack seen becomes the group's exemplar, a copy that seeding later matches
            // donors against.
            ItemSeedGroup itemGroup = itemGroups.computeIfAbsent(key, ignored -> new ItemSeedGroup(entry.stack.method_7972(), groupingContext.resolvedCategory(entry.stack), clusterKey));
            itemGroup.entries.add(entry);
            itemGroup.totalCount += entry.stack.method_7947();
        }

        List<CategorySeedGroup> categoryGroups = new ArrayList<>();
        for (var entry : groupedCategories.entrySet()) {
            categoryGroups.add(new CategorySeedGroup(entry.getKey(), new ArrayList<>(entry.getValue().values())));
        }

        // Each category gets at least its occupied slot count and at most its item count, since a
        // position needs at least one item; the rest is split by item totals. With 27 positions
        // and categories of 2 slots/20 items and 1 slot/10 items, the split is 18 and 9, which
        // smoothing keeps because those are two thirds and one third of 27.
        int[] categoryTargets = smoothAllocationsForDisplay(
            desiredLayout.size(),
            categoryGroups.stream().mapToInt(CategorySeedGroup::occupiedSlots).toArray(),
            categoryGroups.stream().mapToInt(CategorySeedGroup::totalCount).toArray()
        );

        List<SeedTarget> seedTargets = new ArrayList<>();
        int cursor = 0;
        for (int categoryIndex = 0; categoryIndex < categoryGroups.size() && cursor < desiredLayout.size(); categoryIndex++) {
            CategorySeedGroup categoryGroup = categoryGroups.get(categoryIndex);
            // Clamped to the positions left, since shares built from minimums can add up to more
            // than the container holds.
            int categoryTarget = Math.min(categoryTargets[categoryIndex], desiredLayout.size() - cursor);
            // An item may grow to at most its item count and the seed-box cap, so a small group
            // can spread over up to 27 positions but never with fewer than one item per position.
            int[] itemMaximums = categoryGroup.items.stream()
                .mapToInt(group -> Math.min(group.totalCount(), compactSeedBoxCap(group)))
                .toArray();
            int[] itemTargets = smoothAllocationsForDisplay(
                categoryTarget,
                categoryGroup.items.stream().mapToInt(ItemSeedGroup::occupiedSlots).toArray(),
                itemMaximums
            );

            for (int itemIndex = 0; itemIndex < categoryGroup.items.size() && cursor < desiredLayout.size(); itemIndex++) {
                ItemSeedGroup itemGroup = categoryGroup.items.get(itemIndex);
                int itemTarget = Math.min(itemTargets[itemIndex], desiredLayout.size() - cursor);

                // Existing stacks are placed first, up to the item's target; stacks beyond the
                // target get no position in the plan.
                for (SlotEntry entry : itemGroup.entries) {
                    if (cursor >= desiredLayout.size() || itemTarget <= 0) {
                        break;
                    }

                    desiredLayout.get(cursor).stack = entry.stack.method_7972();
                    desiredLayout.get(cursor).sourceSlotId = entry.sourceSlotId;
                    cursor++;
                    itemTarget--;
                }

                // Only spare items can seed: 2 stacks totalling 40 with a target of 5 place both
                // stacks, leave 3 of the target, and min(3, 38) gives 3 seed targets.
                int seedableSlots = Math.min(itemTarget, itemGroup.spareSingles());

                // Seed positions advance the cursor but keep their empty desired stack in the
                // plan; applySeedPlan fills them afterwards.
                for (int seedIndex = 0; seedIndex < seedableSlots && cursor < desiredLayout.size(); seedIndex++, cursor++) {
                    seedTargets.add(new SeedTarget(desiredLayout.get(cursor).slotId, itemGroup.exemplar));
                }
            }
        }

        return new FilledLayoutPlan(desiredLayout, seedTargets);
    }

    /**
     * Gives each index min(minimum, maximum), then shares what is left of slotCount in proportion
     * to the maximums, capped so no index passes its maximum. When the minimums already use up
     * slotCount they are returned as they are, so the sum can exceed slotCount. E.g. slotCount 27,
     * minimums [2, 1], maximums [20, 10]: 24 remain, the extras are 16 and 8, giving [18, 9].
     */
    private static int[] proportionalAllocationsWithMinimums(int slotCount, int[] minimums, int[] maximums) {
        int[] allocations = new int[maximums.length];
        int remaining = slotCount;
        int[] extraCaps = new int[maximums.length];

        for (int index = 0; index < maximums.length; index++) {
            allocations[index] = Math.min(minimums[index], maximums[index]);
            remaining -= allocations[index];
            extraCaps[index] = Math.max(0, maximums[index] - allocations[index]);
        }

        if (remaining <= 0) {
            return allocations;
        }

        int[] extras = proportionalAllocations(remaining, maximums, extraCaps);
        for (int index = 0; index < allocations.length; index++) {
            allocations[index] += extras[index];
        }
        return allocations;
    }

    /**
     * Starts from the exact proportional split and moves each share to a nearby count that is a
     * simple fraction of slotCount when that scores closer. It then adds or removes single slots
     * until the total equals slotCount, and finally lifts lone one-slot shares. Growing and
     * shrinking pick the index whose new count stays closest to its exact share, with a half-slot
     * bonus for simple fractions, within each index's maximum and minimum.
     */
    private static int[] smoothAllocationsForDisplay(int slotCount, int[] minimums, int[] maximums) {
        int[] exact = proportionalAllocationsWithMinimums(slotCount, minimums, maximums);
        // With nothing to hand out, or only one share, there is no balance to adjust.
        if (slotCount <= 0 || exact.length <= 1) {
            return exact;
        }

        int[] smoothed = new int[exact.length];
        int allocated = 0;
        for (int index = 0; index < exact.length; index++) {
            smoothed[index] = chooseNearestNiceCount(slotCount, exact[index], minimums[index], maximums[index]);
            allocated += smoothed[index];
        }

        // Snapping can leave the sum below slotCount; each step grows the share whose next count
        // scores best, e.g. going from 8 to 9 of 27 earns the fraction bonus.
        while (allocated < slotCount) {
            int bestIndex = -1;
            double bestScore = Double.NEGATIVE_INFINITY;
            for (int index = 0; index < smoothed.length; index++) {
                if (smoothed[index] >= maximums[index]) {
                    continue;
                }

                double score = allocationGrowthScore(slotCount, exact[index], smoothed[index] + 1);
                if (score > bestScore) {
                    bestScore = score;
                    bestIndex = index;
                }
            }

            // Every share is at its maximum, so the total stays short of slotCount.
            if (bestIndex < 0) {
                break;
            }

            smoothed[bestIndex]++;
            allocated++;
        }

        // Removes slots one at a time from shares above their minimum until the total fits.
        while (allocated > slotCount) {
            int bestIndex = -1;
            double bestScore = Double.NEGATIVE_INFINITY;
            for (int index = 0; index < smoothed.length; index++) {
                if (smoothed[index] <= minimums[index]) {
                    continue;
                }

                double score = allocationShrinkScore(slotCount, exact[index], smoothed[index] - 1);
                if (score > bestScore) {
                    bestScore = score;
                    bestIndex = index;
                }
            }

            // Every share is at its minimum, so the total may stay above slotCount.
            if (bestIndex < 0) {
                break;
            }

            smoothed[bestIndex]--;
            allocated--;
        }

        // Runs after balancing and moves slots between shares, so the total stays unchanged.
        smoothTinyFragments(smoothed, minimums, slotCount);

        return smoothed;
    }

    /**
     * Limits how many positions one item may claim. An item in at most 27 slots may spread over 27
     * positions, but not over more than its item count: 10 items in 2 slots give 10, 300 items in
     * 5 slots give 27.
     */
    private static int compactSeedBoxCap(ItemSeedGroup itemGroup) {
        int minimumSlots = itemGroup.occupiedSlots();
        if (minimumSlots <= ITEM_SEED_BOX_SLOT_CAP) {
            return Math.min(itemGroup.totalCount(), ITEM_SEED_BOX_SLOT_CAP);
        }

        // Items already spanning more than the seed box keep their occupied slots and get no extra seeds.
        return Math.max(minimumSlots, ITEM_SEED_BOX_SLOT_CAP);
    }

    /**
     * Returns the count closest to exactCount within minimum and maximum, where counts equal to a
     * simple fraction of totalSlots count as 0.35 closer. The start is exactCount clamped into the
     * range, and a candidate replaces it only when strictly closer. With totalSlots 27 and
     * exactCount 12 the candidates are 7, 9, 14, 18 and 20; 14 scores 2 − 0.35 = 1.65 against 0,
     * so 12 is kept. When maximum does not exceed minimum, maximum is returned at once.
     */
    private static int chooseNearestNiceCount(int totalSlots, int exactCount, int minimum, int maximum) {
        if (maximum <= minimum) {
            return maximum;
        }

        int best = Math.max(minimum, Math.min(maximum, exactCount));
        double bestDistance = niceDistance(totalSlots, best, exactCount);
        for (int candidate : niceCounts(totalSlots, minimum, maximum)) {
            double distance = niceDistance(totalSlots, candidate, exactCount);
            if (distance < bestDistance) {
                best = candidate;
                bestDistance = distance;
            }
        }

        return best;
    }

    /**
     * Lists the distinct rounded quarter, third, half, two thirds and three quarters of totalSlots
     * that lie within minimum and maximum, smallest first.
     */
    private static List<Integer> niceCounts(int totalSlots, int minimum, int maximum) {
        List<Integer> counts = new ArrayList<>();
        double[] ratios = new double[] {
            1.0 / 4.0,
            1.0 / 3.0,
            1.0 / 2.0,
            2.0 / 3.0,
            3.0 / 4.0
        };

        for (double ratio : ratios) {
            int candidate = (int) Math.round(totalSlots * ratio);
            if (candidate < minimum || candidate > maximum || counts.contains(candidate)) {
                continue;
            }
            counts.add(candidate);
        }

        return counts;
    }

    private static double niceDistance(int totalSlots, int candidate, int exactCount) {
        double distance = Math.abs(candidate - exactCount);
        if (isNiceRatio(totalSlots, candidate)) {
            distance -= 0.35;
        }
        return distance;
    }

    /**
     * Uses the same five fractions and rounding as niceCounts, so 14 counts as half of 27 because
     * Math.round(13.5) is 14.
     */
    private static boolean isNiceRatio(int totalSlots, int count) {
        double[] ratios = new double[] {
            1.0 / 4.0,
            1.0 / 3.0,
            1.0 / 2.0,
            2.0 / 3.0,
            3.0 / 4.0
        };

        for (double ratio : ratios) {
            if ((int) Math.round(totalSlots * ratio) == count) {
                return true;
            }
        }
        return false;
    }

    /**
     * Higher is better: closeness to the exact share, plus half a slot for a simple fraction.
     * Growing an exact 8 of 27 to 9 scores −0.5, while growing an exact 12 to 13 scores −1.
     */
    private static double allocationGrowthScore(int totalSlots, int exactCount, int candidate) {
        double score = -Math.abs(candidate - exactCount);
        if (isNiceRatio(totalSlots, candidate)) {
            score += 0.50;
        }
        return score;
    }

    /**
     * Same scoring as growth, applied to the count after removing one slot.
     */
    private static double allocationShrinkScore(int totalSlots, int exactCount, int candidate) {
        double score = -Math.abs(candidate - exactCount);
        if (isNiceRatio(totalSlots, candidate)) {
            score += 0.50;
        }
        return score;
    }

    /**
     * Raises each share of exactly one slot to two, taking the slot from the largest other share
     * that exceeds both 2 and its own minimum and holds at least 4. Shares of 0 and shares with no
     * donor are left as they are. E.g. allocations [1, 10] with minimums [1, 3] become [2, 9].
     * Shares are visited in index order, so one donor can give to several recipients.
     */
    private static void smoothTinyFragments(int[] allocations, int[] minimums, int totalSlots) {
        for (int index = 0; index < allocations.length; index++) {
            if (allocations[index] > 1) {
                continue;
            }

            int donorIndex = -1;
            int donorSize = 0;
            for (int otherIndex = 0; otherIndex < allocations.length; otherIndex++) {
                if (otherIndex == index || allocations[otherIndex] <= Math.max(2, minimums[otherIndex])) {
                    continue;
                }
                if (allocations[otherIndex] > donorSize) {
                    donorSize = allocations[otherIndex];
                    donorIndex = otherIndex;
                }
            }

            if (donorIndex < 0 || allocations[index] == 0 && minimums[index] == 0 || allocations[index] != 1 || allocations[donorIndex] < 4) {
                continue;
            }

            allocations[index]++;
            allocations[donorIndex]--;
        }
    }

    /**
     * Largest-remainder split: each index first gets the floor of its proportional share, capped,
     * then leftover slots go one at a time to the uncapped index with the biggest fractional
     * remainder, ties to the lowest index. A receiving index's remainder drops to 0, but it can
     * receive again once no uncapped index has a higher one. E.g. slotCount 10, weights [3, 1],
     * ample caps: shares 7.5 and 2.5 give 7 and 2, and the tied last slot goes to index 0, giving
     * [8, 2].
     */
    private static int[] proportionalAllocations(int slotCount, int[] weights, int[] caps) {
        int[] allocations = new int[weights.length];
        int totalWeight = 0;
        for (int weight : weights) {
            totalWeight += Math.max(0, weight);
        }

        if (slotCount <= 0) {
            return allocations;
        }

        List<Integer> order = new ArrayList<>(weights.length);
        double[] remainders = new double[weights.length];
        int allocated = 0;
        for (int index = 0; index < weights.length; index++) {
            order.add(index);
            if (caps[index] <= 0) {
                continue;
            }

            // With no positive weight every remainder is 0, so the loop below fills the indexes in
            // order, each up to its cap.
            if (totalWeight <= 0) {
                allocations[index] = 0;
                remainders[index] = 0.0;
                continue;
            }

            double raw = (double) slotCount * Math.max(0, weights[index]) / totalWeight;
            int base = Math.min(caps[index], (int) Math.floor(raw));
            allocations[index] = base;
            remainders[index] = raw - base;
            allocated += base;
        }

        while (allocated < slotCount) {
            int bestIndex = -1;
            double bestRemainder = Double.NEGATIVE_INFINITY;
            for (int index : order) {
                if (allocations[index] >= caps[index]) {
                    continue;
                }
                if (remainders[index] > bestRemainder) {
                    bestRemainder = remainders[index];
                    bestIndex = index;
                }
            }

            // All caps are reached; the result can sum to less than slotCount.
            if (bestIndex < 0) {
                break;
            }

            allocations[bestIndex]++;
            remainders[bestIndex] = 0.0;
            allocated++;
        }

        return allocations;
    }

    /**
     * Splits one item into an empty target slot: it picks up the whole donor stack, right-clicks
     * the empty target to put down a single item, then puts the rest back on the donor. It returns
     * false without clicking when the target is occupied or no donor with more than one item
     * exists, and false after the first click if nothing was picked up.
     */
    private static boolean moveSingleFromMatchingDonor(class_310 client, class_1707 handler, int targetSlotId, class_1799 exemplar) {
        if (!handler.method_7611(targetSlotId).method_7677().method_7960()) {
            return false;
        }

        int donorSlotId = findSingleSeedDonorSlot(handler, exemplar);
        if (donorSlotId < 0) {
            return false;
        }

        clickSlot(client, handler.field_7763, donorSlotId);
        if (handler.method_34255().method_7960()) {
            return false;
        }

        rightClickSlot(client, handler.field_7763, targetSlotId);
        // The rest goes back so the cursor is empty again before the next seed or any later click
        // sequence.
        if (!handler.method_34255().method_7960()) {
            clickSlot(client, handler.field_7763, donorSlotId);
        }
        return true;
    }

    /**
     * Seeds run in plan order, and each looks up its donor again, since earlier seeds shrink the
     * donor stacks; failed seeds are ignored.
     */
    private static void applySeedPlan(class_310 client, class_1707 handler, List<SeedTarget> seedTargets) {
        for (SeedTarget seedTarget : seedTargets) {
            moveSingleFromMatchingDonor(client, handler, seedTarget.slotId(), seedTarget.exemplar());
        }
    }

    /**
     * Returns the container slot holding the largest stack of the exemplar's item and components
     * with more than one item, the lowest slot id on ties, or -1. Stacks of 1 are skipped, so a
     * donor never gives away its last item and a freshly seeded slot never donates.
     */
    private static int findSingleSeedDonorSlot(class_1707 handler, class_1799 exemplar) {
        int bestSlotId = -1;
        int bestCount = 0;
        for (int slotId = 0; slotId < getContainerSlotCount(handler); slotId++) {
            class_1799 stack = handler.method_7611(slotId).method_7677();
            if (stack.method_7947() <= 1 || !sameItemAndComponents(stack, exemplar)) {
                continue;
            }

            if (stack.method_7947() > bestCount) {
                bestCount = stack.method_7947();
                bestSlotId = slotId;
            }
        }
        return bestSlotId;
    }

    /**
     * Compares copies with both counts set to 1, so only item and components can differ; an empty
     * stack never matches, not even another empty one.
     */
    private static boolean sameItemAndComponents(class_1799 first, class_1799 second) {
        if (first.method_7960() || second.method_7960()) {
            return false;
        }

        class_1799 firstCopy = first.method_7972();
        class_1799 secondCopy = second.method_7972();
        firstCopy.method_7939(1);
        secondCopy.method_7939(1);
        return class_1799.method_31577(firstCopy, secondCopy);
    }

    /**
     * Rank within the resolved category, used by the TYPE comparator after category and group key:
     * lower ranks sort first, and the MISC and EMPTY kinds get 1000, after every kind-specific
     * rank.
     */
    private static int detailedContainerTypePriority(class_1799 stack, ContainerGroupingContext groupingContext) {
        EditorCategory category = groupingContext.resolvedCategory(stack);
        InventoryItemKind kind = kindFor(category);
        return switch (kind) {
            case BLOCKS -> detailedBlockPriority(stack);
            case TOOLS -> toolPriority(stack);
            case WEAPONS -> weaponPriority(stack);
            case RANGED_WEAPONS -> rangedPriority(stack);
            case ARMOR -> armorPriority(stack);
            case PROJECTILES -> projectilePriority(stack);
            case UTILITIES -> utilityPriority(stack);
            case FOODS -> foodPriority(stack);
            case MISC, EMPTY -> 1000;
        };
    }

    private static InventoryItemKind kindFor(EditorCategory category) {
        return switch (category) {
            case BLOCKS -> InventoryItemKind.BLOCKS;
            case ARMORS -> InventoryItemKind.ARMOR;
            case TOOLS -> InventoryItemKind.TOOLS;
            case WEAPONS -> InventoryItemKind.WEAPONS;
            case RANGED_WEAPONS -> InventoryItemKind.RANGED_WEAPONS;
            case FOODS -> InventoryItemKind.FOODS;
            case UTILITIES -> InventoryItemKind.UTILITIES;
            case PROJECTILES -> InventoryItemKind.PROJECTILES;
            case MISC -> InventoryItemKind.MISC;
        };
    }

    /**
     * Ranks block items by family, the first matching test winning, so the order of tests matters:
     * oak_planks ranks 0 by its suffix, stone_bricks also ranks 0 before the stone test is
     * reached, cobblestone ranks 1, oak_log 2, glass 3 and sand 4, while sandstone ranks 1 because
     * it contains stone. Non-block items rank 999, after every block family.
     */
    private static int detailedBlockPriority(class_1799 stack) {
        String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        if (!(stack.method_7909() instanceof class_1747)) {
            return 999;
        }

        if (isBuildingCoreBlock(path)) {
            return 0;
        }
        if (isStoneFamilyBlock(path)) {
            return 1;
        }
        if (isWoodFamilyBlock(path)) {
            return 2;
        }
        if (isGlassOrLightBlock(path)) {
            return 3;
        }
        if (isNaturalWorldBlock(path)) {
            return 4;
        }
        if (isOreOrStorageBlock(path)) {
            return 5;
        }
        if (isRedstoneOrTechnicalBlock(path)) {
            return 6;
        }
        if (isDecorationBlock(path)) {
            return 7;
        }
        if (isNetherOrEndBlock(path)) {
            return 8;
        }
        return 9;
    }

    /**
     * First match wins; every arrow variant, such as spectral_arrow, shares rank 3.
     */
    private static int projectilePriority(class_1799 stack) {
        String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        if (path.endsWith("ender_pearl")) {
            return 0;
        }
        if (path.endsWith("wind_charge")) {
            return 1;
        }
        if (path.endsWith("eye_of_ender")) {
            return 2;
        }
        if (path.contains("arrow")) {
            return 3;
        }
        if (path.endsWith("firework_rocket")) {
            return 4;
        }
        if (path.endsWith("snowball")) {
            return 5;
        }
        return 6;
    }

    /**
     * The specific buckets are tested before the general bucket check, which would also match
     * them; any other bucket ranks 3.
     */
    private static int utilityPriority(class_1799 stack) {
        String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        if (path.endsWith("water_bucket")) {
            return 0;
        }
        if (path.endsWith("lava_bucket")) {
            return 1;
        }
        if (path.endsWith("milk_bucket")) {
            return 2;
        }
        if (path.contains("bucket")) {
            return 3;
        }
        if (path.contains("potion")) {
            return 4;
        }
        if (path.endsWith("cobweb")) {
            return 5;
        }
        return 6;
    }

    /**
     * enchanted_golden_apple is matched by exact path first, so it ranks 0 rather than 1;
     * cooked_beef ranks 2 and mushroom_stew 3.
     */
    private static int foodPriority(class_1799 stack) {
        String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        if (path.equals("enchanted_golden_apple")) {
            return 0;
        }
        if (path.equals("golden_apple")) {
            return 1;
        }
        if (path.startsWith("cooked_") || path.contains("cooked")) {
            return 2;
        }
        if (path.contains("stew") || path.contains("soup")) {
            return 3;
        }
        return 4;
    }

    /**
     * crossbow is tested before bow because its path also contains bow.
     */
    private static int rangedPriority(class_1799 stack) {
        String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        if (path.contains("crossbow")) {
            return 0;
        }
        if (path.contains("bow")) {
            return 1;
        }
        if (path.contains("trident")) {
            return 2;
        }
        return 3;
    }

    /**
     * Maces rank first, then swords, then any path containing axe.
     */
    private static int weaponPriority(class_1799 stack) {
        String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        if (path.contains("mace")) {
            return 0;
        }
        if (path.contains("sword")) {
            return 1;
        }
        if (path.contains("axe")) {
            return 2;
        }
        if (path.contains("shield")) {
            return 3;
        }
        return 4;
    }

    /**
     * pickaxe has to be tested before axe, since diamond_pickaxe also contains axe; iron_axe then
     * ranks 1.
     */
    private static int toolPriority(class_1799 stack) {
        String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        if (path.contains("pickaxe")) {
            return 0;
        }
        if (path.contains("axe")) {
            return 1;
        }
        if (path.contains("shovel")) {
            return 2;
        }
        if (path.contains("hoe")) {
            return 3;
        }
        if (path.contains("shears")) {
            return 4;
        }
        return 5;
    }

    /**
     * Armor pieces in head-to-feet order; anything else ranks 4.
     */
    private static int armorPriority(class_1799 stack) {
        String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        if (path.contains("helmet")) {
            return 0;
        }
        if (path.contains("chestplate")) {
            return 1;
        }
        if (path.contains("leggings")) {
            return 2;
        }
        if (path.contains("boots")) {
            return 3;
        }
        return 4;
    }

    /**
     * Matched by suffix, unlike the later families, which match substrings anywhere in the path.
     */
    private static boolean isBuildingCoreBlock(String path) {
        return path.endsWith("_planks")
            || path.endsWith("_bricks")
            || path.endsWith("_tiles")
            || path.endsWith("_block")
            || path.endsWith("_pillar")
            || path.endsWith("_terracotta")
            || path.endsWith("_concrete")
            || path.endsWith("_concrete_powder");
    }

    /**
     * Substring tests, so any path containing stone, such as stone_button, lands here when the
     * suffix test did not match first.
     */
    private static boolean isStoneFamilyBlock(String path) {
        return path.contains("stone")
            || path.contains("cobblestone")
            || path.contains("deepslate")
            || path.contains("tuff")
            || path.contains("andesite")
            || path.contains("diorite")
            || path.contains("granite")
            || path.contains("calcite")
            || path.contains("basalt")
            || path.contains("blackstone");
    }

    /**
     * Substring tests; e.g. oak_log and bamboo_mosaic both match.
     */
    private static boolean isWoodFamilyBlock(String path) {
        return path.contains("log")
            || path.contains("wood")
            || path.contains("stem")
            || path.contains("hyphae")
            || path.contains("bamboo")
            || path.contains("mangrove")
            || path.contains("cherry")
            || path.contains("pale_oak");
    }

    private static boolean isGlassOrLightBlock(String path) {
        return path.contains("glass")
            || path.contains("pane")
            || path.contains("lantern")
            || path.contains("glowstone")
            || path.contains("sea_lantern")
            || path.contains("shroomlight")
            || path.contains("froglight")
            || path.contains("torch");
    }

    private static boolean isNaturalWorldBlock(String path) {
        return path.contains("dirt")
            || path.contains("grass")
            || path.contains("sand")
            || path.contains("gravel")
            || path.contains("mud")
            || path.contains("clay")
            || path.contains("snow")
            || path.contains("ice")
            || path.contains("moss")
            || path.contains("leaf")
            || path.contains("sapling")
            || path.contains("flower")
            || path.contains("vine");
    }

    private static boolean isOreOrStorageBlock(String path) {
        return path.contains("ore")
            || path.contains("raw_")
            || path.contains("iron_block")
            || path.contains("gold_block")
            || path.contains("diamond_block")
            || path.contains("emerald_block")
            || path.contains("lapis_block")
            || path.contains("redstone_block")
            || path.contains("copper_block")
            || path.contains("netherite_block");
    }

    private static boolean isRedstoneOrTechnicalBlock(String path) {
        return path.contains("redstone")
            || path.contains("piston")
            || path.contains("observer")
            || path.contains("hopper")
            || path.contains("dispenser")
            || path.contains("dropper")
            || path.contains("repeater")
            || path.contains("comparator")
            || path.contains("rail")
            || path.contains("lever")
            || path.contains("button")
            || path.contains("pressure_plate");
    }

    private static boolean isDecorationBlock(String path) {
        return path.contains("wool")
            || path.contains("carpet")
            || path.contains("banner")
            || path.contains("bed")
            || path.contains("candle")
            || path.contains("coral")
            || path.contains("amethyst")
            || path.contains("bookshelf")
            || path.contains("pumpkin");
    }

    private static boolean isNetherOrEndBlock(String path) {
        return path.contains("nether")
            || path.contains("crimson")
            || path.contains("warped")
            || path.contains("end_stone")
            || path.contains("purpur")
            || path.contains("obsidian");
    }

    /**
     * Merges partial stacks in the container by clicks. For each slot with room, later slots
     * holding the same item and components are picked up and clicked onto it, which deposits what
     * fits; any remainder left on the cursor goes back into the source slot. The scan for a target
     * stops once it is full, and only container slots take part.
     */
    private static void stackIdenticalItems(class_310 client, class_1707 handler) {
        int containerSlotCount = getContainerSlotCount(handler);
        for (int targetSlotId = 0; targetSlotId < containerSlotCount; targetSlotId++) {
            class_1799 targetStack = handler.method_7611(targetSlotId).method_7677();

            if (!isStackableTarget(targetStack)) {
                continue;
            }

            for (int sourceSlotId = targetSlotId + 1; sourceSlotId < containerSlotCount; sourceSlotId++) {
                class_1799 sourceStack = handler.method_7611(sourceSlotId).method_7677();
                if (!canMergeIntoTarget(targetStack, sourceStack)) {
                    continue;
                }

                clickSlot(client, handler.field_7763, sourceSlotId);
                clickSlot(client, handler.field_7763, targetSlotId);

                if (!handler.method_34255().method_7960()) {
                    clickSlot(client, handler.field_7763, sourceSlotId);
                }

                // Re-read so the fullness check sees the count after the clicks.
                targetStack = handler.method_7611(targetSlotId).method_7677();
                if (!isStackableTarget(targetStack) || targetStack.method_7947() >= targetStack.method_7914()) {
                    break;
                }
            }
        }
    }

    /**
     * Mirrors stackIdenticalItems on snapshot copies so a prediction plans from the same merged
     * contents as a real sort. Each pair moves min(room, source count): a target of 50 with a
     * maximum of 64 and a source of 20 move 14, leaving 64 and 6. Sources left empty drop out of
     * the later layout.
     */
    private static void stackIdenticalEntries(List<SlotEntry> entries) {
        for (int targetIndex = 0; targetIndex < entries.size(); targetIndex++) {
            SlotEntry targetEntry = entries.get(targetIndex);
            if (!isStackableTarget(targetEntry.stack)) {
                continue;
            }

            for (int sourceIndex = targetIndex + 1; sourceIndex < entries.size(); sourceIndex++) {
                SlotEntry sourceEntry = entries.get(sourceIndex);
                if (!canMergeIntoTarget(targetEntry.stack, sourceEntry.stack)) {
                    continue;
                }

                int movedCount = Math.min(
                    targetEntry.stack.method_7914() - targetEntry.stack.method_7947(),
                    sourceEntry.stack.method_7947()
                );
                if (movedCount <= 0) {
                    continue;
                }

                targetEntry.stack.method_7933(movedCount);
                sourceEntry.stack.method_7934(movedCount);

                if (!isStackableTarget(targetEntry.stack) || targetEntry.stack.method_7947() >= targetEntry.stack.method_7914()) {
                    break;
                }
            }
        }
    }

    /**
     * Lowercased with Locale.ROOT so the ordering does not depend on the system locale.
     */
    private static String normalizedName(class_1799 stack) {
        return stack.method_7964().getString().toLowerCase(Locale.ROOT);
    }

    /**
     * Full namespaced registry id, used to break ties between items with the same display name.
     */
    private static String itemId(class_1799 stack) {
        return class_7923.field_41178.method_10221(stack.method_7909()).toString();
    }

    /**
     * Returns the slot of the first entry from fromIndex onward whose live stack equals
     * desiredStack in item, components and count, or -1.
     */
    private static int findMatchingSlot(IntFunction<class_1735> slotAccessor, List<SlotEntry> currentLayout, class_1799 desiredStack, int fromIndex) {
        for (int index = fromIndex; index < currentLayout.size(); index++) {
            int slotId = currentLayout.get(index).slotId;
            class_1799 candidate = slotAccessor.apply(slotId).method_7677();
            if (stacksMatch(candidate, desiredStack)) {
                return slotId;
            }
        }
        return -1;
    }

    /**
     * Equality including count, so a swap only brings in the exact stack the plan asked for.
     */
    private static boolean stacksMatch(class_1799 first, class_1799 second) {
        return first.method_7947() == second.method_7947() && class_1799.method_31577(first, second);
    }

    /**
     * A slot can receive merges only when it holds something stackable and is below its maximum;
     * items with a maximum of 1 never qualify.
     */
    private static boolean isStackableTarget(class_1799 stack) {
        return !stack.method_7960() && stack.method_7914() > 1 && stack.method_7947() < stack.method_7914();
    }

    /**
     * The source must be non-empty and the same item and components, and the target still needs
     * room.
     */
    private static boolean canMergeIntoTarget(class_1799 targetStack, class_1799 sourceStack) {
        return !sourceStack.method_7960() && class_1799.method_31577(targetStack, sourceStack) && targetStack.method_7947() < targetStack.method_7914();
    }

    /**
     * Container slots are the first rows×9 handler slots, so a 3-row chest gives ids 0 to 26;
     * every loop in this class stays within that range.
     */
    private static int getContainerSlotCount(class_1707 handler) {
        return handler.method_17388() * 9;
    }

    /**
     * With an empty cursor and two slots holding different items, the first click lifts the second
     * slot's stack, the second trades it for the first slot's contents, and the third puts those
     * down in the second slot, leaving the cursor empty again.
     */
    private static void swapSlots(class_310 client, int syncId, int firstSlotId, int secondSlotId) {
        clickSlot(client, syncId, secondSlotId);
        clickSlot(client, syncId, firstSlotId);
        clickSlot(client, syncId, secondSlotId);
    }

    /**
     * Left click with the pickup action, sent for the screen's sync id on behalf of the local
     * player.
     */
    private static void clickSlot(class_310 client, int syncId, int slotId) {
        client.field_1761.method_2906(syncId, slotId, 0, class_1713.field_7790, client.field_1724);
    }

    /**
     * Same click with button 1; holding a stack over an empty slot, it puts down a single item.
     */
    private static void rightClickSlot(class_310 client, int syncId, int slotId) {
        client.field_1761.method_2906(syncId, slotId, 1, class_1713.field_7790, client.field_1724);
    }

    /**
     * One position in a snapshot or planned layout: slotId is the fixed position, stack a copy of
     * its contents, and sourceSlotId the slot the stack came from, or -1 for a planned empty
     * position. stack and sourceSlotId are mutable so planners fill positions in place.
     */
    @Environment(EnvType.CLIENT)
    private static final class SlotEntry {
        private final int slotId;
        private class_1799 stack;
        private int sourceSlotId;

        private SlotEntry(int slotId, class_1799 stack, int sourceSlotId) {
            this.slotId = slotId;
            this.stack = stack;
            this.sourceSlotId = sourceSlotId;
        }
    }

    /**
     * All existing stacks of one item and component set within a cluster, with their combined item
     * count kept in totalCount as entries are added.
     */
    @Environment(EnvType.CLIENT)
    private static final class ItemSeedGroup {
        private final class_1799 exemplar;
        private final EditorCategory category;
        private final String clusterKey;
        private final List<SlotEntry> entries = new ArrayList<>();
        private int totalCount;

        private ItemSeedGroup(class_1799 exemplar, EditorCategory category, String clusterKey) {
            this.exemplar = exemplar;
            this.category = category;
            this.clusterKey = clusterKey;
        }

        private int occupiedSlots() {
            return entries.size();
        }

        private int totalCount() {
            return totalCount;
        }

        /**
         * Items that could leave while every existing stack keeps one: 3 stacks totalling 10 give
         * 7, and the result is never negative.
         */
        private int spareSingles() {
            return Math.max(0, totalCount - occupiedSlots());
        }
    }

    /**
     * One cluster's item groups in placement order; its totals weight the cluster's share of
     * positions.
     */
    @Environment(EnvType.CLIENT)
    private static final class CategorySeedGroup {
        private final String clusterKey;
        private final List<ItemSeedGroup> items;

        private CategorySeedGroup(String clusterKey, List<ItemSeedGroup> items) {
            this.clusterKey = clusterKey;
            this.items = items;
        }

        private int totalCount() {
            int total = 0;
            for (ItemSeedGroup item : items) {
                total += item.totalCount;
            }
            return total;
        }

        private int occupiedSlots() {
            int total = 0;
            for (ItemSeedGroup item : items) {
                total += item.occupiedSlots();
            }
            return total;
        }
    }

    /**
     * An empty position that should receive one item matching exemplar.
     */
    @Environment(EnvType.CLIENT)
    private record SeedTarget(int slotId, class_1799 exemplar) {
    }

    /**
     * Placement plan for the existing stacks, together with the seed splits to run after those
     * moves.
     */
    @Environment(EnvType.CLIENT)
    private record FilledLayoutPlan(List<SlotEntry> desiredLayout, List<SeedTarget> seedTargets) {
    }

    /**
     * Value key for grouping stacks by item id and the text form of their components; equals and
     * hashCode compare both strings, which the LinkedHashMap lookups depend on.
     */
    @Environment(EnvType.CLIENT)
    private static final class ItemSeedKey {
        private final String itemId;
        private final String componentsKey;

        private ItemSeedKey(String itemId, String componentsKey) {
            this.itemId = itemId;
            this.componentsKey = componentsKey;
        }

        private static ItemSeedKey of(class_1799 stack) {
            return new ItemSeedKey(class_7923.field_41178.method_10221(stack.method_7909()).toString(), stack.method_57353().toString());
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ItemSeedKey that)) {
                return false;
            }
            return Objects.equals(itemId, that.itemId) && Objects.equals(componentsKey, that.componentsKey);
        }

        @Override
        public int hashCode() {
            return Objects.hash(itemId, componentsKey);
        }
    }
}
