/*
 * Picks one element at random with probability proportional to its weight; setItems loads the
 * elements and getWeightedRandom draws one.
 */
package com.garmerio.hatchilib.shop;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class RandomCollection<E> {
    private final Map<E, Double> map = new HashMap<E, Double>();
    private double total = 0;
    private final Random random;

    public RandomCollection(Random random) {
    	this.random = random;
    }
    
    public RandomCollection() {
        this(new Random());
    }

    private void add(double weight, E obj) {
        // Non-positive weights are dropped, so such an element can never be drawn; a repeated
        // element replaces its earlier weight in the map.
        if (weight <= 0) return;
        total += weight;
        map.put(obj, weight);
    }

    public E getWeightedRandom() {
        E result = null;
        double bestValue = Double.MAX_VALUE;

        // exponential race: smallest -ln(u)/weight wins with probability proportional to weight
        for (E element : map.keySet()) {
            // With weights 1 and 3, each draw compares two exponential samples, and the weight-3
            // element wins about 3 times in 4.
            double value = -Math.log(random.nextDouble()) / map.get(element);

            if (value < bestValue) {
                bestValue = value;
                result = element;
            }
        }

        // Null when no element has been added.
        return result;
    }

	public void setItems(Map<E, Double> items) {
		for (Map.Entry<E, Double> entry : items.entrySet()) {
			this.add(entry.getValue(), entry.getKey());
		}
		
	}

}
