/*
 * Checks whether the last character of a numeric string is the correct check digit, under either a
 * mod 10 digit-sum scheme or a mod 11 weighted-sum scheme. Both public methods split off the last
 * character and turn the rest into digit values with toDigits. They reverse those digits in place
 * so the first weight applies to the rightmost payload digit, then cycle the weights with
 * weightAt.
 */
package app.ocr.rule;

import java.util.regex.Pattern;

public class CheckDigitValidator {
    static {
        Pattern.compile("(\\d{6})[\\D]{0,2}(\\d{4})", Pattern.CASE_INSENSITIVE);
    }

    private static int[] reverseArray(int[] arrayToReverse) {
        for (int i = 0; i < arrayToReverse.length / 2; i++) {
            int temp = arrayToReverse[i];
            arrayToReverse[i] = arrayToReverse[arrayToReverse.length - i - 1];
            arrayToReverse[arrayToReverse.length - i - 1] = temp;
        }

        return arrayToReverse;
    }

    public static boolean isValidMod10(String code) {
        if (code == null || code.equals("")) {
            return false;
        }
        // A non-digit last character makes parseInt throw NumberFormatException, and a
        // one-character code leaves an empty payload whose sum is 0.
        int controlDigit = Integer.parseInt(code.substring(code.length() - 1));
        int[] numbers = toDigits(code.substring(0, code.length() - 1));
        reverseArray(numbers);
        int[] weights = {2, 1};
        int sum = 0;
        for (int i = 0; i < numbers.length; i++) {
            // Products above 9 are reduced to their digit sum, e.g. digit 7 with weight 2 gives
            // 14, which adds 1 + 4 = 5.
            sum += sumDigits(numbers[i] * weightAt(i, weights));
        }
        // With a sum of 23 the remainder is 3 and the expected check digit is 10 - 3 = 7. A sum
        // divisible by 10 instead needs a control digit of 0.
        int checkDigit = sum % 10;
        if(checkDigit != 0) {
            checkDigit = 10 - checkDigit;
            return checkDigit == controlDigit;
        }
        if(controlDigit == 0){
            return true;
        }

        return false;
    }

    public static boolean isValidMod11(String code) {
        if(code == null || code.equals("")){
            return false;
        }
        String controlDigitStr = code.substring(code.length() - 1);
        int[] numbers = toDigits(code.substring(0, code.length() - 1));
        reverseArray(numbers);
        int[] weights = {2,3,4,5,6,7};
        int sum = 0;
        for (int i = 0; i < numbers.length; i++) {
            sum += weightAt(i, weights) * numbers[i];
        }
        // Example: a sum of 25 gives 25 % 11 = 3 and a check digit of 8. A remainder of 1 gives
        // 10, which expects "-", and a remainder of 0 gives 11, which expects "0".
        int checkDigit = 11 - sum % 11;
        if(checkDigit == 10){
            /** USE "-" INSTEAD **/
            return "-".equals(controlDigitStr);
        }
        if(checkDigit == 11){
            return "0".equals(controlDigitStr);
        }
        String strCheckDigit = Integer.toString(checkDigit);

        return strCheckDigit.equals(controlDigitStr);
    }

    /**
     * Adds the hundreds, tens and units digits, so it covers products up to 999. Here products are
     * at most 9 * 2 = 18.
     */
    private static int sumDigits(int productOfNumbers) {
        int checkNum = 0;
        checkNum += productOfNumbers / 100;
        productOfNumbers %= 100;
        checkNum += productOfNumbers / 10;
        checkNum += productOfNumbers % 10;

        return checkNum;
    }

    private static int[] toDigits(String code) {
        int[] numbers = new int[code.length()];
        for (int i = 0; i < numbers.length; i++) {
            // Each character is mapped by subtracting '0', so a non-digit yields a value outside 0
            // to 9 without any error.
            numbers[i] = code.charAt(i) - '0';
        }
        return numbers;
    }

    private static int weightAt(int index, int[] weights) {
        // Weights repeat cyclically: with six weights, index 7 reads weights[1], which is 3.
        return weights[index % weights.length];
    }

}
