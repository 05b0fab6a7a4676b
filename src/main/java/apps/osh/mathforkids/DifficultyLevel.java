/*
 * Three difficulty levels, each with a fixed integer value: 0, 1 and 2.
 */
package apps.osh.mathforkids;

enum DifficultyLevel {
    NORMAL(0), HARD(1), INSANE(2);

    private int val;

    private DifficultyLevel(int value){
        val = value;
    }

    public int getValue(){
        return val;
    }

}
