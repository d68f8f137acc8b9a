/*
 * Picks items at random with probability proportional to their weight, optionally excluding the
 * previous pick. The constructor records each item with its weight and keeps a running total. pick
 * lays the entries end to end on a line from 0 to that total, draws one point and returns the
 * entry whose span holds it.
 */
package vellatia;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class WeightedPicker<T extends WeightedPicker.Weighted> {

    public static interface Weighted {
        int getWeight();
    }

    /**
     * Entries compare equal by their category alone, which lets pick remove the entry for the last
     * pick using a new wrapper.
     */
    class WeightedEntry<E extends T> {
        public E category;
        public int weight = 1;

        public WeightedEntry(E category, int weight) {
            this.category = category;
            this.weight = weight;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof WeightedEntry)) {
                return super.equals(o);
            }
            return ((WeightedEntry) o).category.equals(category);
        }

        @Override
        public String toString() {
            return "WeightCategory{" +
                    "category=" + category +
                    ", weight=" + weight +
                    '}';
        }
    }

    private List<WeightedEntry> entries = new ArrayList<>();

    private int totalWeight = 0;

    private Comparator<WeightedEntry> comparator = new Comparator<WeightedEntry>() {
        @Override
        public int compare(WeightedEntry o1, WeightedEntry o2) {
            return o1.weight - o2.weight;
        }
    };

    public WeightedPicker(List<T> list) {
        fillEntries(list);
    }

    /**
     * With a null or empty list, entries stays empty and totalWeight stays 0.
     */
    private void fillEntries(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        entries = new ArrayList<>();
        for (T item : list) {
            totalWeight += item.getWeight();
            WeightedEntry entry = new WeightedEntry(item, item.getWeight());
            entries.add(entry);
        }
    }

    /**
     * The last pick is taken out and its weight subtracted before drawing. With weights A 3, B 1,
     * C 2 and last pick A, the total drops to 3, so point 0 gives B and points 1 or 2 give C.
     * Returns null when no weight remains.
     */
    public T pick(T lastPicked) {
        int totalWeightCopy = totalWeight;
        T picked = null;
        WeightedEntry last = null;
        if (lastPicked != null) {
            last = new WeightedEntry<>(lastPicked, lastPicked.getWeight());
            totalWeightCopy = totalWeight - last.weight;
            entries.remove(last);
        }
        // nothing left to pick from: a point of -1 matches no entry
        int pickPoint = totalWeightCopy > 0 ? new Random().nextInt(totalWeightCopy) : -1;
        int passed = 0;
        for (WeightedEntry weightedEntry : entries) {
            if (passed <= pickPoint && pickPoint < weightedEntry.weight + passed) {
                picked = (T) weightedEntry.category;
                break;
            }
            passed += weightedEntry.weight;
        }
        if (last != null) {
            // Re-adding the last pick at the end reorders the entries, which moves the spans but
            // not each entry's share.
            entries.add(last);
        }
        return picked;
    }

}
