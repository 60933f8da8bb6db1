/*
 * Reconciles an incoming item collection against stored data and counts what was processed,
 * inserted and deleted. Subclasses supply the storage side. getMatchingItems yields the
 * identifiers that are already stored, and getStoredItems yields the stored entries, compared
 * against those identifiers. insertItems and updateItems apply the batches. Incoming items whose
 * identifier is not matched are inserted, and stored entries with no match are passed to
 * updateItems as deletions. A progress message is sent after each item.
 */
package com.cyvotia.app353520.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import com.cyvotia.app353520.callback2.MessageCallback;

public abstract class FeedSync {

    public abstract Collection getMatchingItems(Collection items);

    public abstract Collection getStoredItems();

    public abstract int insertItems(Collection items);

    public abstract int updateItems(Collection items);

    public final FeedCounts sync(final Collection items, final MessageCallback callback) {
        FeedCounts result = new FeedCounts();
        final Collection matchedItems = getMatchingItems(items);
        final Collection storedItems = getStoredItems();
        if (storedItems != null && matchedItems != null) {
            // Leaves in storedItems only the entries absent from the matched set. This mutates the
            // collection that getStoredItems returned.
            storedItems.removeAll(matchedItems);
        }
        // storedItems is used here without a null check, so getStoredItems has to return a
        // collection.
        final int totalDeleted = storedItems.size();
        // Example: 8 incoming items and 2 stale stored entries give a total of 10, so each step
        // adds 10% to the progress.
        final int totalToProcess = items.size() + totalDeleted;
        final Collection inserted = new LinkedList();
        final Collection deleted = new LinkedList();
        if (matchedItems != null && matchedItems.size() > 0) {
            for (Iterator it = items.iterator(); it.hasNext();) {
                final Identifiable item = (Identifiable) it.next();
                final Object id = item.getIdentifier();
                if (!matchedItems.contains(id)) {
                    inserted.add(item);
                }
                // Because the id is removed after each item, an identifier that appears twice in
                // items is skipped the first time and inserted the second time.
                matchedItems.remove(id);
                result.processed++;
                reportProgress(result, callback, totalToProcess);
            }
            matchedItems.clear();
        }
        else {
            // With no matches, every incoming item is inserted.
            for (Iterator it = items.iterator(); it.hasNext();) {
                inserted.add(it.next());
                result.processed++;
                reportProgress(result, callback, totalToProcess);    
            }
        }
        if (storedItems.size() > 0) {
            for (Iterator it = storedItems.iterator(); it.hasNext();) {
                deleted.add(it.next());
                result.processed++;
                reportProgress(result, callback, totalToProcess);    
            }
        }
        if (inserted.size() > 0) {
            result.inserted = insertItems(inserted);
        }
        if (deleted.size() > 0) {
            // Stale entries go to updateItems, and its return value is counted as deleted.
            result.deleted = updateItems(deleted);
        }
        return result;
    }

    private static void reportProgress(final FeedCounts result, final MessageCallback callback, final int total) {
        if (callback != null) {
            // Example: 3 processed out of 8 gives round(37.5) = 38, shown as "Updating...38%". A
            // total of 0 never reaches this method, because no loop runs.
            callback.onMessage("Updating..." + String.valueOf(Math.round(((float) result.processed / (float) total) * 100f)) + "%");
        }
    }

}
