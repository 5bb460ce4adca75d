package app.image;

import java.util.Comparator;

public final class NumericComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        String left = (String) o1;
        String right = (String) o2;
        // descending by the numeric part of the strings
        try {
            // Keeps only digits and signs, e.g. "a10" vs "b2" gives 2 - 10 = -8. A string without
            // a number sorts after those with one.
            return (int) (Double.parseDouble(right.replaceAll("[^-+\\d]", "")) - Double.parseDouble(left.replaceAll("[^-+\\d]", "")));
        } catch (Exception e) {
            return Boolean.compare(right.replaceAll("[^-+\\d]", "").matches("[-+]?\\d+"), left.replaceAll("[^-+\\d]", "").matches("[-+]?\\d+"));
        }
    }
}
