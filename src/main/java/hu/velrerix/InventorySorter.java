/*
 * Reorders the player's armor, offhand, hotbar and main inventory slots on the client in one of
 * three ways: by slot clicks sent through client.field_1761, by writing creative-mode slots
 * directly, or one click step at a time on a timer. Each way first merges partial stacks of
 * identical items. It then snapshots the sortable slots into SlotEntry lists, asks
 * buildDesiredLayout for a target arrangement, and walks both lists by index, bringing each wanted
 * stack in from a later position. The target arrangement comes from painted slot categories, a
 * comparator chosen per slot kind and SortMode, and a one-item-per-family rule for hotbar tools
 * and weapons. Gradual sorting keeps its plan in the static pendingPlayerSort, which only advances
 * while tickGradualSort keeps being called; predictTargetSlot runs the same planning on copies to
 * report where one slot's stack would land.
 */
package hu.velrerix;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.IntFunction;
import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_1713;
import net.minecraft.class_1723;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_490;
import net.minecraft.class_7923;

/**
 * Static-only class whose only mutable state is pendingPlayerSort, so at most one gradual sort is
 * pending at any time, whichever screen started it.
 */
@Environment(EnvType.CLIENT)
public final class InventorySorter {
    /**
     * Slot ids in the player's own inventory handler. Ids 0 to 4 are never sorted;
     * copyPlayerInventoryStacks still copies them, but nothing plans moves for them.
     */
    private static final int ARMOR_START = 5;
    private static final int ARMOR_END = 8;
    private static final int MAIN_INVENTORY_START = 9;
    private static final int MAIN_INVENTORY_END = 35;
    private static final int HOTBAR_START = 36;
    private static final int HOTBAR_END = 44;
    private static final int OFFHAND_SLOT = 45;

    /**
     * Supplies the 0 to 200 ms jitter that is added to the 100 ms base delay between gradual sort
     * steps.
     */
    private static final Random GRADUAL_SORT_RANDOM = new Random();
    /**
     * Null when nothing is queued. Only scheduleGradualSort sets it, and tickGradualSort clears it
     * when the queue drains or the inventory screen changes.
     */
    private static PendingPlayerSort pendingPlayerSort;

    private InventorySorter() {
    }

