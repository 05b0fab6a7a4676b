package apps.osh.mathforkids;

import java.util.Arrays;
import java.util.Random;

/**
 * Builds one multiple-choice arithmetic question at a time from the enabled operations and the
 * ranges set by the difficulty level.
 */
public class QuestionParams
{
    private QuestionArgs mQuestionArgs = new QuestionArgs();
    private RandomHashSet<MathOperation> mOperationSet = new RandomHashSet<MathOperation>();
    private Random mRandomNum = new Random();
    private int mMaxNumSum = Constants.MAX_NUM_SUM_NORMAL;
    private int mMaxNumMul = Constants.MAX_NUM_MUL_NORMAL;
    private int mMinNumSum = 0;
    private int mMinNumMul = 0;
    private DifficultyLevel mDifficultyLevel;

    /**
     * ADD is enabled before the first question is built, so a new instance never starts with an
     * empty operation set.
     */
    QuestionParams(DifficultyLevel currentLevel)
    {
        // By default ADD operations
        mOperationSet.add(MathOperation.ADD);

        mDifficultyLevel = currentLevel;
        // The ranges must be set before generateQuestionParams, because the first question is
        // drawn from them.
        setQuestionDifficulty(mDifficultyLevel);

        generateQuestionParams();
    }

    // Setters, getters and others

    private void setQuestionDifficulty(DifficultyLevel difficultyLevel)
    {
        mDifficultyLevel = difficultyLevel;

        switch (mDifficultyLevel)
        {
            case NORMAL:
                // For sum
                mMaxNumSum = Constants.MAX_NUM_SUM_NORMAL;
                // For multiplication
                mMaxNumMul = Constants.MAX_NUM_MUL_NORMAL;
                mMinNumSum = 0;
                mMinNumMul = 0;
                break;

            case HARD:
                // For sum
                mMaxNumSum = Constants.MAX_NUM_SUM_HARD;
                // For multiplication
                mMaxNumMul = Constants.MAX_NUM_MUL_HARD;
                mMinNumSum = 0;
                mMinNumMul = 0;
                break;

            // Every range here keeps min at or below max, which nextInt needs for a positive
            // bound. A level with min greater than max would make it throw.
            case INSANE:
                // For sum
                mMaxNumSum = Constants.MAX_NUM_SUM_INSANE;
                // For multiplication
                mMaxNumMul = Constants.MAX_NUM_MUL_INSANE;
                // Apply min range to ADD,SUB and MUL operations
                mMinNumSum = Constants.MIN_NUM_SUM_INSANE;
                mMinNumMul = Constants.MIN_NUM_MUL_INSANE;
                break;

            default:
                mMaxNumSum = Constants.MAX_NUM_SUM_NORMAL;
                mMaxNumMul = Constants.MAX_NUM_MUL_NORMAL;
                mMinNumSum = 0;
                mMinNumMul = 0;
                break;
        }
    }

    /**
     * True when the operation is currently among those questions are drawn from.
     */
    public boolean checkOperationSet(MathOperation operation)
    {
        return mOperationSet.contains(operation);
    }

    public void setMathOperation(MathOperation operation)
    {
        mOperationSet.add(operation);
    }

    /**
     * Removing the last operation makes the next generateQuestionParams return false and leave an
     * empty question text.
     */
    public void clearMathOperation(MathOperation operation)
    {
        mOperationSet.remove(operation);
    }

    // Main public methods

    public boolean generateQuestionParams()
    {
        // With nothing enabled, the other fields keep the previous question's values and only the
        // text is cleared.
        if (mOperationSet.isEmpty())
        {
            mQuestionArgs.questionText = "";
            return false;
        }

        mQuestionArgs.operation = mOperationSet.getRandomElement();

        switch (mQuestionArgs.operation)
        {
            case ADD:
                // The sum is drawn first and then split, so ADD answers stay within min..max. In
                // NORMAL the result is 0..50, and arg1 is 0..result, so arg2 is never negative.
                mQuestionArgs.result = mRandomNum.nextInt((mMaxNumSum - mMinNumSum) + 1) + mMinNumSum;
                mQuestionArgs.arg1 = mRandomNum.nextInt(mQuestionArgs.result + 1);
                mQuestionArgs.arg2 = mQuestionArgs.result - mQuestionArgs.arg1;
                break;

            case SUB:
                // arg2 is at most arg1, so the difference is never negative.
                mQuestionArgs.arg1 = mRandomNum.nextInt((mMaxNumSum - mMinNumSum) + 1) + mMinNumSum;
                mQuestionArgs.arg2 = mRandomNum.nextInt(mQuestionArgs.arg1 + 1);
                mQuestionArgs.result = mQuestionArgs.arg1 - mQuestionArgs.arg2;
                break;

            case MUL:
                mQuestionArgs.arg1 = mRandomNum.nextInt((mMaxNumMul - mMinNumMul) + 1) + mMinNumMul;
                mQuestionArgs.arg2 = mRandomNum.nextInt((mMaxNumMul - mMinNumMul) + 1) + mMinNumMul;
                // In INSANE both factors are 10..50, so the result is 100..2500.
                mQuestionArgs.result = mQuestionArgs.arg1 * mQuestionArgs.arg2;
                break;

            case DIV:
                // The divisor is drawn from min+1..max, so it is never zero. With NORMAL that is
                // 1..10. arg1 is built as result*divisor so the division is exact, and DIV answers
                // reach max*max.
                mQuestionArgs.result = mRandomNum.nextInt((mMaxNumMul - mMinNumMul) + 1) + mMinNumMul;
                mQuestionArgs.arg2 = mRandomNum.nextInt((mMaxNumMul - mMinNumMul)) + 1 + mMinNumMul;
                mQuestionArgs.arg1 = mQuestionArgs.result * mQuestionArgs.arg2;
                break;

            default:
                // Same as ADD
                mQuestionArgs.result = mRandomNum.nextInt((mMaxNumSum - mMinNumSum) + 1) + mMinNumSum;
                mQuestionArgs.arg1 = mRandomNum.nextInt(mQuestionArgs.result + 1);
                mQuestionArgs.arg2 = mQuestionArgs.result - mQuestionArgs.arg1;
                break;
        }

        // The operation's toString is placed between the operands to form the displayed text.
        mQuestionArgs.questionText = mQuestionArgs.arg1 + mQuestionArgs.operation.toString() + mQuestionArgs.arg2;

        generateAnswers();

        return true;
    }

