/*
 * Moves item stacks between a class_1707 handler's container slots and the player's slots by
 * sending slot clicks, and predicts where a given stack would end up. Both public move methods
 * stop early unless field_1724 and field_1761 are set and the handler's method_34255 stack is
 * empty. They then branch on ContainerTransferMode: VANILLA only tops up stacks already on the
 * other side with a pick-up, place, put-back click sequence, while any other mode sends one
 * field_7794 click per occupied source slot. Every slot id comes from one layout: container slots
 * first, then 27 main-inventory slots, then 9 hotbar slots.
 */
package hu.velrerix;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class ContainerTransferHelper {
    /**
     * The handler is read as container slots first, then these 27 main-inventory ids, then the 9
     * hotbar ids; every slot-id helper below builds on that layout.
     */
    private static final int PLAYER_MAIN_SLOT_COUNT = 27;
    private static final int HOTBAR_SLOT_COUNT = 9;

    private ContainerTransferHelper() {
    }

    /**
     * No click is sent when field_1724 or field_1761 is null or when method_34255 already holds a
     * stack; VANILLA merges player stacks into matching container stacks, and any other mode
     * quick-moves the main inventory only.
     */
    public static void moveIntoContainer(class_1707 handler, ContainerTransferMode mode) {
        class_310 client = class_310.method_1551();
        // An empty method_34255 stack is required so that, in mergeSourceIntoTargets, whatever is
        // held after the first click is exactly the source slot's stack.
        if (client.field_1724 == null || client.field_1761 == null || !handler.method_34255().method_7960()) {
            return;
        }

        if (mode == ContainerTransferMode.VANILLA) {
            mergePlayerItemsIntoExistingContainerStacks(client, handler);
        } else {
            quickMovePlayerMainInventoryIntoContainer(client, handler);
        }
    }

    /**
     * Mirror of moveIntoContainer with the same early exits: VANILLA merges container stacks into
     * matching player stacks, and any other mode quick-moves every occupied container slot.
     */
    public static void moveOutOfContainer(class_1707 handler, ContainerTransferMode mode) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1761 == null || !handler.method_34255().method_7960()) {
            return;
        }

        if (mode == ContainerTransferMode.VANILLA) {
            mergeContainerItemsIntoPartialPlayerStacks(client, handler);
        } else {
            quickMoveAllContainerSlotsToPlayer(client, handler);
        }
    }

    /**
     * Reads slots without clicking and returns the id a transfer of this slot's stack is predicted
     * to reach, or -1; with method_17388() at 3 the count is 27, so id 10 goes the move-out way
     * and id 40 the move-in way.
     */
    public static int predictTransferTargetSlot(class_1707 handler, ContainerTransferMode mode, int sourceSlotId) {
        int containerSlotCount = getContainerSlotCount(handler);
        class_1799 sourceStack = handler.method_7611(sourceSlotId).method_7677();
        if (sourceStack.method_7960()) {
            return -1;
        }

        return sourceSlotId < containerSlotCount
                ? predictMoveOutTargetSlot(handler, mode, sourceStack)
                : predictMoveIntoTargetSlot(handler, mode, sourceSlotId, sourceStack);
    }

    /**
     * Walks main-inventory ids, then hotbar ids, and for each non-empty slot gathers container ids
     * in ascending order that pass canMergeIntoTarget; empty container slots never pass, so this
     * mode never places items into an empty container slot.
     */
    private static void mergePlayerItemsIntoExistingContainerStacks(class_310 client, class_1707 handler) {
        for (int playerSlotId : getAllPlayerSlotIds(handler)) {
            class_1799 sourceStack = handler.method_7611(playerSlotId).method_7677();
            if (sourceStack.method_7960()) {
                continue;
            }

            List<Integer> matchingContainerSlots = new ArrayList<>();
            for (int containerSlotId = 0; containerSlotId < getContainerSlotCount(handler); containerSlotId++) {
                if (canMergeIntoTarget(handler.method_7611(containerSlotId).method_7677(), sourceStack)) {
                    matchingContainerSlots.add(containerSlotId);
                }
            }

            if (!matchingContainerSlots.isEmpty()) {
                mergeSourceIntoTargets(client, handler, playerSlotId, matchingContainerSlots);
            }
        }
    }

    /**
     * Same scheme in reverse: each non-empty container slot, in ascending id order, is merged into
     * player slots that already hold a matching stack, listed main inventory first and hotbar
     * last.
     */
    private static void mergeContainerItemsIntoPartialPlayerStacks(class_310 client, class_1707 handler) {
        for (int containerSlotId = 0; containerSlotId < getContainerSlotCount(handler); containerSlotId++) {
            class_1799 sourceStack = handler.method_7611(containerSlotId).method_7677();
            if (sourceStack.method_7960()) {
                continue;
            }

            List<Integer> matchingPlayerSlots = new ArrayList<>();
            for (int playerSlotId : getAllPlayerSlotIds(handler)) {
                if (canMergeIntoTarget(handler.method_7611(playerSlotId).method_7677(), sourceStack)) {
                    matchingPlayerSlots.add(playerSlotId);
                }
            }

            if (!matchingPlayerSlots.isEmpty()) {
                mergeSourceIntoTargets(client, handler, containerSlotId, matchingPlayerSlots);
            }
        }
    }

    /**
     * Only the 27 main-inventory ids are clicked and the hotbar is left alone, which is why
     * predictMoveIntoTargetSlot returns -1 for hotbar sources in this mode.
     */
    private static void quickMovePlayerMainInventoryIntoContainer(class_310 client, class_1707 handler) {
        for (int playerSlotId : getPlayerMainInventorySlotIds(handler)) {
            if (handler.method_7611(playerSlotId).method_7681()) {
                clickSlot(client, handler.field_7763, playerSlotId, class_1713.field_7794);
            }
        }
    }

    private static void quickMoveAllContainerSlotsToPlayer(class_310 client, class_1707 handler) {
        for (int containerSlotId = 0; containerSlotId < getContainerSlotCount(handler); containerSlotId++) {
            if (handler.method_7611(containerSlotId).method_7681()) {
                clickSlot(client, handler.field_7763, containerSlotId, class_1713.field_7794);
            }
        }
    }

    // Picks up the source stack, tops up the matching targets, then puts any remainder back.
    private static void mergeSourceIntoTargets(class_310 client, class_1707 handler, int sourceSlotId, List<Integer> targetSlotIds) {
        if (handler.method_7611(sourceSlotId).method_7677().method_7960()) {
            return;
        }

        clickSlot(client, handler.field_7763, sourceSlotId, class_1713.field_7790);
        // If method_34255 is still empty after the click, there is nothing to distribute and no
        // target is clicked.
        if (handler.method_34255().method_7960()) {
            return;
        }

        for (int targetSlotId : targetSlotIds) {
            // Each earlier target click changes both that target and the held stack, so every
            // target is re-tested against the current method_34255 stack instead of trusting the
            // caller's list.
            if (!canMergeIntoTarget(handler.method_7611(targetSlotId).method_7677(), handler.method_34255())) {
                continue;
            }

            clickSlot(client, handler.field_7763, targetSlotId, class_1713.field_7790);
            if (handler.method_34255().method_7960()) {
                // Once nothing is held, the remaining targets are left untouched.
                break;
            }
        }

        if (!handler.method_34255().method_7960()) {
            clickSlot(client, handler.field_7763, sourceSlotId, class_1713.field_7790);
        }
    }

    /**
     * True only when both stacks are non-empty, class_1799.method_31577 holds for the pair, and
     * the target's method_7947 is below its method_7914; an empty target therefore never counts.
     */
    private static boolean canMergeIntoTarget(class_1799 targetStack, class_1799 sourceStack) {
        return !targetStack.method_7960()
                && !sourceStack.method_7960()
                && class_1799.method_31577(targetStack, sourceStack)
                && targetStack.method_7947() < targetStack.method_7914();
    }

    /**
     * Order matters: main-inventory ids come first and hotbar ids last, which the VANILLA scans
     * walk forwards and the other-mode player scans walk backwards.
     */
    private static List<Integer> getAllPlayerSlotIds(class_1707 handler) {
        List<Integer> slotIds = new ArrayList<>();
        slotIds.addAll(getPlayerMainInventorySlotIds(handler));
        slotIds.addAll(getHotbarSlotIds(handler));
        return slotIds;
    }

    private static List<Integer> getPlayerMainInventorySlotIds(class_1707 handler) {
        int containerSlotCount = getContainerSlotCount(handler);
        List<Integer> slotIds = new ArrayList<>(PLAYER_MAIN_SLOT_COUNT);
        for (int slotId = containerSlotCount; slotId < containerSlotCount + PLAYER_MAIN_SLOT_COUNT; slotId++) {
            slotIds.add(slotId);
        }
        return slotIds;
    }

    private static List<Integer> getHotbarSlotIds(class_1707 handler) {
        int containerSlotCount = getContainerSlotCount(handler);
        // Hotbar ids start right after the main inventory; with 27 container slots the main
        // inventory is 27 to 53 and the hotbar 54 to 62.
        int hotbarStart = containerSlotCount + PLAYER_MAIN_SLOT_COUNT;
        List<Integer> slotIds = new ArrayList<>(HOTBAR_SLOT_COUNT);
        for (int slotId = hotbarStart; slotId < hotbarStart + HOTBAR_SLOT_COUNT; slotId++) {
            slotIds.add(slotId);
        }
        return slotIds;
    }

    private static int getContainerSlotCount(class_1707 handler) {
        // With method_17388() at 6 this gives 54 container ids, 0 to 53, so player ids start at
        // 54.
        return handler.method_17388() * 9;
    }

    /**
     * VANILLA predicts the first container slot in ascending order holding a stack this one can
     * merge into, or -1, because that mode never fills empty slots; other modes prefer such a slot
     * and fall back to the first empty container slot, or -1 if there is none.
     */
    private static int predictMoveIntoTargetSlot(
            class_1707 handler,
            ContainerTransferMode mode,
            int sourceSlotId,
            class_1799 sourceStack
    ) {
        if (mode == ContainerTransferMode.VANILLA) {
            for (int containerSlotId = 0; containerSlotId < getContainerSlotCount(handler); containerSlotId++) {
                if (canMergeIntoTarget(handler.method_7611(containerSlotId).method_7677(), sourceStack)) {
                    return containerSlotId;
                }
            }
            return -1;
        }

        // Hotbar stacks are never clicked by quickMovePlayerMainInventoryIntoContainer, so no
        // target is predicted for them.
        if (getHotbarSlotIds(handler).contains(sourceSlotId)) {
            return -1;
        }

        int mergeTarget = firstMergeableContainerSlot(handler, sourceStack);
        if (mergeTarget != -1) {
            return mergeTarget;
        }

        return firstEmptyContainerSlot(handler);
    }

    /**
     * VANILLA scans player ids forward from the first main-inventory slot; other modes scan
     * backwards from the last hotbar slot, first for a mergeable stack and then for an empty slot.
     */
    private static int predictMoveOutTargetSlot(class_1707 handler, ContainerTransferMode mode, class_1799 sourceStack) {
        if (mode == ContainerTransferMode.VANILLA) {
            for (int playerSlotId : getAllPlayerSlotIds(handler)) {
                if (canMergeIntoTarget(handler.method_7611(playerSlotId).method_7677(), sourceStack)) {
                    return playerSlotId;
                }
            }
            return -1;
        }

        int mergeTarget = firstMergeablePlayerSlot(handler, sourceStack);
        if (mergeTarget != -1) {
            return mergeTarget;
        }

        return firstEmptyPlayerSlot(handler);
    }

    private static int firstMergeableContainerSlot(class_1707 handler, class_1799 sourceStack) {
        for (int containerSlotId = 0; containerSlotId < getContainerSlotCount(handler); containerSlotId++) {
            if (canMergeIntoTarget(handler.method_7611(containerSlotId).method_7677(), sourceStack)) {
                return containerSlotId;
            }
        }
        return -1;
    }

    private static int firstEmptyContainerSlot(class_1707 handler) {
        for (int containerSlotId = 0; containerSlotId < getContainerSlotCount(handler); containerSlotId++) {
            if (handler.method_7611(containerSlotId).method_7677().method_7960()) {
                return containerSlotId;
            }
        }
        return -1;
    }

    // The game's quick move out of a chest tries the player's slots from the hotbar's last slot backwards.
    private static int firstMergeablePlayerSlot(class_1707 handler, class_1799 sourceStack) {
        List<Integer> playerSlotIds = getAllPlayerSlotIds(handler);
        for (int index = playerSlotIds.size() - 1; index >= 0; index--) {
            if (canMergeIntoTarget(handler.method_7611(playerSlotIds.get(index)).method_7677(), sourceStack)) {
                return playerSlotIds.get(index);
            }
        }
        return -1;
    }

    private static int firstEmptyPlayerSlot(class_1707 handler) {
        List<Integer> playerSlotIds = getAllPlayerSlotIds(handler);
        // Walks the same id list backwards; with 27 container slots it checks 62 first and 27
        // last.
        for (int index = playerSlotIds.size() - 1; index >= 0; index--) {
            if (handler.method_7611(playerSlotIds.get(index)).method_7677().method_7960()) {
                return playerSlotIds.get(index);
            }
        }
        return -1;
    }

    /**
     * Every click uses the handler's field_7763 id and button 0 and goes through
     * field_1761.method_2906 for field_1724, which the public methods null-check before any click.
     */
    private static void clickSlot(class_310 client, int syncId, int slotId, class_1713 actionType) {
        client.field_1761.method_2906(syncId, slotId, 0, actionType, client.field_1724);
    }
}