    /**
     * Sorts the handler of an open inventory screen. It returns without clicking when there is no
     * player or no client.field_1761, and when the mode neither sorts nor uses a saved layout.
     */
    public static void sortInventory(class_490 screen, SortMode sortMode) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1761 == null) {
            return;
        }

        VelreRixClient.ensureSortModeLayoutLoaded();
        if (!sortMode.hasSortingBehavior() && !sortMode.usesSavedLayout()) {
            return;
        }

        sortPlayerHandler(client, screen.method_17577(), sortMode);
    }

    /**
     * Sorts the player's own handler without needing an open screen. The mode check is left to
     * sortPlayerHandler.
     */
    public static void sortPlayerInventory(SortMode sortMode) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1761 == null) {
            return;
        }

        sortPlayerHandler(client, client.field_1724.field_7498, sortMode);
    }

    /**
     * Runs the whole sort on copied stacks and returns the slot id that the stack now in
     * sourceSlotId would move to. Nothing is clicked. It returns -1 when the mode does nothing,
     * when the source is not a sortable slot or is empty, when VANILLA has no painted slots, or
     * when the stack is merged away or left unplaced.
     */
    public static int predictTargetSlot(class_1723 handler, SortMode sortMode, int sourceSlotId) {
        VelreRixClient.ensureSortModeLayoutLoaded();
        if (!sortMode.hasSortingBehavior() && !sortMode.usesSavedLayout()) {
            return -1;
        }

        List<SlotEntry> currentLayout = collectSortableSlots(handler::method_7611);
        // The source must be one of the sortable slots and hold something. An armor slot counts
        // only when some armor slot is painted, and the hotbar counts only when hotbar sorting is
        // on.
        boolean sourcePresent = currentLayout.stream().anyMatch(entry -> entry.slotId == sourceSlotId && !entry.stack.method_7960());
        if (!sourcePresent) {
            return -1;
        }

        // The same merges as the real sort, applied in the same order: offhand first, then
        // identical stacks. A source emptied by merging is dropped by copyNonEmptyEntries and so
        // yields -1.
        fillOffhandFromMainInventory(currentLayout);
        stackIdenticalEntries(currentLayout, false);

        // The real sort stops after merging in this case, so no move is predicted.
        if (sortMode == SortMode.VANILLA && !hasCategorizedSlots()) {
            return -1;
        }

        List<SlotEntry> desiredLayout = buildDesiredLayout(currentLayout, sortMode, handler::method_7611);
        // Desired entries carry the sourceSlotId of the stack placed in them, which lets the
        // source be traced to its new slot.
        for (SlotEntry entry : desiredLayout) {
            if (entry.sourceSlotId == sourceSlotId) {
                return entry.slotId;
            }
        }

        return -1;
    }

    /**
     * The immediate, click-based sort. Both the early exits and the steps that follow depend on
     * order: merges change the slot contents, so the layout snapshot is only taken after them.
     */
    private static void sortPlayerHandler(class_310 client, class_1723 handler, SortMode sortMode) {
        VelreRixClient.ensureSortModeLayoutLoaded();
        if (!sortMode.hasSortingBehavior() && !sortMode.usesSavedLayout()) {
            return;
        }

        // Never sort while the player is holding a stack on the cursor.
        if (!handler.method_34255().method_7960()) {
            return;
        }

        // The gradual path builds a timed queue instead of clicking now. tickGradualSort must then
        // run it.
        if (VelreRixClient.isGradualSortingEnabled()) {
            scheduleGradualSort(client, handler, sortMode);
            return;
        }

        fillOffhandFromMainInventory(client, handler);
        stackIdenticalItems(client, handler);
        // VANILLA without any painted slot only merges stacks and never reorders.
        if (sortMode == SortMode.VANILLA && !hasCategorizedSlots()) {
            return;
        }

        List<SlotEntry> currentLayout = collectSortableSlots(handler::method_7611);
        List<SlotEntry> desiredLayout = buildDesiredLayout(currentLayout, sortMode, handler::method_7611);

        // currentLayout and desiredLayout share the same slot order, because createEmptyLayout
        // copies it. Positions before index are already final, so a source is only looked for from
        // index + 1 onward. Example: if the stack wanted at position 0 sits at position 4, that
        // slot is swapped with position 0, and positions 1 to 3 stay available for later steps.
        for (int index = 0; index < desiredLayout.size(); index++) {
            int targetSlotId = currentLayout.get(index).slotId;
            class_1799 desiredStack = desiredLayout.get(index).stack;
            // Read live, because earlier swaps in this loop have changed slot contents since the
            // snapshot was taken.
            class_1799 currentStack = handler.method_7611(targetSlotId).method_7677();

            if (stacksMatch(currentStack, desiredStack)) {
                continue;
            }

            // This searches the live slots, not the snapshot. After earlier swaps the wanted stack
            // can sit in a different later slot than it did at first.
            int sourceSlotId = findMatchingSlot(handler::method_7611, currentLayout, desiredStack, index + 1);
            if (sourceSlotId == -1) {
                VelreRixClient.LOGGER.warn("Could not find source slot for stack {}", desiredStack);
                continue;
            }

            swapSlots(client, handler.field_7763, targetSlotId, sourceSlotId);
        }
    }

    /**
     * Runs at most one queued action per call, and only once its due time has passed. The delay to
     * the next action is drawn again after each one.
     */
    public static void tickGradualSort(class_310 client) {
        if (pendingPlayerSort == null) {
            return;
        }

        // Abort the pending sort once the inventory screen it belongs to is no longer open.
        if (!(client.field_1755 instanceof class_490 inventoryScreen)
                || inventoryScreen.method_17577() != pendingPlayerSort.handler) {
            pendingPlayerSort = null;
            return;
        }

        // The same clock that scheduleGradualSort used for nextActionAtMs.
        long now = class_156.method_658();
        if (now < pendingPlayerSort.nextActionAtMs) {
            return;
        }

        Runnable action = pendingPlayerSort.actions.pollFirst();
        if (action == null) {
            pendingPlayerSort = null;
            return;
        }

        // The last action queued by scheduleGradualSort appends the swap actions to this same
        // deque while it runs. That is why the emptiness check comes after run() and the sort
        // continues with the swaps.
        action.run();
        if (pendingPlayerSort.actions.isEmpty()) {
            pendingPlayerSort = null;
        } else {
            // Example: nextInt(201) returning 57 schedules the next step 157 ms after now. The
            // range is 100 to 300 ms.
            pendingPlayerSort.nextActionAtMs = now + (100 + GRADUAL_SORT_RANDOM.nextInt(201));
        }
    }

    /**
     * Plans every merge ahead of time against copies of the stacks, then queues one closure per
     * merge and a final closure that plans the swaps. A second request is ignored while a plan is
     * pending.
     */
    private static void scheduleGradualSort(class_310 client, class_1723 handler, SortMode sortMode) {
        if (pendingPlayerSort != null) {
            return;
        }

        PendingPlayerSort scheduledSort = new PendingPlayerSort(handler);
        // The planning works on copies so that simulated merges never touch the live stacks. Later
        // plan steps then see the counts that the earlier steps would leave behind.
        Map<Integer, class_1799> simulatedStacks = copyPlayerInventoryStacks(handler);

        // The offhand is topped up from the main inventory first, whether or not it is painted.
        // The hotbar is never used as a source for the offhand here.
        for (int sourceSlotId = MAIN_INVENTORY_START; sourceSlotId <= MAIN_INVENTORY_END; sourceSlotId++) {
            int source = sourceSlotId;
            class_1799 simulatedOffhand = simulatedStacks.get(OFFHAND_SLOT);
            class_1799 simulatedSource = simulatedStacks.get(source);
            if (canMergeIntoTarget(simulatedOffhand, simulatedSource)) {
                // The check is repeated on live stacks when the action runs. A step whose
                // condition no longer holds then does nothing instead of clicking wrong slots.
                scheduledSort.actions.addLast(() -> {
                    class_1799 offhandStack = handler.method_7611(OFFHAND_SLOT).method_7677();
                    class_1799 sourceStack = handler.method_7611(source).method_7677();
                    if (!canMergeIntoTarget(offhandStack, sourceStack)) {
                        return;
                    }
                    clickSlot(client, handler.field_7763, source);
                    clickSlot(client, handler.field_7763, OFFHAND_SLOT);
                    // When the offhand fills before the whole source stack fits, the leftover
                    // stays on the cursor. It is put back into the source slot so the cursor ends
                    // empty.
                    if (!handler.method_34255().method_7960()) {
                        clickSlot(client, handler.field_7763, source);
                    }
                });
                // Updates the simulation so that later loop iterations plan against the reduced
                // source and the grown offhand.
                mergeStacks(simulatedOffhand, simulatedSource);
            }
        }

        // The hotbar takes part in merges only when hotbar sorting is enabled. Otherwise both
        // targets and sources stay within slots 9 to 35.
        int targetEnd = VelreRixClient.isHotbarSortingEnabled() ? HOTBAR_END : MAIN_INVENTORY_END;
        for (int targetSlotId = MAIN_INVENTORY_START; targetSlotId <= targetEnd; targetSlotId++) {
            int target = targetSlotId;
            for (int sourceSlotId = MAIN_INVENTORY_START; sourceSlotId <= targetEnd; sourceSlotId++) {
                // Skips a slot merging into itself, a hotbar source for a main target, and earlier
                // slots of the same part. This is the same rule the immediate sort uses.
                if (isSkippedMergeSource(targetSlotId, sourceSlotId)) {
                    continue;
                }

                int source = sourceSlotId;
                class_1799 simulatedTarget = simulatedStacks.get(target);
                class_1799 simulatedSource = simulatedStacks.get(source);
                if (canMergeIntoTarget(simulatedTarget, simulatedSource)) {
                    scheduledSort.actions.addLast(() -> {
                        class_1799 targetStack = handler.method_7611(target).method_7677();
                        class_1799 sourceStack = handler.method_7611(source).method_7677();
                        if (!canMergeIntoTarget(targetStack, sourceStack)) {
                            return;
                        }
                        clickSlot(client, handler.field_7763, source);
                        clickSlot(client, handler.field_7763, target);
                        if (!handler.method_34255().method_7960()) {
                            clickSlot(client, handler.field_7763, source);
                        }
                    });
                    mergeStacks(simulatedTarget, simulatedSource);
                }
            }
        }

        // The swap plan is computed only after all merges have been performed.
        scheduledSort.actions.addLast(() -> appendGradualSwapActions(client, scheduledSort, handler, sortMode));
        // The first action is also delayed by 100 to 300 ms rather than run on the next tick.
        scheduledSort.nextActionAtMs = class_156.method_658() + (100 + GRADUAL_SORT_RANDOM.nextInt(201));
        pendingPlayerSort = scheduledSort;
    }

    /**
     * Copies every handler slot from 0 to 45, keyed by slot id, so the merge simulation can look
     * up any slot by its id.
     */
    private static Map<Integer, class_1799> copyPlayerInventoryStacks(class_1723 handler) {
        Map<Integer, class_1799> stacks = new HashMap<>();
        for (int slotId = 0; slotId <= OFFHAND_SLOT; slotId++) {
            stacks.put(slotId, handler.method_7611(slotId).method_7677().method_7972());
        }
        return stacks;
    }

    /**
     * Plans the swaps from the live slots as they are after the queued merges ran. workingLayout
     * simulates each swap so that later searches see the planned positions.
     */
    private static void appendGradualSwapActions(class_310 client, PendingPlayerSort scheduledSort,
            class_1723 handler, SortMode sortMode) {
        // Matches the immediate sort: VANILLA without painted slots queues no swaps.
        if (sortMode == SortMode.VANILLA && !hasCategorizedSlots()) {
            return;
        }

        List<SlotEntry> currentLayout = collectSortableSlots(handler::method_7611);
        List<SlotEntry> desiredLayout = buildDesiredLayout(currentLayout, sortMode, handler::method_7611);
        List<SlotEntry> workingLayout = copyLayout(currentLayout);

        for (int index = 0; index < desiredLayout.size(); index++) {
            int targetSlotId = workingLayout.get(index).slotId;
            class_1799 desiredStack = desiredLayout.get(index).stack;
            if (stacksMatch(workingLayout.get(index).stack, desiredStack)) {
                continue;
            }

            // Searches the simulated layout, not the live slots. None of the queued swaps has run
            // yet when this plan is built.
            int sourceSlotId = findMatchingSlot(workingLayout, desiredStack, index + 1);
            if (sourceSlotId == -1) {
                continue;
            }

            // Captures the two slot ids only. The swap clicks act on whatever the slots hold when
            // the action runs.
            scheduledSort.actions.addLast(() -> swapSlots(client, handler.field_7763, targetSlotId, sourceSlotId));
            swapEntries(workingLayout, targetSlotId, sourceSlotId);
        }
    }

    /**
     * Creative-mode sort that edits slot contents locally and pushes each changed slot through
     * client.field_1761.method_2909. No slot clicks are used, so the cursor state is not checked.
     */
    public static void sortCreativeInventory(SortMode sortMode) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1761 == null) {
            return;
        }

        VelreRixClient.ensureSortModeLayoutLoaded();
        if (!sortMode.hasSortingBehavior() && !sortMode.usesSavedLayout()) {
            return;
        }

        List<SlotEntry> workingLayout = collectSortableSlots(slotId -> client.field_1724.field_7498.method_7611(slotId));
        if (workingLayout.isEmpty()) {
            return;
        }

        // Merging happens on the SlotEntry copies. syncCreativeSlots then writes every sortable
        // slot, and the offhand is synced on its own because it is only in the list when painted.
        fillCreativeOffhandFromMainInventory(workingLayout);
        stackIdenticalEntries(workingLayout, false);
        syncCreativeSlots(client, workingLayout);
        syncCreativeOffhand(client);

        if (sortMode == SortMode.VANILLA && !hasCategorizedSlots()) {
            return;
        }

        // The desired layout is built from the already merged working copies, so merged-away
        // stacks are not placed again.
        List<SlotEntry> desiredLayout = buildDesiredLayout(workingLayout, sortMode, slotId -> client.field_1724.field_7498.method_7611(slotId));
        // Overwrites the stacks by index; this relies on desiredLayout having the same slot order
        // as workingLayout.
        applyDesiredCreativeOrder(workingLayout, desiredLayout);
        syncCreativeSlots(client, workingLayout);
    }

    /**
     * Snapshots copies of the sortable slots in fixed order: armor if any armor slot is painted,
     * the offhand if painted, the hotbar if hotbar sorting is on, then main slots 9 to 35. That
     * order is also the order in which buildDesiredLayout fills targets and the sort loops place
     * stacks. Each entry starts with sourceSlotId equal to its own slotId.
     */
    private static List<SlotEntry> collectSortableSlots(IntFunction<class_1735> slotAccessor) {
        List<SlotEntry> entries = new ArrayList<>();

        if (hasCategorizedArmorSlots()) {
            for (int slotId = ARMOR_START; slotId <= ARMOR_END; slotId++) {
                entries.add(new SlotEntry(slotId, slotAccessor.apply(slotId).method_7677().method_7972(), slotId));
            }
        }

        if (VelreRixClient.hasPaintedSlotCategory(OFFHAND_SLOT)) {
            entries.add(new SlotEntry(OFFHAND_SLOT, slotAccessor.apply(OFFHAND_SLOT).method_7677().method_7972(), OFFHAND_SLOT));
        }

        if (VelreRixClient.isHotbarSortingEnabled()) {
            for (int slotId = HOTBAR_START; slotId <= HOTBAR_END; slotId++) {
                entries.add(new SlotEntry(slotId, slotAccessor.apply(slotId).method_7677().method_7972(), slotId));
            }
        }

        for (int slotId = MAIN_INVENTORY_START; slotId <= MAIN_INVENTORY_END; slotId++) {
            entries.add(new SlotEntry(slotId, slotAccessor.apply(slotId).method_7677().method_7972(), slotId));
        }

        return entries;
    }

    /**
     * Assigns each non-empty stack to at most one slot in three passes. Painted slots take the
     * best stack their category accepts. Remaining empty slots then take whatever fits, and a
     * WEAPONS-painted offhand finally falls back to other weapons. Each chosen stack is removed
     * from remainingEntries, so no stack is placed twice.
     */
    private static List<SlotEntry> buildDesiredLayout(List<SlotEntry> currentLayout, SortMode sortMode, IntFunction<class_1735> slotAccessor) {
        List<SlotEntry> desiredLayout = createEmptyLayout(currentLayout);
        List<SlotEntry> remainingEntries = copyNonEmptyEntries(currentLayout);
        Set<String> usedHotbarFamilies = new HashSet<>();
        // When the offhand is painted WEAPONS, the first pass lets it take only shields or totems.
        // It is kept out of the second pass so that plain weapons go to the hotbar and inventory
        // first.
        boolean deferWeaponsOffhandFallback = VelreRixClient.hasPaintedSlotCategory(OFFHAND_SLOT)
                && VelreRixClient.getPaintedSlotCategory(OFFHAND_SLOT) == EditorCategory.WEAPONS;

        // First pass: fill slots that have a painted category.
        for (SlotEntry targetSlot : currentLayout) {
            if (!VelreRixClient.hasPaintedSlotCategory(targetSlot.slotId)) {
                continue;
            }

            EditorCategory slotCategory = VelreRixClient.getPaintedSlotCategory(targetSlot.slotId);
            Comparator<SlotEntry> targetComparator = comparatorForTarget(targetSlot.slotId, sortMode);
            // Targets are visited in collectSortableSlots order, so painted armor and offhand
            // slots choose before painted hotbar and main slots.
            SlotEntry matchedEntry = selectBestEntryForTarget(remainingEntries,
                    entry -> targetAcceptsEntry(targetSlot.slotId, slotCategory,
                            slotAccessor.apply(targetSlot.slotId), entry.stack, deferWeaponsOffhandFallback),
                    targetComparator,
                    targetSlot.slotId,
                    usedHotbarFamilies);

            if (matchedEntry != null) {
                setDesiredStack(desiredLayout, targetSlot.slotId, matchedEntry);
            }
        }

        // Second pass: distribute the remaining items over the still empty slots.
        List<SlotEntry> remainingTargets = currentLayout.stream()
                .filter(entry -> !deferWeaponsOffhandFallback || entry.slotId != OFFHAND_SLOT)
                .filter(entry -> desiredLayout.stream().anyMatch(target -> target.slotId == entry.slotId && target.stack.method_7960()))
                .toList();

        // A hotbar or main slot accepts any stack. Armor and offhand slots only take what the
        // slot's method_7680 admits.
        for (SlotEntry targetSlot : remainingTargets) {
            Comparator<SlotEntry> targetComparator = comparatorForTarget(targetSlot.slotId, sortMode);
            SlotEntry matchedEntry = selectBestEntryForTarget(remainingEntries, entry -> slotAccessor.apply(targetSlot.slotId).method_7680(entry.stack)
                    || isStandardInventorySlot(targetSlot.slotId), targetComparator, targetSlot.slotId, usedHotbarFamilies);
            if (matchedEntry != null) {
                setDesiredStack(desiredLayout, targetSlot.slotId, matchedEntry);
            }
        }

        // A weapons offhand slot only falls back to other weapons after everything else was placed.
        if (deferWeaponsOffhandFallback && desiredLayout.stream().anyMatch(target -> target.slotId == OFFHAND_SLOT && target.stack.method_7960())) {
            // With deferWeaponsOffhandFallback passed as false, targetAcceptsEntry falls through
            // to slotCategory.accepts. The offhand can now take any weapon-category stack that is
            // still unplaced.
            EditorCategory slotCategory = VelreRixClient.getPaintedSlotCategory(OFFHAND_SLOT);
            SlotEntry matchedEntry = selectBestEntryForTarget(remainingEntries,
                    entry -> targetAcceptsEntry(OFFHAND_SLOT, slotCategory,
                            slotAccessor.apply(OFFHAND_SLOT), entry.stack, false),
                    comparatorForTarget(OFFHAND_SLOT, sortMode),
                    OFFHAND_SLOT,
                    usedHotbarFamilies);
            if (matchedEntry != null) {
                setDesiredStack(desiredLayout, OFFHAND_SLOT, matchedEntry);
            }
        }

        return desiredLayout;
    }

    /**
     * Every comparator ranks non-empty stacks before empty ones and ends with the mode's
     * stackComparator as a tie-breaker. The keys in between depend on the slot kind.
     */
    private static Comparator<SlotEntry> comparatorForTarget(int slotId, SortMode sortMode) {
        if (isArmorSlot(slotId) && VelreRixClient.hasPaintedSlotCategory(slotId)) {
            // Painted armor slots prefer the highest armorStrength. Example: netherite boots (700
            // + 10 = 710) outrank a diamond chestplate (600 + 40 = 640).
            return Comparator.<SlotEntry, Boolean>comparing(entry -> entry.stack.method_7960())
                    .thenComparing(Comparator.<SlotEntry>comparingInt(entry -> armorStrength(entry.stack)).reversed())
                    .thenComparing(stackComparator(sortMode));
        }

        if (slotId == OFFHAND_SLOT && VelreRixClient.hasPaintedSlotCategory(slotId)) {
            EditorCategory offhandCategory = VelreRixClient.getPaintedSlotCategory(slotId);
            // Painted offhand: the category-specific offhandPriority comes first, then the highest
            // combatStrength.
            return Comparator.<SlotEntry, Boolean>comparing(entry -> entry.stack.method_7960())
                    .thenComparing(Comparator.<SlotEntry>comparingInt(entry -> offhandPriority(offhandCategory, entry.stack)).reversed())
                    .thenComparing(Comparator.<SlotEntry>comparingInt(entry -> combatStrength(entry.stack)).reversed())
                    .thenComparing(stackComparator(sortMode));
        }

        if (isHotbarSlot(slotId)) {
            // Hotbar: the lowest hotbarPriority comes first, so weapons come before projectiles,
            // tools, utilities, foods and blocks. Ties are broken by food rank, then the strongest
            // weapon, then the strongest armor.
            return Comparator.<SlotEntry, Boolean>comparing(entry -> entry.stack.method_7960())
                    .thenComparingInt(entry -> hotbarPriority(entry.stack))
                    .thenComparingInt(entry -> hotbarFoodPriority(entry.stack))
                    .thenComparing(Comparator.<SlotEntry>comparingInt(entry -> combatStrength(entry.stack)).reversed())
                    .thenComparing(Comparator.<SlotEntry>comparingInt(entry -> armorStrength(entry.stack)).reversed())
                    .thenComparing(stackComparator(sortMode));
        }

        // Any other slot, such as a main inventory slot or a painted slot without special rules,
        // orders by category sort order and then the projectile or utility rank.
        return Comparator.<SlotEntry, Boolean>comparing(entry -> entry.stack.method_7960())
                .thenComparingInt(entry -> EditorCategory.categoryFor(entry.stack).slotSortOrder())
                .thenComparingInt(entry -> categorySpecificPriority(entry.stack))
                .thenComparing(stackComparator(sortMode));
    }

    /**
     * This switch expression has no default, so it must name every SortMode constant. A new
     * constant needs its own case here.
     */
    private static Comparator<SlotEntry> stackComparator(SortMode sortMode) {
        return switch (sortMode) {
            // Keeps the original slot order among stacks that tie on every earlier key.
            case VANILLA -> Comparator.comparingInt(entry -> entry.slotId);
            case TYPE -> Comparator.comparingInt((SlotEntry entry) -> EditorCategory.categoryFor(entry.stack).slotSortOrder())
                    .thenComparingInt(entry -> categorySpecificPriority(entry.stack))
                    .thenComparing(entry -> normalizedName(entry.stack))
                    .thenComparing(entry -> itemId(entry.stack))
                    .thenComparing(Comparator.<SlotEntry>comparingInt(entry -> entry.stack.method_7947()).reversed())
                    .thenComparingInt(entry -> entry.slotId);
            // Ascending count, so smaller stacks come first; name, id and original slot break
            // ties.
            case STACK_SIZE -> Comparator.<SlotEntry>comparingInt(entry -> entry.stack.method_7947())
                    .thenComparing(entry -> normalizedName(entry.stack))
                    .thenComparing(entry -> itemId(entry.stack))
                    .thenComparingInt(entry -> entry.slotId);
            // These four modes share plain alphabetical order by lowercased display name. Larger
            // stacks come first among identical names.
            case ABC, MODE_01, MODE_02, MODE_03 -> Comparator.<SlotEntry, String>comparing(entry -> normalizedName(entry.stack))
                    .thenComparing(entry -> itemId(entry.stack))
                    .thenComparing(Comparator.<SlotEntry>comparingInt(entry -> entry.stack.method_7947()).reversed())
                    .thenComparingInt(entry -> entry.slotId);
        };
    }

    /**
     * Locale.ROOT keeps the lowercasing independent of the user's locale.
     */
    private static String normalizedName(class_1799 stack) {
        return stack.method_7964().getString().toLowerCase(Locale.ROOT);
    }

    /**
     * The full registry id including namespace, used as a stable tie-breaker after the display
     * name.
     */
    private static String itemId(class_1799 stack) {
        return class_7923.field_41178.method_10221(stack.method_7909()).toString();
    }

    /**
     * A lower value means earlier in the hotbar. MISC, ARMOR and EMPTY share the last rank, 6.
     */
    private static int hotbarPriority(class_1799 stack) {
        return switch (ItemCategoryClassifier.classify(stack)) {
            case WEAPONS, RANGED_WEAPONS -> 0;
            case PROJECTILES -> 1;
            case TOOLS -> 2;
            case UTILITIES -> 3;
            case FOODS -> 4;
            case BLOCKS -> 5;
            case MISC, ARMOR, EMPTY -> 6;
        };
    }

    /**
     * Only separates foods from one another. Non-foods get 100 so this key never reorders them.
     * Example: cooked_beef gives 2, golden_apple gives 1, and bread gives 10.
     */
    private static int hotbarFoodPriority(class_1799 stack) {
        if (ItemCategoryClassifier.classify(stack) != InventoryItemKind.FOODS) {
            return 100;
        }

        String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        if (path.equals("enchanted_golden_apple")) {
            return 0;
        }

        if (path.equals("golden_apple")) {
            return 1;
        }

        if (path.startsWith("cooked_")) {
            return 2;
        }

        if (path.contains("cooked")) {
            return 3;
        }

        return 10;
    }

    /**
     * A lower value sorts earlier within projectiles or utilities. Every other kind gets 0, so
     * this key leaves it to the next comparator. The checks run in order, so a water_bucket gets 0
     * before the generic bucket rule (3) is reached.
     */
    private static int categorySpecificPriority(class_1799 stack) {
        InventoryItemKind kind = ItemCategoryClassifier.classify(stack);
        if (kind == InventoryItemKind.PROJECTILES) {
            String projectileId = itemId(stack);
            if (projectileId.endsWith("ender_pearl")) {
                return 0;
            }

            if (projectileId.endsWith("wind_charge")) {
                return 1;
            }

            if (projectileId.endsWith("eye_of_ender")) {
                return 2;
            }

            if (projectileId.contains("arrow")) {
                return 3;
            }

            if (projectileId.endsWith("firework_rocket")) {
                return 4;
            }

            if (projectileId.endsWith("snowball")) {
                return 5;
            }

            return 6;
        }

        if (kind != InventoryItemKind.UTILITIES) {
            return 0;
        }

        String utilityId = itemId(stack);
        if (utilityId.endsWith("water_bucket")) {
            return 0;
        }

        if (utilityId.endsWith("lava_bucket")) {
            return 1;
        }

        if (utilityId.endsWith("milk_bucket")) {
            return 2;
        }

        if (utilityId.contains("bucket")) {
            return 3;
        }

        if (utilityId.contains("potion")) {
            return 4;
        }

        if (utilityId.endsWith("firework_rocket")) {
            return 5;
        }

        if (utilityId.endsWith("cobweb")) {
            return 6;
        }

        return 7;
    }

    /**
     * A higher value is preferred, since the comparator reverses this key. WEAPONS favors a shield
     * over a totem, MISC favors only the torch, and any other category favors shield, then totem,
     * then torch.
     */
    private static int offhandPriority(EditorCategory offhandCategory, class_1799 stack) {
        String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        return switch (offhandCategory) {
            case WEAPONS -> offhandWeaponPriority(path);
            case MISC -> offhandMiscPriority(path);
            default -> offhandGlobalOverridePriority(path);
        };
    }

    private static int offhandWeaponPriority(String path) {
        if (isShield(path)) {
            return 300;
        }

        if (isTotem(path)) {
            return 200;
        }

        return 0;
    }

    private static int offhandMiscPriority(String path) {
        if (isTorch(path)) {
            return 300;
        }

        return 0;
    }

    private static int offhandGlobalOverridePriority(String path) {
        if (isShield(path)) {
            return 300;
        }

        if (isTotem(path)) {
            return 200;
        }

        if (isTorch(path)) {
            return 100;
        }

        return 0;
    }

    /**
     * A higher score means a stronger item: a kind bonus plus materialScore. Example:
     * diamond_sword gives 35 + 600 = 635, and netherite_pickaxe (if classified as TOOLS) gives 20
     * + 700 = 720.
     */
    private static int combatStrength(class_1799 stack) {
        String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        int material = materialScore(path);
        if (ItemCategoryClassifier.classify(stack) == InventoryItemKind.RANGED_WEAPONS) {
            // crossbow is tested before bow because its path also contains "bow".
            int rangedBonus = path.contains("crossbow") ? 40 : path.contains("bow") ? 30 : path.contains("trident") ? 35 : 20;
            return rangedBonus + material;
        }

        if (ItemCategoryClassifier.classify(stack) == InventoryItemKind.PROJECTILES) {
            int projectileBonus = path.contains("ender_pearl") ? 34 : path.contains("wind_charge") ? 32 : path.contains("eye_of_ender") ? 24 : path.contains("firework_rocket") ? 18 : path.contains("arrow") ? 16 : path.contains("snowball") ? 12 : 10;
            return projectileBonus + material;
        }

        if (ItemCategoryClassifier.classify(stack) == InventoryItemKind.WEAPONS) {
            int weaponBonus = path.contains("mace") ? 45 : path.contains("sword") ? 35 : 25;
            return weaponBonus + material;
        }

        if (ItemCategoryClassifier.classify(stack) == InventoryItemKind.TOOLS) {
            // pickaxe is tested before axe because "pickaxe" contains "axe".
            int toolBonus = path.contains("pickaxe") ? 20 : path.contains("axe") ? 18 : 10;
            return toolBonus + material;
        }

        return material;
    }

    /**
     * Material dominates the piece bonus: any higher material beats any lower one, because the
     * material steps are at least 50 and the piece bonuses differ by at most 40.
     */
    private static int armorStrength(class_1799 stack) {
        String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        int material = materialScore(path);
        int pieceBonus = path.contains("chestplate") ? 40 : path.contains("leggings") ? 30 : path.contains("helmet") ? 20 : path.contains("boots") ? 10 : 0;
        return material + pieceBonus;
    }

    /**
     * The first matching substring wins, so the order of the checks sets the rank. Paths without a
     * known material score 0.
     */
    private static int materialScore(String path) {
        if (path.contains("netherite")) {
            return 700;
        }

        if (path.contains("diamond")) {
            return 600;
        }

        if (path.contains("turtle")) {
            return 550;
        }

        if (path.contains("iron")) {
            return 500;
        }

        if (path.contains("chainmail")) {
            return 400;
        }

        if (path.contains("gold")) {
            return 300;
        }

        if (path.contains("stone")) {
            return 200;
        }

        if (path.contains("wood") || path.contains("wooden")) {
            return 100;
        }

        if (path.contains("leather")) {
            return 50;
        }

        return 0;
    }

    /**
     * Returns true when any slot from 5 to 45 is painted. Slot 9 is the main inventory start, so
     * the condition excludes no slot in that range.
     */
    private static boolean hasCategorizedSlots() {
        for (int slotId = ARMOR_START; slotId <= OFFHAND_SLOT; slotId++) {
            if ((slotId <= ARMOR_END || slotId >= MAIN_INVENTORY_START) && VelreRixClient.hasPaintedSlotCategory(slotId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Decides whether collectSortableSlots includes armor slots at all. Unpainted armor is left
     * untouched.
     */
    private static boolean hasCategorizedArmorSlots() {
        for (int slotId = ARMOR_START; slotId <= ARMOR_END; slotId++) {
            if (VelreRixClient.hasPaintedSlotCategory(slotId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reads the live slots in layout order, starting at fromIndex, and returns the slot id of the
     * first exact match or -1 when none is found.
     */
    private static int findMatchingSlot(IntFunction<class_1735> slotAccessor, List<SlotEntry> currentLayout, class_1799 desiredStack, int fromIndex) {
        for (int index = fromIndex; index < currentLayout.size(); index++) {
            int slotId = currentLayout.get(index).slotId;
            if (stacksMatch(slotAccessor.apply(slotId).method_7677(), desiredStack)) {
                return slotId;
            }
        }

        return -1;
    }

    /**
     * Stacks must match in count and in method_31577 equality. A same-item stack with a different
     * count is not a match, so partial stacks are not taken as the wanted stack.
     */
    private static boolean stacksMatch(class_1799 first, class_1799 second) {
        return first.method_7947() == second.method_7947() && class_1799.method_31577(first, second);
    }

    /**
     * Uses the offhand entry from the list when the offhand is painted, and otherwise a fresh copy
     * read from the slot. In both cases the merged result is written back to the offhand slot.
     */
    private static void fillCreativeOffhandFromMainInventory(List<SlotEntry> sortableEntries) {
        SlotEntry paintedOffhandEntry = findEntry(sortableEntries, OFFHAND_SLOT);
        SlotEntry offhandEntry = paintedOffhandEntry != null ? paintedOffhandEntry : getCreativeSlotEntry(OFFHAND_SLOT);
        if (!isStackableTarget(offhandEntry.stack)) {
            return;
        }

        for (SlotEntry sourceEntry : sortableEntries) {
            // Only main inventory stacks are drained into the offhand. The loop stops as soon as
            // the offhand is full.
            if (!isMainInventorySlot(sourceEntry.slotId) || !canMergeIntoTarget(offhandEntry.stack, sourceEntry.stack)) {
                continue;
            }

            mergeStacks(offhandEntry.stack, sourceEntry.stack);
            if (!isStackableTarget(offhandEntry.stack)) {
                break;
            }
        }

        setCreativeSlotEntry(offhandEntry);
    }

    /**
     * Merges stacks within the list in place, in list order. The rule from isSkippedMergeSource
     * decides which sources a target may take from. With preserveOrder true, sources before the
     * target in the list are skipped as well.
     */
    private static void stackIdenticalEntries(List<SlotEntry> entries, boolean preserveOrder) {
        for (int targetIndex = 0; targetIndex < entries.size(); targetIndex++) {
            SlotEntry targetEntry = entries.get(targetIndex);
            if (!isStackableTarget(targetEntry.stack)) {
                continue;
            }

            // With preserveOrder false the scan starts at 0, but isSkippedMergeSource still
            // excludes earlier slots of the same part.
            int sourceStart = preserveOrder ? targetIndex + 1 : 0;
            for (int sourceIndex = sourceStart; sourceIndex < entries.size(); sourceIndex++) {
                SlotEntry sourceEntry = entries.get(sourceIndex);
                if (isSkippedMergeSource(targetEntry.slotId, sourceEntry.slotId)) {
                    continue;
                }

                if (!canMergeIntoTarget(targetEntry.stack, sourceEntry.stack)) {
                    continue;
                }

                mergeStacks(targetEntry.stack, sourceEntry.stack);
                if (!isStackableTarget(targetEntry.stack)) {
                    break;
                }
            }
        }
    }

    /**
     * Moves as many items as the target has room for. Example: a target holding 60 of 64 and a
     * source of 10 moves 4, leaving 64 and 6. Nothing changes when the target is already full.
     */
    private static void mergeStacks(class_1799 targetStack, class_1799 sourceStack) {
        int movedCount = Math.min(targetStack.method_7914() - targetStack.method_7947(), sourceStack.method_7947());
        if (movedCount <= 0) {
            return;
        }

        targetStack.method_7933(movedCount);
        sourceStack.method_7934(movedCount);
    }

    /**
     * Copies only the stacks that hold something, keeping sourceSlotId. buildDesiredLayout
     * consumes these copies, so removing or reading them never touches the caller's list.
     */
    private static List<SlotEntry> copyNonEmptyEntries(List<SlotEntry> entries) {
        List<SlotEntry> copies = new ArrayList<>(entries.size());
        for (SlotEntry entry : entries) {
            if (!entry.stack.method_7960()) {
                copies.add(new SlotEntry(entry.slotId, entry.stack.method_7972(), entry.sourceSlotId));
            }
        }

        return copies;
    }

    private static List<SlotEntry> copyLayout(List<SlotEntry> entries) {
        List<SlotEntry> copies = new ArrayList<>(entries.size());
        for (SlotEntry entry : entries) {
            copies.add(new SlotEntry(entry.slotId, entry.stack.method_7972(), entry.sourceSlotId));
        }

        return copies;
    }

    /**
     * Sets sourceSlotId to -1 for slots no stack has been assigned to yet. predictTargetSlot never
     * matches those.
     */
    private static List<SlotEntry> createEmptyLayout(List<SlotEntry> entries) {
        List<SlotEntry> emptyLayout = new ArrayList<>(entries.size());
        for (SlotEntry entry : entries) {
            emptyLayout.add(new SlotEntry(entry.slotId, class_1799.field_8037, -1));
        }

        return emptyLayout;
    }

    /**
     * Stores a copy, so the desired stack is not shared with the entry it was chosen from.
     */
    private static void setDesiredStack(List<SlotEntry> desiredLayout, int slotId, SlotEntry matchedEntry) {
        for (SlotEntry entry : desiredLayout) {
            if (entry.slotId == slotId) {
                entry.stack = matchedEntry.stack.method_7972();
                entry.sourceSlotId = matchedEntry.sourceSlotId;
                return;
            }
        }
    }

    /**
     * The simulated counterpart of the live findMatchingSlot: it compares against stacks held in
     * entries rather than the handler.
     */
    private static int findMatchingSlot(List<SlotEntry> entries, class_1799 desiredStack, int fromIndex) {
        for (int index = fromIndex; index < entries.size(); index++) {
            if (stacksMatch(entries.get(index).stack, desiredStack)) {
                return entries.get(index).slotId;
            }
        }

        return -1;
    }

    /**
     * Only the stacks trade places; slotId stays with each entry, which mirrors what a two-slot
     * swap does in the handler.
     */
    private static void swapEntries(List<SlotEntry> entries, int firstSlotId, int secondSlotId) {
        SlotEntry first = findEntry(entries, firstSlotId);
        SlotEntry second = findEntry(entries, secondSlotId);
        if (first == null || second == null) {
            return;
        }

        class_1799 firstStack = first.stack;
        first.stack = second.stack;
        second.stack = firstStack;
    }

    /**
     * Returns the smallest entry that passes the predicate, or null. Ties keep the earlier entry,
     * because only a strictly smaller compare result replaces the current best. The chosen entry
     * is removed from the list by identity.
     */
    private static SlotEntry removeBestMatching(List<SlotEntry> entries, Predicate<SlotEntry> predicate, Comparator<SlotEntry> comparator) {
        SlotEntry bestEntry = null;
        for (SlotEntry entry : entries) {
            if (!predicate.test(entry)) {
                continue;
            }

            if (bestEntry == null || comparator.compare(entry, bestEntry) < 0) {
                bestEntry = entry;
            }
        }

        if (bestEntry != null) {
            entries.remove(bestEntry);
        }

        return bestEntry;
    }

    /**
     * Filters hotbar candidates by family before picking, and records the picked family afterward.
     * A later hotbar slot then cannot take a second item of that family.
     */
    private static SlotEntry selectBestEntryForTarget(List<SlotEntry> entries, Predicate<SlotEntry> predicate,
            Comparator<SlotEntry> comparator, int targetSlotId, Set<String> usedHotbarFamilies) {
        // Hotbar slots hold at most one item per tool or weapon family.
        SlotEntry matchedEntry = isHotbarSlot(targetSlotId)
                ? removeBestMatching(entries, entry -> predicate.test(entry) && isAllowedHotbarCandidate(entry.stack, usedHotbarFamilies), comparator)
                : removeBestMatching(entries, predicate, comparator);

        if (matchedEntry != null && isHotbarSlot(targetSlotId)) {
            String familyKey = hotbarFamilyKey(matchedEntry.stack);
            if (familyKey != null) {
                usedHotbarFamilies.add(familyKey);
            }
        }

        return matchedEntry;
    }

    /**
     * Stacks without a family (anything other than tools and weapons) are always allowed.
     */
    private static boolean isAllowedHotbarCandidate(class_1799 stack, Set<String> usedHotbarFamilies) {
        String familyKey = hotbarFamilyKey(stack);
        return familyKey == null || !usedHotbarFamilies.contains(familyKey);
    }

    /**
     * Builds a key such as "TOOLS:pickaxe", so a diamond and an iron pickaxe share a family. The
     * kind is part of the key, so the same family word in two kinds stays distinct. The item id is
     * used when the family is blank.
     */
    private static String hotbarFamilyKey(class_1799 stack) {
        InventoryItemKind kind = ItemCategoryClassifier.classify(stack);
        if (kind != InventoryItemKind.TOOLS && kind != InventoryItemKind.WEAPONS && kind != InventoryItemKind.RANGED_WEAPONS) {
            return null;
        }

        String familyKey = toolFamilyKey(stack);
        if (familyKey == null || familyKey.isBlank()) {
            familyKey = itemId(stack);
        }

        return kind.name() + ":" + familyKey;
    }

    /**
     * Maps a registry path to a family word, or returns the whole path when no word matches. That
     * path then acts as its own family.
     */
    private static String toolFamilyKey(class_1799 stack) {
        String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        if (path.contains("sword")) {
            return "sword";
        }

        if (path.contains("pickaxe")) {
            return "pickaxe";
        }

        if (path.contains("axe")) {
            return "axe";
        }

        if (path.contains("shovel")) {
            return "shovel";
        }

        if (path.contains("hoe")) {
            return "hoe";
        }

        // A crossbow path also contains "bow", so both are caught here and then split apart.
        if (path.contains("bow")) {
            return path.contains("crossbow") ? "crossbow" : "bow";
        }

        if (path.contains("trident")) {
            return "trident";
        }

        if (path.contains("mace")) {
            return "mace";
        }

        if (path.contains("shears")) {
            return "shears";
        }

        if (path.contains("flint_and_steel")) {
            return "flint_and_steel";
        }

        return path;
    }

    private static void applyDesiredCreativeOrder(List<SlotEntry> workingLayout, List<SlotEntry> desiredLayout) {
        for (int index = 0; index < workingLayout.size(); index++) {
            workingLayout.get(index).stack = desiredLayout.get(index).stack.method_7972();
        }
    }

    /**
     * Writes each entry into the local slot and then sends a copy through
     * client.field_1761.method_2909 under the same slot id.
     */
    private static void syncCreativeSlots(class_310 client, List<SlotEntry> entries) {
        for (SlotEntry entry : entries) {
            setCreativeSlotEntry(entry);
            client.field_1761.method_2909(entry.stack.method_7972(), entry.slotId);
        }
    }

    private static void syncCreativeOffhand(class_310 client) {
        client.field_1761.method_2909(getCreativeSlotEntry(OFFHAND_SLOT).stack.method_7972(), OFFHAND_SLOT);
    }

    /**
     * Reads a copy of the slot from the player's own handler. Changing the returned entry does not
     * change the slot until setCreativeSlotEntry is called.
     */
    private static SlotEntry getCreativeSlotEntry(int slotId) {
        class_310 client = class_310.method_1551();
        class_1735 slot = client.field_1724.field_7498.method_7611(slotId);
        return new SlotEntry(slotId, slot.method_7677().method_7972(), slotId);
    }

    private static void setCreativeSlotEntry(SlotEntry entry) {
        class_310 client = class_310.method_1551();
        client.field_1724.field_7498.method_7611(entry.slotId).method_7673(entry.stack.method_7972());
    }

    /**
     * The click-based version of the offhand top-up. Each merge clicks the source slot and then
     * the offhand, and puts any cursor leftover back into the source.
     */
    private static void fillOffhandFromMainInventory(class_310 client, class_1723 handler) {
        class_1799 offhandStack = handler.method_7611(OFFHAND_SLOT).method_7677();
        if (!isStackableTarget(offhandStack)) {
            return;
        }

        for (int sourceSlotId = MAIN_INVENTORY_START; sourceSlotId <= MAIN_INVENTORY_END; sourceSlotId++) {
            class_1799 sourceStack = handler.method_7611(sourceSlotId).method_7677();
            if (!canMergeIntoTarget(offhandStack, sourceStack)) {
                continue;
            }

            clickSlot(client, handler.field_7763, sourceSlotId);
            clickSlot(client, handler.field_7763, OFFHAND_SLOT);
            if (!handler.method_34255().method_7960()) {
                clickSlot(client, handler.field_7763, sourceSlotId);
            }
            // The offhand is read again because the clicks changed its count. Without this, the
            // stackability check below would test the old count.
            offhandStack = handler.method_7611(OFFHAND_SLOT).method_7677();
            if (!isStackableTarget(offhandStack)) {
                break;
            }
        }
    }

    /**
     * The offhand is only in the list when painted. Without it this simulated top-up does nothing,
     * even though the click-based one always runs.
     */
    private static void fillOffhandFromMainInventory(List<SlotEntry> sortableEntries) {
        SlotEntry offhandEntry = findEntry(sortableEntries, OFFHAND_SLOT);
        if (offhandEntry == null || !isStackableTarget(offhandEntry.stack)) {
            return;
        }

        for (SlotEntry sourceEntry : sortableEntries) {
            if (sourceEntry.slotId < MAIN_INVENTORY_START || sourceEntry.slotId > MAIN_INVENTORY_END || !canMergeIntoTarget(offhandEntry.stack, sourceEntry.stack)) {
                continue;
            }

            mergeStacks(offhandEntry.stack, sourceEntry.stack);
            if (!isStackableTarget(offhandEntry.stack)) {
                break;
            }
        }
    }

    /**
     * Merges live stacks in place by slot clicks, using the same skip rule as the planned merges.
     */
    private static void stackIdenticalItems(class_310 client, class_1723 handler) {
        int targetEnd = VelreRixClient.isHotbarSortingEnabled() ? HOTBAR_END : MAIN_INVENTORY_END;
        for (int targetSlotId = MAIN_INVENTORY_START; targetSlotId <= targetEnd; targetSlotId++) {
            class_1799 targetStack = handler.method_7611(targetSlotId).method_7677();
            if (!isStackableTarget(targetStack)) {
                continue;
            }

            for (int sourceSlotId = MAIN_INVENTORY_START; sourceSlotId <= targetEnd; sourceSlotId++) {
                if (isSkippedMergeSource(targetSlotId, sourceSlotId)) {
                    continue;
                }

                class_1799 sourceStack = handler.method_7611(sourceSlotId).method_7677();
                if (!canMergeIntoTarget(targetStack, sourceStack)) {
                    continue;
                }

                clickSlot(client, handler.field_7763, sourceSlotId);
                clickSlot(client, handler.field_7763, targetSlotId);
                if (!handler.method_34255().method_7960()) {
                    clickSlot(client, handler.field_7763, sourceSlotId);
                }
                targetStack = handler.method_7611(targetSlotId).method_7677();
                // Leaves the inner loop once the target is full, so no clicks are spent on sources
                // it cannot take.
                if (!isStackableTarget(targetStack) || targetStack.method_7947() >= targetStack.method_7914()) {
                    break;
                }
            }
        }
    }

    private static boolean isHotbarSourceForMainTarget(int targetSlotId, int sourceSlotId) {
        return isMainInventorySlot(targetSlotId) && isHotbarSlot(sourceSlotId);
    }

    // A merge target does not take from itself, from the hotbar for a main-inventory target, or from an earlier stack
    // of its own part (main inventory or hotbar), so that full stacks stay first.
    private static boolean isSkippedMergeSource(int targetSlotId, int sourceSlotId) {
        // Examples: target 12 skips source 10 (an earlier main slot) and source 40 (hotbar) but
        // takes from 20. Target 38 skips 37 but takes from 40 and from any main slot such as 10.
        // Offhand 45 skips armor 5 to 8 but takes from main and hotbar slots.
        return sourceSlotId == targetSlotId || isHotbarSourceForMainTarget(targetSlotId, sourceSlotId)
            || sourceSlotId < targetSlotId && isHotbarSlot(sourceSlotId) == isHotbarSlot(targetSlotId)
                && isMainInventorySlot(sourceSlotId) == isMainInventorySlot(targetSlotId);
    }

    private static boolean isStandardInventorySlot(int slotId) {
        return isHotbarSlot(slotId) || isMainInventorySlot(slotId);
    }

    private static boolean isMainInventorySlot(int slotId) {
        return slotId >= MAIN_INVENTORY_START && slotId <= MAIN_INVENTORY_END;
    }

    private static boolean isHotbarSlot(int slotId) {
        return slotId >= HOTBAR_START && slotId <= HOTBAR_END;
    }

    private static boolean isArmorSlot(int slotId) {
        return slotId >= ARMOR_START && slotId <= ARMOR_END;
    }

    /**
     * Three cases apply. Override items in the offhand need only the slot's acceptance. A WEAPONS
     * offhand in its deferred first pass takes only shields or totems. Every other case needs both
     * the category and the slot to accept the stack.
     */
    private static boolean targetAcceptsEntry(int targetSlotId, EditorCategory slotCategory, class_1735 targetSlot,
            class_1799 stack, boolean deferWeaponsOffhandFallback) {
        if (targetSlotId == OFFHAND_SLOT && isOffhandOverrideAllowed(slotCategory, stack)) {
            return targetSlot.method_7680(stack);
        }

        if (targetSlotId == OFFHAND_SLOT && slotCategory == EditorCategory.WEAPONS && deferWeaponsOffhandFallback) {
            String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
            return targetSlot.method_7680(stack) && (isShield(path) || isTotem(path));
        }

        return slotCategory.accepts(stack) && targetSlot.method_7680(stack);
    }

    /**
     * An offhand painted with any category other than WEAPONS or MISC also accepts shields, totems
     * and torches, whatever that category is.
     */
    private static boolean isOffhandOverrideAllowed(EditorCategory slotCategory, class_1799 stack) {
        if (slotCategory == EditorCategory.WEAPONS || slotCategory == EditorCategory.MISC) {
            return false;
        }

        String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        return isShield(path) || isTotem(path) || isTorch(path);
    }

    private static boolean isShield(String path) {
        return path.contains("shield");
    }

    private static boolean isTotem(String path) {
        return path.equals("totem_of_undying");
    }

    private static boolean isTorch(String path) {
        return path.equals("torch");
    }

    /**
     * True for a non-empty stack that can hold more than one item and is not yet full. Such a
     * stack can still take items from another.
     */
    private static boolean isStackableTarget(class_1799 stack) {
        return !stack.method_7960() && stack.method_7914() > 1 && stack.method_7947() < stack.method_7914();
    }

    /**
     * The source must hold something and equal the target by method_31577, and the target must
     * have room. An empty target is not ruled out here; callers that need a real target check
     * isStackableTarget first.
     */
    private static boolean canMergeIntoTarget(class_1799 targetStack, class_1799 sourceStack) {
        return !sourceStack.method_7960()
            && class_1799.method_31577(targetStack, sourceStack)
            && targetStack.method_7947() < targetStack.method_7914();
    }

    // Pick up the second stack, drop it on the first and put the swapped stack back into the second slot; for one item
    // this fills the first stack and leaves the rest in the second.
    private static void swapSlots(class_310 client, int syncId, int firstSlotId, int secondSlotId) {
        clickSlot(client, syncId, secondSlotId);
        clickSlot(client, syncId, firstSlotId);
        clickSlot(client, syncId, secondSlotId);
    }

    /**
     * Each click uses button 0 and click type class_1713.field_7790 on the given syncId for the
     * current player.
     */
    private static void clickSlot(class_310 client, int syncId, int slotId) {
        client.field_1761.method_2906(syncId, slotId, 0, class_1713.field_7790, client.field_1724);
    }

    /**
     * Returns the first entry with the slot id, or null when that slot is not sortable in the
     * current layout.
     */
    private static SlotEntry findEntry(List<SlotEntry> entries, int slotId) {
        for (SlotEntry entry : entries) {
            if (entry.slotId == slotId) {
                return entry;
            }
        }

        return null;
    }

    /**
     * One slot in a layout snapshot. slotId is fixed, stack is a copy that merges and swaps
     * change, and sourceSlotId records where that stack started.
     */
    @Environment(EnvType.CLIENT)
    private static final class SlotEntry {
        private final int slotId;
        private class_1799 stack;
        /**
         * Copied along with the stack into desired layouts, so predictTargetSlot can trace a stack
         * to its new slot.
         */
        private int sourceSlotId;

        private SlotEntry(int slotId, class_1799 stack, int sourceSlotId) {
            this.slotId = slotId;
            this.stack = stack;
            this.sourceSlotId = sourceSlotId;
        }
    }

    /**
     * A queued gradual sort: the handler it was planned for, its ordered actions, and the time the
     * next action becomes due.
     */
    @Environment(EnvType.CLIENT)
    private static final class PendingPlayerSort {
        /**
         * tickGradualSort compares this by identity with the open screen's handler. Any other
         * screen or handler cancels the whole plan.
         */
        private final class_1723 handler;
        /**
         * Consumed from the front. The final merge-phase action appends the swap actions at the
         * back while it runs.
         */
        private final Deque<Runnable> actions = new ArrayDeque<>();
        private long nextActionAtMs;

        private PendingPlayerSort(class_1723 handler) {
            this.handler = handler;
        }
    }
}
