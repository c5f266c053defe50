/*
 * Tests ObjectToFilePlugin writing an AiPlugin to a file in app storage and reading it back, with
 * its count arrays unchanged. A read of a missing file, or of one that holds no saved AI, returns
 * null.
 */
package de.meltanor.ssp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

public class ObjectToFilePluginTest extends RobolectricCase {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ObjectToFilePlugin files = new ObjectToFilePlugin();

    @Test
    public void aSavedAiReadsBackWithItsCounts() {
        AiPlugin ai = new AiPlugin(app);
        ai.setDifficulty(1);
        for (int i = 0; i < 8; i++) {
            ai.setPapierUser();
            // Each round raises the papier count and feeds both moves to calc3, so the saved
            // arrays are not empty.
            ai.calc3(51, ai.getChoose(51));
        }
        assertTrue(files.write("ai.txt", ai, app));

        AiPlugin read = files.read("ai.txt", app, false);
        assertArrayEquals(ai.getAiTook(), read.getAiTook());
        assertArrayEquals(ai.getArr2SSP(), read.getArr2SSP());
        assertArrayEquals(ai.getIntValues(), read.getIntValues());
        assertArrayEquals(ai.getFuncPool(), read.getFuncPool());
        assertArrayEquals(ai.getOftCpu(), read.getOftCpu());
        // Reading with true gives back an AI whose papier count is 0.
        assertEquals(0, files.read("ai.txt", app, true).getPapierUser());
    }

    @Test
    public void aMissingOrUnreadableFileReadsAsNull() throws Exception {
        assertNull(files.read("missing.txt", app, false));
        try (FileOutputStream out = app.openFileOutput("broken.txt", Context.MODE_PRIVATE)) {
            out.write("no saved AI".getBytes("UTF-8"));
        }
        // Plain text where a saved AI is expected reads as null, and no exception reaches the
        // caller.
        assertNull(files.read("broken.txt", app, false));
    }
}
