/*
 * Stand-in support, written for this project: the ads that tests hand the ad-network stand-ins in
 * stubs/ to deliver, kept per placement key. Not part of any network's SDK.
 */
package com.meldabex.adv.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Queues of ads by placement key; each ad is delivered once, oldest first.
 */
public class QueuedAds<K, V> {
    private final Map<K, LinkedList<V>> queues = new HashMap<K, LinkedList<V>>();

    public synchronized void add(K key, V ad) {
        LinkedList<V> queue = queues.get(key);
        if (queue == null) {
            queue = new LinkedList<V>();
            queues.put(key, queue);
        }
        queue.add(ad);
    }

    /**
     * Removes and returns up to max (all when max is below 1) of the key's ads that accepted
     * takes (all when it is null).
     */
    public synchronized List<V> take(K key, int max, Predicate<V> accepted) {
        List<V> taken = new ArrayList<V>();
        LinkedList<V> queue = queues.get(key);
        if (queue == null) {
            return taken;
        }
        for (Iterator<V> it = queue.iterator(); it.hasNext() && (max < 1 || taken.size() < max); ) {
            V ad = it.next();
            if (accepted == null || accepted.test(ad)) {
                it.remove();
                taken.add(ad);
            }
        }
        if (queue.isEmpty()) {
            queues.remove(key);
        }
        return taken;
    }

    /**
     * The oldest of the key's ads, removed, or null when it has none.
     */
    public V takeOne(K key) {
        List<V> taken = take(key, 1, null);
        return taken.isEmpty() ? null : taken.get(0);
    }
}
