/*
 * Returns the largest value in an int array. The array needs at least one element because the scan
 * starts from element 0.
 */
package com.vallebex.chehei.adapter.base;

public class ArrayUtils {

    public static int max(int[] array) {
        int max = array[0];
        for (int item : array) {
            if (item > max) {
                max = item;
            }
        }
        return max;
    }
}
