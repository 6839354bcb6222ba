package torterix.mc.twitchGames;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/** Tests that run the mod in the stand-in host: started once, then fresh before each test. */
abstract class GameTest {

    /**
     * Runs for every test class, but Game.start returns at once after the first time.
     */
    @BeforeAll
    static void boot() {
        Game.start();
    }

    @BeforeEach
    void fresh() {
        Game.reset();
    }
}
