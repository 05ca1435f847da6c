/*
 * Tests the properties reader on a file that mixes valid, unknown, invalid and malformed lines. It
 * checks the values the reader sets, the defaults it keeps, and the message it writes to
 * System.err for each skipped line. It also checks that an unreadable file gives null.
 */
package com.dalvaro.coronavirussim.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimulationPropertiesReaderTest {

    @Test
    void readsKnownKeysAndLogsAndSkipsTheRest(@TempDir Path dir) throws IOException {
        Path file = dir.resolve("sim.properties");
        // Spaces around a whole line are trimmed, but spaces around '=' stay part of the key, so
        // 'hospitalCriticalCapacity ' is an unknown field and the default of 10 is kept.
        Files.writeString(file, String.join("\n",
                "# a comment",
                "",
                "   peopleAmount=300  ",
                "personSpeed=12.5",
                "quarantineInfectedContactsDelay=2",
                "unknownKey=3",
                "sickAtStart=many",
                "recoveryTimeFunction=x",
                "hospitalCriticalCapacity = 99",
                "a=b=c"));

        PrintStream err = System.err;
        ByteArrayOutputStream logged = new ByteArrayOutputStream();
        // System.err is captured in a buffer and restored in finally, even if read throws.
        System.setErr(new PrintStream(logged, true));
        SimulationProperties prop;
        try {
            prop = new SimulationPropertiesReader().read(file);
        } finally {
            System.setErr(err);
        }

        assertEquals(300, prop.getPeopleAmount());
        assertEquals(12.5, prop.getPersonSpeed());
        assertEquals(2, prop.getQuarantineInfectedContactsDelay());
        // Skipped lines keep their defaults: sickAtStart stays 4 after 'many', and
        // recoveryTimeFunction keeps its non-null value.
        assertEquals(4, prop.getSickAtStart());
        assertEquals(10, prop.getHospitalCriticalCapacity());
        assertNotNull(prop.getRecoveryTimeFunction());
        String log = logged.toString();
        assertTrue(log.contains("no field 'unknownKey'"), log);
        assertTrue(log.contains("field 'sickAtStart' has invalid 'int' value 'many'"), log);
        assertTrue(log.contains("property 'recoveryTimeFunction' blacklisted"), log);
        assertTrue(log.contains("no field 'hospitalCriticalCapacity '"), log);
        assertTrue(log.contains("ignoring properties line 'a=b=c'"), log);
    }

    @Test
    void anUnreadableFileGivesNull(@TempDir Path dir) {
        assertNull(new SimulationPropertiesReader().read(dir.resolve("missing.properties")));
    }
}
