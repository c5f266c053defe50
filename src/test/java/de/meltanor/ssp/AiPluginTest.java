/*
 * Unit tests for AiPlugin's move logic, run under Robolectric against the application context.
 * They check the winner code for each pair of moves. They check how each round's counts fill a
 * seven-row table and then slide along it. They check how the scores in the strategy pool rise and
 * fall, and how often each difficulty level replaces the AI's move.
 */
package de.meltanor.ssp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AiPluginTest extends RobolectricCase {

    /**
     * A single AI object is shared by the methods of one test. JUnit builds a new test instance
     * for each test method, so no state carries over from one test to the next.
     */
    private final AiPlugin ai = new AiPlugin(RuntimeEnvironment.getApplication());

    @Test
    public void winnerFromTheAisSide() {
        // 1: the AI's value beats the user's, 2: equal, 0: otherwise
        assertEquals(1, ai.winner_usr_vs_val(50, 49));
        // Tracing the pairs that give 1 shows that the second argument is the AI's move: 51
        // against 50 gives 1, and 49 against 51 gives 1.
        assertEquals(1, ai.winner_usr_vs_val(51, 50));
        assertEquals(1, ai.winner_usr_vs_val(49, 51));
        assertEquals(0, ai.winner_usr_vs_val(49, 50));
        assertEquals(0, ai.winner_usr_vs_val(50, 51));
        assertEquals(0, ai.winner_usr_vs_val(51, 49));
        assertEquals(2, ai.winner_usr_vs_val(50, 50));
        // A user value outside 49 to 51 never counts as an AI win. Here 52 against 49 gives 0.
        assertEquals(0, ai.winner_usr_vs_val(52, 49));
    }

    @Test
    public void theWindowFillsSixRowsThenSlidesAndKeepsTheDifference() {
        // Each round first raises the user's stein count and then asks for a choice. Row r is
        // expected to hold the count r + 1, so each choice records the running count in the next
        // row.
        ai.setDifficulty(2);
        for (int call = 1; call <= 6; call++) {
            ai.setSteinUser();
            ai.getChoose(49);
        }
        for (int row = 0; row < 6; row++)
            assertEquals(row + 1, ai.getArr2SSP()[row][0]);
        // Row 6 stays all zero while the window is still filling.
        assertArrayEquals(new int[] {0, 0, 0}, ai.getArr2SSP()[6]);
        assertEquals(6, ai.getIntValues()[5]);

        // This seventh round adds one more stein and one schere before the choice, so the six rows
        // shift up by one.
        ai.setSteinUser();
        ai.setSchereUser();
        ai.getChoose(49);
        for (int row = 0; row < 6; row++)
            assertEquals(row + 2, ai.getArr2SSP()[row][0]);
        assertArrayEquals(new int[] {7, 1, 0}, ai.getArr2SSP()[5]);
        // The newest row's stein count of 7, less the 1 in the row that slid out, gives the 6 in
        // row 6.
        assertArrayEquals(new int[] {6, 1, 0}, ai.getArr2SSP()[6]);
    }

    @Test
    public void strategiesScoreTheirPicksAgainstTheUsersMove() {
        // The last entry starts at 1 so that a loss can test the lower bound.
        ai.setFuncPool(new long[] {3, 3, 3, 1});
        ai.multiChoice(0.6f, 0.2f, 0.2f, 50, 0);   // clear stein beats schere: +1
        ai.multiChoice(0.2f, 0.2f, 0.6f, 50, 1);   // clear papier loses to schere: -1
        ai.multiChoice(0.4f, 0.2f, 0.4f, 49, 2);   // tie stein (draw, 0) and papier (beats stein, +1)
        ai.multiChoice(0.2f, 0.2f, 0.6f, 50, 3);   // a loss never takes the score below 1
        // Trace: 3 + 1, 3 - 1, 3 + 1, and the 1 that cannot drop, give {4, 2, 4, 1}.
        assertArrayEquals(new long[] {4, 2, 4, 1}, ai.getFuncPool());

        ai.multiChoice(0.3f, 0.3f, 0.3f, 49, 0);   // all equal: no pick
        assertEquals(4, ai.getFuncPool()[0]);
    }

    @Test
    public void easierLevelsReplaceTheMoveMoreOften() {
        // Every share at 102 with the shares fixed: the roll always picks papier (51), which a
        // replacement turns into schere (50).
        double[] replaced = new double[3];
        for (int level = 0; level < 3; level++) {
            // A fresh AI for each level keeps the counts and the window of one level from
            // affecting the next.
            AiPlugin fixed = new AiPlugin(RuntimeEnvironment.getApplication());
            fixed.setDifficulty(level);
            fixed.setProzentUse(new float[] {102, 0, 0, 0, 0, 0});
            fixed.setIntValues(new int[] {0, 1, 0, 0, 0, 0, Integer.MAX_VALUE});
            // 400 draws per level keep the measured share inside the tolerances below.
            for (int i = 0; i < 400; i++) {
                int move = fixed.getChoose(49);
                assertTrue(move == 50 || move == 51);
                if (move == 50)
                    replaced[level]++;
            }
            replaced[level] /= 400;
        }
        assertEquals(0.56, replaced[0], 0.11);
        assertEquals(0.26, replaced[1], 0.10);
        // The hardest level is held to zero exactly, so it must never replace a move.
        assertEquals(0.0, replaced[2], 0.0);
    }
}
