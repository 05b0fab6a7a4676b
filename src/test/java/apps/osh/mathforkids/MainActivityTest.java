package apps.osh.mathforkids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsAQuestionWhoseAnswersIncludeItsResult() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        String question = ((TextView) activity.findViewById(R.id.textView_question)).getText().toString();
        String[] parts = question.split(" \\+ ");
        int result = Integer.parseInt(parts[0]) + Integer.parseInt(parts[1]);
        List<String> answers = new ArrayList<>();
        for (int id : new int[]{R.id.button_answer0, R.id.button_answer1, R.id.button_answer2, R.id.button_answer3}) {
            answers.add(((Button) activity.findViewById(id)).getText().toString());
        }
        assertEquals(4, answers.size());
        assertTrue(answers.contains(String.valueOf(result)));
    }
}