    /**
     * Fills all four slots: the correct answer at a random index, one close distractor in the
     * first other slot, and two far distractors.
     */
    private void generateAnswers()
    {
        // Generate at which index the correct answer will be
        int correctAnswerIndex = mRandomNum.nextInt(Constants.NUM_OF_ANSWERS);
        boolean closeWrongAnswerSet = false;

        // Generate values for the other 3 answers
        for (int answerIndex = 0; answerIndex < Constants.NUM_OF_ANSWERS; answerIndex++)
        {
            // If we're at correctAnswerIndex we should set the correct answer
            if (answerIndex == correctAnswerIndex)
            {
                mQuestionArgs.answersArray[answerIndex] = mQuestionArgs.result;
            }
            // Exactly one of the wrong answers should be close to the correct answer
            else if (!closeWrongAnswerSet)
            {
                // The close distractor is only checked against the result, not the other slots, so
                // it could match a later far distractor only if that check fails. The loop below
                // prevents that.
                mQuestionArgs.answersArray[answerIndex] = getCloseWrongAnswer();

                closeWrongAnswerSet = true;
            }
            else
            {
                int wrongAnswer = getWrongAnswer();

                // Get a value that's different from the other answers
                while (Arrays.asList(mQuestionArgs.answersArray).contains(wrongAnswer))
                {
                    wrongAnswer = getWrongAnswer();
                }

                mQuestionArgs.answersArray[answerIndex] = wrongAnswer;
            }
        }
    }

    private int getWrongAnswer()
    {
        // The range covers both the sum range and the largest product, so wrong answers have a
        // spread like the correct ones. In NORMAL it is max(50, 100) = 100.
        int maxNum = Math.max(mMaxNumSum, mMaxNumMul * mMaxNumMul);
        // Values run 0..maxNum, and the result is redrawn if hit. This needs maxNum >= 1, and the
        // ranges set above always meet it.
        int wrongAnswer = mRandomNum.nextInt(maxNum + 1);

        while (wrongAnswer == mQuestionArgs.result)
        {
            // Use the max range from all question parameter settings
            wrongAnswer = mRandomNum.nextInt(maxNum + 1);
        }

        return wrongAnswer;
    }

    private int getCloseWrongAnswer()
    {
        int closeWrongAnswer;

        // Above 100 the distractor keeps the result's last digit, so it cannot be ruled out by
        // units alone.
        if (mQuestionArgs.result > Constants.MIN_NUM_MODIFY_UNITS)
        {
            // We need to match the answers last digit so that it seems like it's close to the correct one
            int lastDigitOfCorrect = Math.abs(mQuestionArgs.result) % 10;

            int incorrectNumber;
            do
            {
                // Range: minus 50 to plus 50 from correct answer
                incorrectNumber = mQuestionArgs.result + mRandomNum.nextInt(101) - 50;

                // Drop the last digit of the number and add the saved one
                closeWrongAnswer = incorrectNumber - (Math.abs(incorrectNumber) % 10) + lastDigitOfCorrect;

                // Make sure the answer is wrong and it doesn't fall below zero
            } while (closeWrongAnswer == mQuestionArgs.result || closeWrongAnswer < 0);
        }
        else
        {
            // Get the biggest limit between dividing the correct answer by 10 and MaxMultiply
            // So that we don't get only one wrong answer
            int numCloseValue = Math.max(mQuestionArgs.result / 10, mMaxNumMul);

            do
            {
                // Sum correct answer and random number from 0 to 2*LIMIT then substract LIMIT
                // To have the random number around correct answer
                closeWrongAnswer = mQuestionArgs.result + mRandomNum.nextInt(numCloseValue * 2 + 1) - numCloseValue;

                // Make sure the answer is wrong and it doesn't fall below zero
            } while (closeWrongAnswer == mQuestionArgs.result || closeWrongAnswer < 0);
        }

        return closeWrongAnswer;
    }

    // Getters

    public MathOperation getCurrentOperation()
    {
        return mQuestionArgs.operation;
    }

    public int getArg1()
    {
        return mQuestionArgs.arg1;
    }

    public int getArg2()
    {
        return mQuestionArgs.arg2;
    }

    public int getResult()
    {
        return mQuestionArgs.result;
    }

    public String getQuestionText()
    {
        return mQuestionArgs.questionText;
    }

    // Return the answers

    public Integer[] getQuestionAnswers()
    {
        return mQuestionArgs.answersArray;
    }
}
