package com._1c.installer.ui.fx.ui.presenter;

import com._1c.chassis.gears.operation.Either;
import com._1c.installer.logic.session.IInstallationManager;
import com._1c.installer.ui.fx.app.ProgramHarness;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Guards the check of the products home the user types: blank is "not selected", text that is no
 * path is reported as such, the session's objection is the error, and an accepted path is trimmed.
 */
class ProductsHomeValidatorTest {

    private static ProgramHarness program;
    private static ProductsHomeValidator validator;

    @BeforeAll
    static void startProgram() throws Exception {
        program = ProgramHarness.start();
        validator = program.get(ProductsHomeValidator.class);
    }

    @AfterAll
    static void stopProgram() {
        program.close();
    }

    @Test
    void blankTextIsNotSelected() {
        assertEquals("Products home is not selected.", error(validator.validate("   ")));
        assertEquals("Products home is not selected.", error(validator.validate(null)));
    }

    @Test
    void textThatIsNoPathIsInvalid() {
        assertEquals("Path \"a\u0000b\" is not valid.", error(validator.validate(" a\u0000b ")));
    }

    @Test
    void theSessionDecidesOnAParsedPath() {
        String expected = program.get(IInstallationManager.class).currentSession().target()
                .validateProductsHome(Paths.get("relative")).orElseThrow();

        assertEquals(expected, error(validator.validate("relative")));
    }

    @Test
    void anAcceptedPathIsTrimmed() {
        Path home = program.root().resolve("home");

        assertEquals(home, accepted(validator.validate("  " + home + "  ")));
    }

    private static String error(Either<String, Path> result) {
        AtomicReference<String> error = new AtomicReference<>();
        result.consume(error::set, path -> {
            throw new AssertionError("accepted " + path);
        });
        return error.get();
    }

    private static Path accepted(Either<String, Path> result) {
        AtomicReference<Path> path = new AtomicReference<>();
        result.consume(e -> {
            throw new AssertionError("rejected: " + e);
        }, path::set);
        return path.get();
    }
}
