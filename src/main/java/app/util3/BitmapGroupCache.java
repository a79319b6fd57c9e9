/*
 * Keeps static, process-wide registries. Names map to integer group ids, each id maps to a
 * BitmapGroup of two index-keyed bitmap maps with load flags, and each id maps to a TaskQueue that
 * feeds frame indices to VideoThumbs. idFor and registerId hand out ids and create an empty group
 * alongside. getGroup, getGroupBitmaps and getTaskQueue create their entry on first access.
 * dispatchIndex marks the current set loading on index -1 and forwards every index to the one
 * registered IndexListener. release cancels all queues, resets every group and restarts ids at 0,
 * while pause recycles each group's B set and clears two of its flags.
 */
package app.util3;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Stack;

public class BitmapGroupCache {

    /**
     * Task queues per group id; getTaskQueue creates them lazily and only release empties the map.
     */
    public static final HashMap<Integer, TaskQueue> groupTasks = new HashMap<>();
    public static HashMap<Integer, BitmapGroup> groups = new HashMap<>();
    /**
     * nextId is the next id idFor hands out; registerId keeps it above any index registered
     * explicitly.
     */
    public static HashMap<String, Integer> idsByName = new HashMap<>();
    public static int nextId = 0;
    /**
     * The single callback for dispatchIndex; setListener replaces it rather than adding a second
     * one.
     */
    public static IndexListener listener;

    // Drains the first batch of frame ids on a worker thread; ids added after that are preloaded directly.
    public static class TaskQueue {
        public final Stack<Integer> pendingIds = new Stack<>();
        public boolean finished = false;
        public boolean cancelled = false;

        /**
         * Runs on the thread that startTasks starts. Ids are popped last-in first-out, so the most
         * recently added id loads first. The empty check and the setting of finished happen under
         * the queue lock, the same lock addTasks holds, so once finished is true, later ids go to
         * preloadFrame instead of the stack. A cancel, a global stop request or any exception ends
         * the loop without setting finished.
         */
        private void drainPending(String path, int sizePx) {
            while (true) {
                synchronized (this) {
                    if (pendingIds.isEmpty()) {
                        finished = true;
                        return;
                    }
                }
                if (cancelled || VideoThumbs.stopRequested) return;
                try {
                    VideoThumbs.loadFrameAsync(path, sizePx, pendingIds.pop());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
            }
        }

        public void cancel() {
            cancelled = true;
        }

        /**
         * Before the worker reports finished, ids are only queued for it. Afterwards each id is
         * preloaded synchronously on the caller's thread while the queue lock is held, and the
         * loop stops early if cancel is called mid-way. Nothing happens once the queue is
         * cancelled.
         */
        public synchronized void addTasks(String path, int sizePx, Collection<Integer> taskIds) {
            if (cancelled) return;
            if (finished) {
                for (Integer id : taskIds) {
                    if (cancelled) return;
                    VideoThumbs.preloadFrame(path, sizePx, id);
                }
            } else {
                pendingIds.addAll(taskIds);
            }
        }

        /**
         * Replaces any queued ids with taskIds and starts a new worker thread on each call; a
         * cancelled queue never starts again.
         */
        public synchronized void startTasks(final String path, final int sizePx, Collection<Integer> taskIds) {
            if (cancelled) return;
            pendingIds.clear();
            pendingIds.addAll(taskIds);
            finished = false;
            new Thread(() -> drainPending(path, sizePx)).start();
        }
    }

    // Two bitmap sets with their own flags; usePrimary selects which set is current.
    public static class BitmapGroup {
        public boolean loadingA = false;
        public boolean loadingB = false;
        public boolean runningA = false;
        public boolean pendingA = false;
        public boolean usePrimary = true;
        public HashMap<Integer, Bitmap> bitmapsA = new HashMap<>();
        public HashMap<Integer, Bitmap> bitmapsB = new HashMap<>();

        public void setUsePrimary(boolean value) {
            usePrimary = value;
        }

        /**
         * Empties bitmapsA without recycling its bitmaps, recycles those in bitmapsB, then sets
         * all four flags to false.
         */
        public void resetAll() {
            clearMap(bitmapsA);
            recycleMap(bitmapsB);
            runningA = pendingA = loadingB = loadingA = false;
        }

        /**
         * Recycles only bitmapsB and clears runningA and pendingA, the pair used while usePrimary
         * is true; bitmapsA and the other two flags stay as they are.
         */
        public void resetB() {
            recycleMap(bitmapsB);
            pendingA = runningA = false;
        }

        /**
         * Recycles every bitmap not yet recycled, nulls its entry, then empties the map; any other
         * holder of those bitmaps is left with recycled ones.
         */
        public synchronized void recycleMap(HashMap<Integer, Bitmap> map) {
            if (map == null) return;
            for (Integer key : map.keySet()) {
                Bitmap frame = map.get(key);
                if (frame != null && !frame.isRecycled()) frame.recycle();
                map.put(key, null);
            }
            map.clear();
        }

