/*
 * Both methods return a five-slot array of random pairs, each a value from 0 to length - 1
 * followed by one from 0 to number - 1 for positive arguments. Slots that are not filled stay 0.
 */
package unnamed;

public class RandomIntArrays {

    public static int[] randomIntPairs(int number, int length) {

        int[] intPairs;

        intPairs = new int[5];

        intPairs[0] = 0;
        intPairs[1] = 0;
        intPairs[2] = 0;
        intPairs[3] = 0;
        intPairs[4] = 0;

        // i takes only 0 and 2, so two pairs fill slots 0 to 3 and slot 4 stays 0.
        for(int i = 0; i < 4; i += 2) {

            intPairs[i] = (int) (Math.random() * length) ;
            intPairs[i + 1] = (int) (Math.random() * number);

        }

        return intPairs;

    }

    public static int[] randomIntPair(int number, int length) {

        int[] intPair;

        intPair = new int[5];

        intPair[0] = 0;
        intPair[1] = 0;
        intPair[2] = 0;
        intPair[3] = 0;
        intPair[4] = 0;

        intPair[0] = (int) (Math.random() * length);
        intPair[1] = (int) (Math.random() * number);

        return intPair;

    }

}
