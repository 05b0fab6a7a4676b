/*
 * Plain JUnit tests of QuestionParams draw hundreds of random questions for every level and
 * operation. They check the operands and results against per-level ranges, check that the four
 * answers are distinct and include the result, and check how the operation set is switched. The
 * level's getValue index picks the expected ranges.
 */
package apps.osh.mathforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

public class QuestionParamsTest {

    /**
     * New params start with only ADD set. The wanted operation is set before ADD is cleared, so
     * the set is never empty and ends holding just that operation.
     */
    private static QuestionParams only(DifficultyLevel level, MathOperation operation) {
        QuestionParams params = new QuestionParams(level);
        params.setMathOperation(operation);
        if (operation != MathOperation.ADD) {
            params.clearMathOperation(MathOperation.ADD);
        }
        return params;
    }

    private static void assertBetween(int min, int max, int value) {
        // The failure message names the value and its range, because the numbers are random and
        // hard to reproduce.
        assertTrue(value + " not in " + min + ".." + max, value >= min && value <= max);
    }

    @Test
    public void numbersFollowTheLevelsRanges() {
        // {min, max} of the sums and of the factors, per level.
        int[][] sums = {{0, 50}, {0, 150}, {100, 1500}};
        // Rows are indexed by level.getValue(), so the three levels must have values 0, 1 and 2.
        int[][] factors = {{0, 10}, {0, 15}, {10, 50}};
        for (DifficultyLevel level : DifficultyLevel.values()) {
            int[] sum = sums[level.getValue()];
            int[] factor = factors[level.getValue()];
            for (MathOperation operation : MathOperation.values()) {
                QuestionParams params = only(level, operation);
                // Generation is random, so 300 draws per pair sample the ranges.
                for (int i = 0; i < 300; i++) {
                    assertTrue(params.generateQuestionParams());
                    assertEquals(operation, params.getCurrentOperation());
                    int a = params.getArg1();
                    int b = params.getArg2();
                    int result = params.getResult();
                    // The operation's toString must include the surrounding spaces, giving for
                    // example "3 + 4". MainActivityTest.solve splits on exactly that.
                    assertEquals(a + operation.toString() + b, params.getQuestionText());
                    switch (operation) {
                        case ADD:
                            assertBetween(sum[0], sum[1], result);
                            assertEquals(result, a + b);
                            assertTrue(a >= 0 && b >= 0);
                            break;
                        case SUB:
                            // For subtraction, the range bounds the first operand, and b lies in
                            // 0..a, so the result is never negative.
                            assertBetween(sum[0], sum[1], a);
                            assertBetween(0, a, b);
                            assertEquals(result, a - b);
                            break;
                        case MUL:
                            // For multiplication, both factors lie in the level's factor range,
                            // for example 0..10 on level 0.
                            assertBetween(factor[0], factor[1], a);
                            assertBetween(factor[0], factor[1], b);
                            assertEquals(result, a * b);
                            break;
                        case DIV:
                            assertBetween(factor[0], factor[1], result);
                            // For division, the divisor starts at min+1, so it is never 0; on
                            // level 0 it lies in 1..10. a equals result*b, so division is always
                            // exact.
                            assertBetween(factor[0] + 1, factor[1], b);
                            assertEquals(a, result * b);
                            break;
                    }
                }
            }
        }
    }

    @Test
    public void answersAreFourDifferentNumbersWithTheResultOnce() {
        for (DifficultyLevel level : DifficultyLevel.values()) {
            for (MathOperation operation : MathOperation.values()) {
                QuestionParams params = only(level, operation);
                for (int i = 0; i < 300; i++) {
                    params.generateQuestionParams();
                    // Each of the 300 draws must give four different, non-negative answers, one of
                    // them the result.
                    Integer[] answers = params.getQuestionAnswers();
                    assertEquals(4, new HashSet<>(Arrays.asList(answers)).size());
                    assertTrue(Arrays.asList(answers).contains(params.getResult()));
                    for (int answer : answers) {
                        assertTrue(answer >= 0);
                    }
                    // Example: for result 137, a wrong answer such as 127 or 147 ends in 7 and
                    // lies within 60, so it satisfies the check.
                    if (params.getResult() > 100) {
                        // Above 100 the close answer ends in the result's last digit.
                        boolean sameLastDigit = false;
                        for (int answer : answers) {
                            sameLastDigit |= answer != params.getResult() && answer % 10 == params.getResult() % 10
                                    && Math.abs(answer - params.getResult()) <= 60;
                        }
                        assertTrue(sameLastDigit);
                    }
                }
            }
        }
    }

    @Test
    public void operationsAreAddedAndRemovedAndNoneLeftGivesNoQuestion() {
        // A new NORMAL params object has only ADD set, as the two checks show.
        QuestionParams params = new QuestionParams(DifficultyLevel.NORMAL);
        assertTrue(params.checkOperationSet(MathOperation.ADD));
        assertFalse(params.checkOperationSet(MathOperation.MUL));
        params.setMathOperation(MathOperation.MUL);
        HashSet<MathOperation> seen = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            params.generateQuestionParams();
            seen.add(params.getCurrentOperation());
        }
        // Over 200 draws, exactly ADD and MUL appear and no other operation.
        assertEquals(new HashSet<>(Arrays.asList(MathOperation.ADD, MathOperation.MUL)), seen);

        params.clearMathOperation(MathOperation.ADD);
        params.clearMathOperation(MathOperation.MUL);
        // With no operation left, generation reports failure and leaves the question text empty.
        assertFalse(params.generateQuestionParams());
        assertEquals("", params.getQuestionText());
    }
}