        public synchronized void clearMap(HashMap<Integer, Bitmap> map) {
            if (map == null) return;
            map.clear();
        }

        /**
         * usePrimary true pairs bitmapsB with runningA and pendingA; false pairs bitmapsA with
         * loadingA and loadingB. The accessors below use the same pairing, so the map and the
         * flags stay matched when usePrimary flips.
         */
        public HashMap<Integer, Bitmap> currentBitmaps() {
            return usePrimary ? bitmapsB : bitmapsA;
        }

        public boolean isCurrentLoading() {
            return usePrimary ? runningA : loadingA;
        }

        public boolean isCurrentPending() {
            return usePrimary ? pendingA : loadingB;
        }

        public void setCurrentLoading(boolean value) {
            if (usePrimary) runningA = value;
            else loadingA = value;
        }

        public void setCurrentPending(boolean value) {
            if (usePrimary) pendingA = value;
            else loadingB = value;
        }
    }

    public interface IndexListener {
        void onIndexChanged(int groupId, int index);
    }

    /**
     * The global stop flag is set first so a draining worker exits at its next check. Then every
     * queue is cancelled and dropped, each group is reset, and all names are forgotten.
     */
    public static void release() {
        VideoThumbs.stopRequested = true;
        if (groups == null) return;
        groupTasks.forEach((key, value) -> value.cancel());
        groupTasks.clear();
        for (Integer key : groups.keySet()) {
            groups.get(key).resetAll();
        }
        groups.clear();
        idsByName.clear();
        nextId = 0;
    }

    /**
     * Names, ids, queues and bitmapsA are all kept.
     */
    public static void pause() {
        if (groups == null) return;
        for (Integer key : groups.keySet()) {
            groups.get(key).resetB();
        }
    }

    /**
     * Synchronized on the class, which is a different lock from the one BitmapGroup's recycleMap
     * takes.
     */
    public synchronized static void putBitmap(HashMap<Integer, Bitmap> map, int index, Bitmap bitmap) {
        if (map == null) return;
        map.put(index, bitmap);
    }

    /**
     * The same id gets the same queue instance until release.
     */
    public static TaskQueue getTaskQueue(Integer id) {
        TaskQueue queue = groupTasks.get(id);
        if (queue == null) {
            queue = new TaskQueue();
            groupTasks.put(id, queue);
        }
        return queue;
    }

    /**
     * A null value stored under id is replaced by a new group, just like a missing one.
     */
    public static BitmapGroup getGroup(int id) {
        BitmapGroup group = groups.containsKey(id) ? groups.get(id) : null;
        if (group == null) {
            group = new BitmapGroup();
            groups.put(id, group);
        }
        return group;
    }

    /**
     * Returns the group's live current map rather than a copy, so writes to it land in the group.
     */
    public static HashMap<Integer, Bitmap> getGroupBitmaps(Integer id) {
        BitmapGroup bundle = groups.containsKey(id) ? groups.get(id) : null;
        if (bundle == null) {
            bundle = new BitmapGroup();
            groups.put(id, bundle);
        }
        return bundle.currentBitmaps();
    }

    /**
     * Example: on a fresh cache, idFor("a") returns 0, idFor("b") returns 1, and idFor("a") again
     * returns 0. A new id replaces any group already stored under that number.
     */
    public static int idFor(String name) {
        if (idsByName.containsKey(name)) {
            return idsByName.get(name);
        }
        idsByName.put(name, nextId);
        BitmapGroup newMap = new BitmapGroup();
        groups.put(nextId, newMap);
        return nextId++;
    }

    /**
     * True when the group's current set is marked loading; an unknown id throws inside and yields
     * false.
     */
    public static boolean isLoaded(int id) {
        try {
            return groups.get(id).isCurrentLoading();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public static void setListener(IndexListener callback) {
        listener = callback;
    }

    /**
     * For index -1, the current set is marked loading before the listener is notified. The
     * listener is read once into a local, so the null check and the call see the same object.
     */
    public static void dispatchIndex(int id, int index) {
        if (index == -1 && groups.get(id) != null) {
            groups.get(id).setCurrentLoading(true);
        }
        IndexListener callback = listener;
        if (callback != null) {
            callback.onIndexChanged(id, index);
        }
    }

    /**
     * An existing mapping for id is kept, so a second call with another index does not remap the
     * name, but it still raises nextId.
     */
    public static void registerId(String id, int index) {
        if (!idsByName.containsKey(id)) {
            idsByName.put(id, index);
            // The new group goes under index.
            if (!groups.containsKey(index)) {
                BitmapGroup newMap = new BitmapGroup();
                groups.put(index, newMap);
            }
        }
        // Example: with nextId 2, index 5 sets it to 6. Index 2 sets it to 3.
        if (index >= nextId) nextId = index + 1;
    }

    /**
     * Marks the current set pending; an unknown group id is ignored.
     */
    public static void markLoaded(int groupId) {
        if (groups.containsKey(groupId)) {
            groups.get(groupId).setCurrentPending(true);
        }
    }
}
