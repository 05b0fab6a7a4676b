/*
 * Mutable holder for one question's operands, result, operation, text and answer choices, starting
 * as zeros, ADD and empty text.
 */
package apps.osh.mathforkids;

class QuestionArgs {
    //Holds question's numeric values.
    int arg1, arg2, result;
    MathOperation operation;
    String questionText;
    Integer[] answersArray;


    QuestionArgs() {
        arg1 = arg2 = result = 0;
        operation = MathOperation.ADD;
        questionText = "";
        answersArray = new Integer[Constants.NUM_OF_ANSWERS];
    }
}
