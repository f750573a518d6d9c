package com.ralbetec.jalnoren.ad.core.internal.util;

import java.util.List;
import java.util.Random;

/**
 * Picks an item at random, each with the chance of its weight.
 */
public class WeightHelper<T extends WeightHelper.IWeight> {
    private final Random mRandom = new Random();

    /**
     * An item that can be picked by weight.
     */
    public interface IWeight {
        int getWeight();
    }

    public int getSum(List<T> list) {
        int sum = 0;
        if (list != null) {
            for (T item : list) {
                if (item != null && item.getWeight() > 0) {
                    sum += item.getWeight();
                }
            }
        }
        return sum;
    }

    /**
     * An item drawn by weight; with no weights at all, any item alike. Null for an empty list.
     */
    public T getRandomWithWeight(List<T> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        int sum = getSum(list);
        if (sum <= 0) {
            return list.get(mRandom.nextInt(list.size()));
        }
        int point = mRandom.nextInt(sum);
        for (T item : list) {
            if (item == null || item.getWeight() <= 0) {
                continue;
            }
            point -= item.getWeight();
            if (point < 0) {
                return item;
            }
        }
        return list.get(list.size() - 1);
    }
}
