/*
 * Draws a random weight: roughly 50% of draws give 1, 20% give 2, 11% give 3, 6% give 4, 10% give
 * 5, 2% give 10 and 1% give 50.
 */
package app.image;

public class RandomWeightPicker {
    public int pickWeight() {
        double weight = Math.random();
        // Bands share their edges, so a boundary value goes to the earlier check; -1 comes back
        // only if no band matches.
        if (weight >= 0.0d && weight <= 0.5d) {
            return 1;
        }
        if (weight >= 0.5d && weight <= 0.7d) {
            return 2;
        }
        if (weight >= 0.7d && weight <= 0.8099999999999999d) {
            return 3;
        }
        if (weight >= 0.8099999999999999d && weight <= 0.8699999999999999d) {
            return 4;
        }
        if (weight >= 0.8699999999999999d && weight <= 0.9699999999999999d) {
            return 5;
        }
        if (weight >= 0.9699999999999999d && weight <= 0.9899999999999999d) {
            return 10;
        }
        if (weight >= 0.9899999999999999d && weight <= 0.9999999999999999d) {
            return 50;
        }
        return -1;
    }
}
