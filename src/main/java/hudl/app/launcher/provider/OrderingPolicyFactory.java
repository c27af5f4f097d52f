package hudl.app.launcher.provider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OrderingPolicyFactory {

    public OrderingPolicy getDefaultPolicy() {
        return new AddNewItemsAtEndAndRetainOldOrderPolicy();
    }

    public interface OrderingPolicy {
        <T> List<T> mergeAndOrder(List<T> orderedOldIds, List<T> orderedNewIds);
    }

    /**
     * With old [A,B,C] and new [C,D,B] this gives [B,C,D]. Dropped ids vanish, survivors keep
     * their old order, and new ids follow in their new order.
     */
    static class AddNewItemsAtEndAndRetainOldOrderPolicy implements OrderingPolicy {

        @Override
        public <T> List<T> mergeAndOrder(List<T> orderedOldIds, List<T> orderedNewIds) {
            // Keep the old ids that are still present, in their old order
            List<T> retainedOldIds = from(orderedOldIds);
            retainedOldIds.retainAll(orderedNewIds);
            // New ids that were not there before
            List<T> addIds = from(orderedNewIds);
            addIds.removeAll(orderedOldIds);
            // Append the new ids after the retained ones
            retainedOldIds.addAll(addIds);
            return retainedOldIds;
        }
    }

    /**
     * The same inputs give [D,B,C]: new ids come first, then survivors in their old order.
     */
    static class AddNewItemsAtBeginningAndRetainOldOrderPolicy implements OrderingPolicy {

        @Override
        public <T> List<T> mergeAndOrder(List<T> orderedOldIds, List<T> orderedNewIds) {
            // New ids that were not there before
            List<T> addedIds = from(orderedNewIds);
            addedIds.removeAll(orderedOldIds);
            // Keep the old ids that are still present, in their old order
            List<T> retainedIds = from(orderedOldIds);
            retainedIds.retainAll(orderedNewIds);
            // Append the retained ids after the new ones
            addedIds.addAll(retainedIds);
            return addedIds;
        }
    }

    /**
     * Works on a copy so neither input list is changed. Matching uses equals, and duplicates in
     * either list are kept.
     */
    static <T> ArrayList<T> from(Collection<T> collection) {
        return new ArrayList<>(collection);
    }
}
